/*
 * Holds one process-wide pair of executors for PDK background work, created on the first
 * getInstance call through the holder class. fixedExecute sends tasks to a pool whose threads are
 * named and normalized by CusThreadFactory. cachedExecute sends them to a cached pool that grows
 * on demand. Callers choose the pool, and nothing here shuts either one down.
 */
package com.huawei.hiai.pdk.utils;

import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于PDK的线程池管理
 *
 */
public class ThreadPoolManager {
    public static final int KEEP_ALIVE_TIME = 1;

    public static final int CORE_THREAD_SIZE = 4;

    public static final int MAXIMUM_POOL_SIZE = 8;

    public static final String THREAD_POOL_NAME_PREFIX = "PDK";

    public ExecutorService fixedExecutorService;

    public ExecutorService cachedExecutorService;

    private ThreadPoolManager() {
        // The queue has no capacity limit, so once the four core threads are busy, new tasks wait
        // in it instead of starting threads five to eight; the one-minute keep-alive applies only
        // to threads beyond the core.
        this.fixedExecutorService = new ThreadPoolExecutor(
                CORE_THREAD_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(),
                new CusThreadFactory(THREAD_POOL_NAME_PREFIX));
        // Threads in the cached pool come from the default factory, so they lack the PDK names and
        // the logging handler.
        this.cachedExecutorService = Executors.newCachedThreadPool();
    }

    /**
     * 单例持有类
     * - 使内部类对外不可见
     * - 实现内部类的延迟初始化
     * - 只有在线程调用getInstance()方法时，才会加载内部类和实例化INSTANCE。
     * - 不需要抢锁就可以在多线程情况下正常工作（因为类初始化是需要抢ClassLoader锁，这把锁在抛出异常后会被释放）。
     */
    private static final class ThreadPoolManagerHolder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    /**
     * 获取线程池管理实例
     *
     * @return 实例
     */
    public static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.INSTANCE;
    }

    /**
     * 自定义线程工厂，用于重命名线程
     */
    private static class CusThreadFactory implements ThreadFactory {
        private static final String TAG = "CusThreadFactory";

        /**
         * 用于记录同一类线程池的创建数量
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        /**
         * 用于记录同一线程池里创建线程的数量
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private static final String SPACING = "-";

        private static final String NAME_PREFIX_THREAD = "-thread-";

        private final String namePrefix;

        private final ThreadGroup threadGroup;

        /**
         * 构造方法
         *
         * @param threadPoolNamePrefix 线程池名称
         */
        CusThreadFactory(String threadPoolNamePrefix) {
            // The thread group is taken once, from the security manager if one is installed,
            // otherwise from the thread that builds the manager.
            SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
                threadGroup = securityManager.getThreadGroup();
            } else {
                threadGroup = Thread.currentThread().getThreadGroup();
            }
            // POOL_NUMBER is shared by all factories, so the first one gets prefix "PDK-1-thread-"
            // and names its threads PDK-1-thread-1, PDK-1-thread-2 and so on.
            namePrefix = threadPoolNamePrefix + SPACING + POOL_NUMBER.getAndIncrement() + NAME_PREFIX_THREAD;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(threadGroup, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
            // Only the thread name is logged; the exception itself is not recorded.
            thread.setUncaughtExceptionHandler((t, e) -> HiAILog.e(TAG, t.getName() + " occurs exception."));
            // New threads inherit daemon status and priority from the thread creating them, so
            // both are reset to keep workers non-daemon at normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    public void cachedExecute(Runnable runnable) {
        cachedExecutorService.execute(runnable);
    }

    public void fixedExecute(Runnable runnable) {
        fixedExecutorService.execute(runnable);
    }
}
