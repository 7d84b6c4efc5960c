/*
 * Runs full-duplex tasks on one dedicated background HandlerThread, created and started when the
 * singleton is first requested. post and postDelayed queue a Runnable on that thread's Looper, and
 * removeCallbacks drops pending posts of that same Runnable. If no Looper was obtained at
 * construction, mHandler stays null and every method does nothing, with the posts returning false.
 */
package com.huawei.hiassistant.platform.base.fullduplex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.util.KitLog;

public class FullDuplexThread {

    public static final String TAG = "FullDuplexThread";

    /**
     * The holder defers thread creation until the first getInstance call.
     */
    private static class SingletonHolder {
        public static final FullDuplexThread INSTANCE = new FullDuplexThread();
    }

    public static FullDuplexThread getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public HandlerThread mHandlerThread;
    public Handler mHandler;

    /**
     * post runnable
     */
    public boolean post(Runnable runnable) {
        if (mHandler == null || null == runnable) {
            return false;
        }
        KitLog.debug(TAG,"postDelayed runnable= {} ", runnable);
        // A zero delay still queues the task on the background thread rather than running it
        // inline; Handler returns false when its looper is quitting.
        return mHandler.postDelayed(runnable, 0);
    }

    /**
     * post runnable
     */
    public boolean postDelayed(Runnable runnable, long delayMills) {
        if (mHandler == null || null == runnable) {
            return false;
        }
        KitLog.debug(TAG,"postDelayed runnable= {} , delayMills = {}", runnable, delayMills);
        // delayMills is in milliseconds; the result is Handler's, false when the task could not be
        // queued.
        return mHandler.postDelayed(runnable, delayMills);
    }


    /**
     * remove Callbacks
     *
     * @param runnable runnable
     */
    public void removeCallbacks(Runnable runnable) {
        if (mHandler == null || null == runnable) {
            return;
        }
        KitLog.debug(TAG,"removeCallbacks runnable= {}", runnable);
        // Matching is by Runnable instance, so callers must keep the reference they posted.
        mHandler.removeCallbacks(runnable);
    }

    private FullDuplexThread() {
        mHandlerThread = new HandlerThread("FullDuplexThread");
        mHandlerThread.start();
        // getLooper waits until the started thread has prepared its Looper and returns null if the
        // thread is not alive.
        Looper looper = mHandlerThread.getLooper();
        if (looper != null) {
            mHandler = new Handler(looper);
        }
    }
}
