/*
 * Collects recognition tasks in a synchronized pending list and later hands them all to a fixed
 * pool of three threads in one batch. Callers add with addTask, submit with submitPendingTasks or
 * runPendingTasks, then may shut the pool down and wait for it; tasks submitted after shutdown are
 * rejected.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.tools.VassistantThreadPool;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.vaboot.BootTaskWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseRecognizeTaskManager {
    private static final String LOG_TAG = "BaseRecognizeTaskManager";
    /**
     * Shared between callers of addTask and the batch drain; each task is stored wrapped in a
     * BootTaskWrapper.
     */
    public final List<BootTaskWrapper> pendingTasks = Collections.synchronizedList(new ArrayList<BootTaskWrapper>());
    public ExecutorService executor;

    public BaseRecognizeTaskManager() {
        LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>(160);
        // Queue capacity is 160. With AbortPolicy, a task that finds all 3 threads busy and the
        // queue full, or that arrives after shutdown, is rejected with a
        // RejectedExecutionException.
        this.executor = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS, workQueue,
                VassistantThreadPool.THREAD_FACTORY, new ThreadPoolExecutor.AbortPolicy());
    }

    public void addTask(Runnable task) {
        // Null tasks are ignored rather than queued.
        if (task == null) {
            return;
        }
        BootTaskWrapper taskWrapper = new BootTaskWrapper(task);
        pendingTasks.add(taskWrapper);
    }

    public boolean isExecutorTerminated() {
        return executor.isTerminated();
    }

    public void shutdownExecutor() {
        executor.shutdown();
    }

    /**
     * Returns false when the pool rejects a task; tasks handed over before the rejection still
     * run.
     */
    public boolean submitPendingTasks() {
        boolean isSubSucess = true;
        try {
            runPendingTasks();
        } catch (RejectedExecutionException exception) {
            VaLog.logError(LOG_TAG, "RejectedExecutionException");
            isSubSucess = false;
        }
        return isSubSucess;
    }

    public final void runPendingTasks() {
        VaLog.logInfoOrError(LOG_TAG, "start asyncTask");
        List<BootTaskWrapper> tasks;
        // Copy and removal happen under the list's own lock, so a task added meanwhile is neither
        // lost nor run twice.
        synchronized (pendingTasks) {
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.removeAll(tasks);
        }
        for (BootTaskWrapper task : tasks) {
            executeTask(task);
        }
        VaLog.logIfEnabled(LOG_TAG, "end asyncTask , size: {}", tasks.size());
    }

    public final void executeTask(BootTaskWrapper task) {
        if (task == null) {
            return;
        }
        executor.execute(task);
    }

    /**
     * Returns false on timeout or interruption; the pool can only terminate after
     * shutdownExecutor.
     */
    public boolean awaitExecutorTermination(long timeoutMills) {
        try {
            return executor.awaitTermination(timeoutMills, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            VaLog.logError(LOG_TAG, "awaitTermination error");
            return false;
        }
    }
}
