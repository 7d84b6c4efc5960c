/*
 * Holds one process-wide pair of executors for SDK background work: a fixed pool for immediate
 * tasks and a scheduled pool for delayed ones, both sized from the CPU count.
 */
package com.huawei.kit.tts.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TtsSdkThreadPool {
    public static final int cpuCount;

    public static final int poolSize;

    public final ExecutorService workerExecutor;

    public final ScheduledExecutorService scheduledExecutor;

    public static volatile TtsSdkThreadPool instance;

    static {
        cpuCount = Runtime.getRuntime().availableProcessors();
        // Two threads per core plus one; on 4 cores this gives 9 threads in each of the two pools.
        poolSize = cpuCount * 2 + 1;
        instance = new TtsSdkThreadPool();
    }

    public TtsSdkThreadPool() {
        workerExecutor = Executors.newFixedThreadPool(poolSize);
        scheduledExecutor = Executors.newScheduledThreadPool(poolSize);
    }

    /**
     * Get instance.
     */
    public static TtsSdkThreadPool getInstance() {
        // The static block already creates the instance, so the locked branch runs only if the
        // public field has been set to null.
        if (instance == null) {
            synchronized (TtsSdkThreadPool.class) {
                if (instance == null) {
                    instance = new TtsSdkThreadPool();
                }
            }
        }
        return instance;
    }

    /**
     * Execute.
     */
    public void execute(Runnable runnable) {
        // Null tasks are dropped without notice, here and in scheduleDelayed.
        if (runnable != null) {
            workerExecutor.execute(runnable);
        }
    }

    /**
     * ScheduleDelayed.
     *
     * @param seconds delay in seconds
     */
    public void scheduleDelayed(Runnable runnable, long seconds) {
        if (runnable != null) {
            scheduledExecutor.schedule(runnable, seconds, TimeUnit.SECONDS);
        }
    }
}
