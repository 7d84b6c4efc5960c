/*
 * Gives a single shared thread pool for translation work, created on first use through a holder
 * class. Its threads come from a factory that names them, keeps them non-daemon and logs uncaught
 * exceptions.
 */
package com.huawei.sdkhiai.translate.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * translation thread pool manager
 *
 */
public class TranslationThreadPoolManager {

    /**
     * Base time unit minutes
     */
    public static final int KEEP_ALIVE_TIME = 1;

    public static final int CORE_THREAD_SIZE = 4;

    public static final int MAXIMUM_POOL_SIZE = 16;

    public static final String THREAD_POOL_NAME_PREFIX = "TRANSLATION";

    /**
     * Built once in the private constructor. All fixedExecute calls share it.
     */
    public final ExecutorService fixedExecutorService;

    private TranslationThreadPoolManager() {
        // The queue has no bound, so extra tasks wait in it while the 4 core threads are busy.
        // ThreadPoolExecutor adds threads beyond the core count only when the queue refuses a
        // task. Idle threads above the core count end after one minute.
        fixedExecutorService = new ThreadPoolExecutor(
                CORE_THREAD_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(),
                new CusThreadFactory(THREAD_POOL_NAME_PREFIX));
    }

    /**
     * The holder class is loaded on the first call. That gives lazy, thread-safe creation of the
     * single instance through class initialization.
     */
    public static TranslationThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.INSTANCE;
    }

    public void fixedExecute(Runnable run) {
        fixedExecutorService.execute(run);
    }

    /**
     * ThreadFactory with self name
     *
     */
    private static class CusThreadFactory implements ThreadFactory {
        public static final String TAG = "CusThreadFactory";

        public static final String SPACING = "-";

        public static final String NAME_PREFIX_THREAD = "-thread-";

        /**
         * Static, so it is shared by all factories. Each new factory takes the next pool number.
         */
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        public final ThreadGroup threadGroup;

        public final AtomicInteger threadNumber = new AtomicInteger(1);

        public final String namePrefix;

        public CusThreadFactory(String preFix) {
            SecurityManager threadSecurityManager = System.getSecurityManager();
            threadGroup = (threadSecurityManager != null)
                    ? threadSecurityManager.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            // For example, the first factory with prefix "TRANSLATION" names its threads
            // "TRANSLATION-1-thread-1", "TRANSLATION-1-thread-2", and so on.
            namePrefix = preFix + SPACING + POOL_NUMBER.getAndIncrement() + NAME_PREFIX_THREAD;
        }

        @Override
        public Thread newThread(Runnable run) {

            // A stack size of 0 leaves the stack size to the platform default.
            Thread thread = new Thread(
                    threadGroup,
                    run,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // An uncaught exception is only logged by thread name. The exception itself is not
            // logged.
            thread.setUncaughtExceptionHandler(
                    (t, e) -> SDKNmtLog.err(TAG, t.getName() + " occurs exception."));
            // worker threads are never daemon threads
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            return thread;
        }
    }

    private static final class ThreadPoolManagerHolder {
        public static final TranslationThreadPoolManager INSTANCE = new TranslationThreadPoolManager();
    }
}
