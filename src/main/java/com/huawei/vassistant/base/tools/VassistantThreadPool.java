package com.huawei.vassistant.base.tools;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Thread Pool Common Methods
 */
public interface VassistantThreadPool {

    /**
     * Queue capacity used by both MultiThreadPool and SingleThreadPool.
     */
    int MAX_TASK_SIZE = 160;

    /**
     * Used by MultiThreadPool. The nanoTime suffix only makes names distinct in practice.
     */
    ThreadFactory THREAD_FACTORY =
        runnable -> new Thread(runnable, "VaThreadPool-" + System.nanoTime());

    /**
     * run runnable
     *
     * @param r runnable
     * @param info thread name
     */
    void execute(Runnable r, String info);

    /**
     * run callable
     *
     * @param callable callable
     * @param info thread name
     * @param <T> Generic Type
     * @return a future
     */
    <T> Future<T> submit(Callable<T> callable, String info);
}
