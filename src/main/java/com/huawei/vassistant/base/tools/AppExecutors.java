/*
 * Gathers the app's execution targets in one place. Its static fields hold the shared
 * multi-thread, scheduled and single-thread pool singletons, plus several alias fields. A lazily
 * built instance holds a HandlerPool, a main-thread Handler and a Handler on its own background
 * thread. The static helpers route named tasks either to that HandlerPool or to the multi-thread
 * pool. VaTaskExecutor binds a fixed task name so callers can post, delay, query and cancel
 * runnables under that name.
 */
package com.huawei.vassistant.base.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.vassistant.base.messagebus.executor.HandlerExecutor;
import com.huawei.vassistant.base.messagebus.executor.HandlerPool;

/**
 * Central scheduling HUB
 *
 */
public class AppExecutors {
    /**
     * These pools are fetched from their own singletons when AppExecutors is first loaded, so the
     * static fields and the getInstance calls share the same objects.
     */
    public static final VassistantThreadPool multiThreadPool = MultiThreadPool.getInstance();
    public static final ScheduledThreadPool scheduledThreadPool = ScheduledThreadPool.getInstance();
    public static final VassistantThreadPool singleThreadPool = SingleThreadPool.getInstance();

    /**
     * The other names under which callers reach the pools above.
     */
    public static final VassistantThreadPool MULTI_THREAD_POOL = multiThreadPool;
    /**
     * Each alias refers to the same multi-thread pool object, so tasks sent through any of them
     * share one queue and its limit of 160 waiting tasks.
     */
    public static final VassistantThreadPool MULTI_THREAD_EXECUTOR = multiThreadPool;
    public static final VassistantThreadPool THREAD_POOL = multiThreadPool;
    public static final VassistantThreadPool threadPool = multiThreadPool;
    public static final VassistantThreadPool EXECUTOR = multiThreadPool;
    public static final VassistantThreadPool TASK_EXECUTOR = multiThreadPool;
    public static final VassistantThreadPool singleThread = singleThreadPool;

    /**
     * Sized to half the processor count by integer division, for example 4 on an 8-core device.
     */
    public final HandlerExecutor handlerExecutor = new HandlerPool(Runtime.getRuntime().availableProcessors() / 2);

    /**
     * Bound to an empty task name.
     */
    public final VaExecutor taskExecutor = new VaTaskExecutor("");

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Handler asyncHandler;

    /**
     * HandlerThread.getLooper waits until the thread has prepared its looper, and returns null if
     * the thread is not alive. In that case the async handler falls back to the main looper, so
     * its callbacks would run on the main thread.
     */
    private AppExecutors() {
        HandlerThread asyncHandlerThread = new HandlerThread("asyncCallback");
        asyncHandlerThread.start();
        asyncHandler = new Handler(asyncHandlerThread.getLooper() == null ? Looper.getMainLooper() :
                asyncHandlerThread.getLooper());
    }

    /**
     * The instance is built on the first call that goes through Holder, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class Holder {
        public static final AppExecutors instance = new AppExecutors();

        public static AppExecutors getInstance() {
            return instance;
        }
    }

    /**
     * 获取指定实例的handlerExecutor
     *
     * @param executors AppExecutors实例
     * @return HandlerExecutor
     */
    public static HandlerExecutor getHandlerExecutor(AppExecutors executors) {
        return executors.handlerExecutor;
    }

    /**
     * 提交任务，自带顺序保证
     *
     * @param taskName 任务标识
     * @return 使用该标识的执行器
     */
    public static VaExecutor createExecutor(String taskName) {
        return new VaTaskExecutor(taskName);
    }

    /**
     * 获取主线程Handler
     *
     * @return mainHandler主线程
     */
    public static Handler getMainHandler() {
        return Holder.getInstance().mainHandler;
    }

    /**
     * 用来专门执行异步callback ，不要执行阻塞任务
     *
     * @return 异步的任务执行
     */
    public static Handler getAsyncHandler() {
        return Holder.getInstance().asyncHandler;
    }

    /**
     * Each call looks up the singleton's HandlerExecutor and passes this executor's taskName. A
     * plain async call goes through executePriority rather than execute.
     */
    public static class VaTaskExecutor implements VaExecutor {
        public String taskName;

        public VaTaskExecutor(String taskName) {
            this.taskName = taskName;
        }

        @Override
        public void async(Runnable runnable) {
            getHandlerExecutor(Holder.getInstance()).executePriority(runnable, taskName);

        }

        @Override
        public void asyncDelayed(Runnable runnable, long delayInMillis) {
            getHandlerExecutor(Holder.getInstance()).executeDelayed(runnable, delayInMillis, taskName);
        }

        @Override
        public boolean hasCallbacks(Runnable runnable) {
            return getHandlerExecutor(Holder.getInstance()).hasCallbacks(runnable, taskName);
        }

        @Override
        public void removeCallbacks(Runnable runnable) {
            getHandlerExecutor(Holder.getInstance()).removeCallbacks(runnable, taskName);
        }
    }

    /**
     * 优先执行任务
     *
     * @param runnable      task
     * @param commandNumber 标识
     */
    public static void executePriority(Runnable runnable, String commandNumber) {
        // Both this method and executeTask use the HandlerExecutor under the given name, but they
        // call different methods on it: executePriority here and execute there.
        getHandlerExecutor(Holder.getInstance()).executePriority(runnable, commandNumber);
    }

    /**
     * 执行任务
     *
     * @param runnable      task
     * @param commandNumber 标识
     */
    public static void executeTask(Runnable runnable, String commandNumber) {
        getHandlerExecutor(Holder.getInstance()).execute(runnable, commandNumber);
    }

    /**
     * 延时执行，此任务会受到延时影响，只能一个延时接着一个延时任务序列执行
     *
     * @param runnable      task
     * @param delayInMillis 延时毫秒数
     * @param taskName      标识
     */
    public static void executeDelayed2(Runnable runnable, long delayInMillis, String taskName) {
        getHandlerExecutor(Holder.getInstance()).executeDelayed(runnable, delayInMillis, taskName);
    }

    /**
     * Runs a task on the multi-thread pool.
     */
    public static void execute(Runnable runnable, String taskName) {
        // Unlike executeTask, this runs on the multi-thread pool. A task the pool rejects is
        // logged and dropped.
        multiThreadPool.execute(runnable, taskName);
    }

    /**
     * The delay is handled by the HandlerExecutor through executeDelayed2, not by
     * ScheduledThreadPool.
     */
    public static void executeDelayed(Runnable runnable, long delayInMillis, String taskName) {
        executeDelayed2(runnable, delayInMillis, taskName);
    }
}
