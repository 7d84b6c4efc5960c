/*
 * Provides the shared execute and submit logic for pools whose constructors assign the executor
 * field. Both methods reject null tasks with a log entry. When a name is given, they wrap the task
 * so that its worker thread is renamed first. A rejection from the executor is logged instead of
 * thrown, and submit then returns a PsesudoFuture.
 */
package com.huawei.vassistant.base.tools;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class BaseThreadPool implements VassistantThreadPool {
    public ExecutorService executor;

    @Override
    public void execute(Runnable runnable, String info) {
        if (executor == null) {
            VaLog.logError("BaseThreadPool","threadPool is null ");
            return;
        }

        if (runnable == null) {
            VaLog.logError("BaseThreadPool","Runnable is null ");
            return;
        }

        try {
            if (TextUtils.isEmpty(info)) {
                executor.execute(runnable);
                return;
            }
            // The thread keeps this name after the task ends, so later tasks that run without a
            // name show the last name set.
            executor.execute(() -> {
                Thread.currentThread().setName(info);
                runnable.run();
            });
        } catch (RejectedExecutionException e) {
            VaLog.logError("BaseThreadPool", info + "execute is Rejected，Reason:" + e);
        }
    }

    @Override
    public <T> Future<T> submit(final Callable<T> callable, final String info) {
        if (callable == null) {
            VaLog.logError("BaseThreadPool", "callable is null");
            return new PsesudoFuture<>();
        }
        try {
            if (TextUtils.isEmpty(info)) {
                return  executor.submit(callable);
            }
            return  executor.submit(() -> {
                Thread.currentThread().setName(info);
                return callable.call();
            });
        } catch (RejectedExecutionException e) {
            VaLog.logError("BaseThreadPool",
                info + " submit is Rejected，Reason:" + e);
            // The caller receives a future that reports done and whose get returns null.
            return new PsesudoFuture<>();
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
