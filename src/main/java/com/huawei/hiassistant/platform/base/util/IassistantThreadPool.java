/*
 * Shares one executor pool and one handler thread for delayed work across the app, created lazily
 * as a singleton. execute and submit hand tasks to the pool, while postDelayed and removeCallbacks
 * schedule and cancel runnables on the single HandlerThread, so delayed runnables run one at a
 * time on that thread, not on the pool.
 */
package com.huawei.hiassistant.platform.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * the thread factory to ensure the thread pool can be shared
 *
 */
public class IassistantThreadPool {
    public static final String TAG = "IassistantThreadPool";

    public static final int THREAD_TIMEOUT = 60;

    public static final int TWO = 2;

    public final ExecutorService mThreadPool;

    public Handler mHandler;

    public HandlerThread mHandlerThread;

    private static class SingletonHolder {
        public static final IassistantThreadPool INSTANCE = new IassistantThreadPool();
    }

    private IassistantThreadPool() {
        // Core size is the processor count and the maximum is twice that plus one, so 8 cores give
        // 8 and 17. With an unbounded queue, ThreadPoolExecutor adds threads only when the queue
        // is full, so the pool stays at core size and the 60-second idle timeout only affects
        // threads above it.
        int coreCount = Runtime.getRuntime().availableProcessors();
        LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                // The nanoTime suffix keeps thread names distinct when several threads are made
                // close together.
                thread.setName("IassistantThreadPool" + "-" + System.nanoTime());
                return thread;
            }
        };
        mThreadPool = new ThreadPoolExecutor(coreCount,coreCount * 2 + 1, THREAD_TIMEOUT,
                TimeUnit.SECONDS, workQueue, factory,
                new ThreadPoolExecutor.DiscardPolicy());

        //生成handler处理延时任务
        mHandlerThread = new HandlerThread(TAG + "-HandlerThread");
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        // With no looper mHandler stays null, and postDelayed then returns false while
        // removeCallbacks does nothing.
        if (looper != null) {
            mHandler = new Handler(looper);
        }
    }

    public static IassistantThreadPool getInstance() {
        return IassistantThreadPool.SingletonHolder.INSTANCE;
    }

    /**
     * execution thread on the thread pool
     *
     * @param command command, run as Thread
     */
    public void execute(Runnable command) {
        // A null command is ignored here, unlike submit, which passes a null task straight to the
        // executor, and that throws.
        if (command != null) {
            KitLog.debug(TAG, "execute runnable in thread pool");
            mThreadPool.execute(command);
        }
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        if (mHandler != null && r != null) {
            return mHandler.postDelayed(r, delayMillis);
        }
        return false;
    }

    public void removeCallbacks(Runnable r) {
        if (mHandler != null && r != null) {
            mHandler.removeCallbacks(r);
        }
    }

    public <T> Future<T> submit(Callable<T> task) {
        KitLog.debug(TAG, "submitted task to thread pool");
        return mThreadPool.submit(task);
    }
}
