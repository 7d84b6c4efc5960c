/*
 * Provides a singleton pool with exactly one worker thread and a queue bounded to 160 tasks. It
 * inherits execute and submit from BaseThreadPool, so rejections are logged instead of thrown.
 */
package com.huawei.vassistant.base.tools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Internal single-threaded task processing
 */
public class SingleThreadPool extends BaseThreadPool {

    /**
     * Unlike the shared THREAD_FACTORY, this factory names its threads with the
     * "VaSingleThreadPool-" prefix plus System.nanoTime.
     */
    public ThreadFactory threadFactory = runnable -> new Thread(runnable,
        "VaSingleThreadPool-" + System.nanoTime());

    private SingleThreadPool() {
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(MAX_TASK_SIZE);
        // One thread gives FIFO execution. More than 160 waiting tasks are rejected, so submit
        // returns a done future.
        executor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, queue, threadFactory,
            new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * Every caller gets the same instance, so all of them share one thread and one queue.
     */
    public static SingleThreadPool getInstance() {
        return SingletonHolder.getInstance();

    }

    private static class SingletonHolder {
        public static final SingleThreadPool instance = new SingleThreadPool();

        public static SingleThreadPool getInstance() {
            return instance;
        }
    }
}
