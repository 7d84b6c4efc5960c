/*
 * Runs delayed tasks on a singleton ScheduledExecutorService backed by one thread. scheduleDelayed
 * reads the delay in milliseconds and optionally renames the worker thread before running the
 * task. It returns an empty Optional only when the runnable is null; otherwise the Optional wraps
 * the future that schedule returns.
 */
package com.huawei.vassistant.base.tools;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Delay task processing
 */
public class ScheduledThreadPool {
    public ScheduledExecutorService scheduledExecutor;

    /**
     * System.nanoTime is appended to each thread name, for example "VaScheduledThreadPool-"
     * followed by the current nano clock value.
     */
    public static final ThreadFactory THREAD_FACTORY =
        runnable -> new Thread(runnable, "VaScheduledThreadPool-" + System.nanoTime());

    private ScheduledThreadPool() {
        Runtime.getRuntime().availableProcessors();
        // With a single core thread, due tasks run one at a time, so a long task holds back every
        // task that falls due after it.
        scheduledExecutor = Executors.newScheduledThreadPool(1, THREAD_FACTORY);
    }

    public static ScheduledThreadPool getInstance() {
        return SingletonHolder.getInstance();

    }

    /**
     * 延期后执行
     *
     * @param runnable 任务
     * @param info 标识
     * @param delay 延期毫秒
     * @return 调度结果
     */
    public Optional<ScheduledFuture> scheduleDelayed(Runnable runnable, String info, long delay) {
        if (runnable == null) {
            VaLog.logError("ScheduledThreadPool", "Runnable is null");
            return Optional.empty();
        }
        VaLog.logIfEnabled("ScheduledThreadPool", "Execute runnable in delayThreadPool, name: {}", info);
        if (TextUtils.isEmpty(info)) {
            return Optional.ofNullable(scheduledExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS));
        }
        // The name stays on the shared thread after the task, so later unnamed tasks run under it
        // too.
        return Optional.ofNullable(scheduledExecutor.schedule(() -> {
            Thread.currentThread().setName(info);
            runnable.run();
        }, delay, TimeUnit.MILLISECONDS));

    }

    private static class SingletonHolder {
        public static final ScheduledThreadPool instance = new ScheduledThreadPool();

        public static ScheduledThreadPool getInstance() {
            return instance;
        }
    }
}
