/*
 * Queues startup Runnables either for the main thread or for AppExecutors, and startAll drains
 * both queues, main first. An async wrapper may point at one dependency, which is submitted before
 * it, and each wrapper's scheduled flag stops a second submission. Compound find-then-add and
 * copy-then-clear steps lock on the synchronized list itself.
 */
package com.huawei.vassistant.base.vaboot;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class BootTaskManager {
    private static final String TAG = "BootTaskManager";

    /**
     * Returned for a null task; it is never queued, so this class never runs it.
     */
    public final BootTaskAdapter emptyTask = new BootTaskWrapper(()-> VaLog.debug(TAG, "empty task"));

    public final List<BootTaskWrapper> asyncTasks = Collections.synchronizedList(new ArrayList<>());

    public final List<BootTaskWrapper> mainTasks = Collections.synchronizedList(new ArrayList<>());

    private static class SingletonHolder {
        public static final BootTaskManager INSTANCE = new BootTaskManager();

        public SingletonHolder() {
        }

        public static BootTaskManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 启动所有任务
     */
    public void startAll() {
        runMainTasks();
        runAsyncTasks();
    }

    /**
     * 添加主线程任务
     *
     * @param task 任务
     */
    public void addMainTask(Runnable task) {
        // Unlike addAsyncTask there is no duplicate check here, so adding the same Runnable twice
        // runs it twice.
        if (task == null) {
            return;
        }

        BootTaskWrapper taskWrapper = new BootTaskWrapper(task);
        mainTasks.add(taskWrapper);
    }

    /**
     * 添加异步任务
     *
     * @param task 任务
     */
    public BootTaskAdapter addAsyncTask(Runnable task, String name, long delay) {
        if (task == null) {
            return emptyTask;
        }
        // 已被添加过，则直接返回
        synchronized (asyncTasks) {
            Optional<BootTaskWrapper> existing = findWrapper(task);
            if (existing.isPresent()) {
                return existing.get();
            }
            BootTaskWrapper taskWrapper = new BootTaskWrapper(task, name, delay);
            asyncTasks.add(taskWrapper);
            return taskWrapper;
        }
    }

    public static BootTaskManager getInstance() {
        return BootTaskManager.SingletonHolder.getInstance();
    }

    /**
     * Sets from's single dependency and replaces any earlier one; a target that is not queued gets
     * a new async wrapper with an empty name and zero delay.
     */
    public void addDependency(BootTaskWrapper from, @NonNull Runnable to) {
        BootTaskWrapper dependTask;
        synchronized (asyncTasks) {
            Optional<BootTaskWrapper> existing = findWrapper(to);
            if (existing.isPresent()) {
                dependTask = existing.get();
            } else {
                dependTask = new BootTaskWrapper(to);
                asyncTasks.add(dependTask);
            }
        }
        from.dependency = dependTask;
        // After this, both wrappers pass the same name to AppExecutors.
        from.setFallbackName(dependTask.fallbackName);
    }

    public final Optional<BootTaskWrapper> findWrapper(Runnable task) {
        synchronized (asyncTasks) {
            for (BootTaskWrapper wrapper : asyncTasks) {
                if (task == wrapper.getBootTask()) {
                    return Optional.of(wrapper);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Works depth first: for A→B→C, C is submitted, then B, then A. A dependency that is already
     * scheduled, for example in an earlier batch, is skipped; only the submission order is fixed.
     */
    public final void scheduleWithDependencies(BootTaskWrapper task) {
        BootTaskWrapper dependency = task.dependency;
        if (dependency != null && !dependency.scheduled) {
            scheduleWithDependencies(task.dependency);
        }
        scheduleTask(task);
    }

    public final void runAsyncTasks() {
        VaLog.debug(TAG, "start asyncTask");
        List<BootTaskWrapper> allTask;
        synchronized (asyncTasks) {
            // Copying and then clearing under the lock means tasks added meanwhile wait for the
            // next call.
            allTask = new ArrayList<>(asyncTasks);
            asyncTasks.removeAll(allTask);
        }

        for (BootTaskWrapper task : allTask) {
            scheduleWithDependencies(task);
        }
        VaLog.debug(TAG, "end asyncTask , size: {}", allTask.size());
    }

    public final void runMainTasks() {
        VaLog.debug(TAG, "start mainTask");
        List<BootTaskWrapper> allTask;
        synchronized (mainTasks) {
            allTask = new ArrayList<>(mainTasks);
            mainTasks.removeAll(allTask);
        }

        for (BootTaskWrapper task : allTask) {
            dispatchToMain(task);
        }
        VaLog.debug(TAG, "end mainTask, size: {}", allTask.size());
    }

    public final void dispatchToMain(BootTaskWrapper task) {
        // On the main thread the tasks run inline and in order; on any other thread they are
        // posted to the main handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            AppExecutors.getMainHandler().post(task);
        }
    }

    public final void scheduleTask(BootTaskWrapper task) {
        if (task.scheduled) {
            // already scheduled
            return;
        }
        // Mark the task as "scheduled" before submitting it to the executor
        task.scheduled = true;
        // A zero delay goes to executePriority; any other value, negative included, goes to
        // executeDelayed2.
        if (task.delay == 0L) {
            AppExecutors.executePriority(task, task.fallbackName);
        } else {
            AppExecutors.executeDelayed2(task, task.delay, task.fallbackName);
        }
    }
}
