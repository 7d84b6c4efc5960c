package com.huawei.vassistant.base.tools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Multi-threaded Common Message Processing
 */
public class MultiThreadPool extends BaseThreadPool {
    private MultiThreadPool() {
        int processors = Runtime.getRuntime().availableProcessors();
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<>(MAX_TASK_SIZE);
        // Threads beyond the core count start only after 160 tasks are queued. Once the pool is at
        // its maximum with a full queue, new tasks are rejected, so submit returns a done future.
        // On 8 cores: core 4, max 17, idle extras exit after 60 s.
        executor = new ThreadPoolExecutor(
                processors / 2,
                processors * 2 + 1, 60, TimeUnit.SECONDS,
                queue, THREAD_FACTORY,
                new ThreadPoolExecutor.AbortPolicy());
    }

    public static MultiThreadPool getInstance() {
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        public static final MultiThreadPool instance = new MultiThreadPool();

        public static MultiThreadPool getInstance() {
            return instance;
        }
    }
}
