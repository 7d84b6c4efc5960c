/*
 * Acts as a Looper message logger that kills the process when handling a message takes too long.
 * Each start line schedules a kill task 20 seconds ahead on a dedicated handler thread, and the
 * matching finish line cancels it. The two lines are paired through watchMap by a key cut from the
 * log text. Lines arrive only through println, as a Looper passes them to its message logging
 * Printer.
 */
package com.huawei.hiassistant.platform.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;

import java.util.HashMap;

public class WatchDog implements Printer {
    public static final String EVENT_END = "<<<<< Finished";
    public static final String EVENT_START = ">>>>> Dispatching";
    public static final int INDEX_INVALID = -1;
    public static final Object LOCK = new Object();
    public static final String TAG = "WatchDog";
    public static final long TIME_OUT = 20000;
    public static volatile WatchDog sInstance;
    public Handler handler;
    public HashMap<String, Runnable> watchMap = new HashMap<>();

    /**
     * The timer runs on a separate thread, so a stuck watched thread does not also stall its own
     * kill task. getLooper waits for the started thread, and the main looper is only a fallback
     * for a null result.
     */
    public WatchDog() {
        HandlerThread thread = new HandlerThread("watch dog");
        thread.start();
        Looper watchDogLooper = thread.getLooper();
        if (watchDogLooper == null) {
            watchDogLooper = Looper.getMainLooper();
        }
        this.handler = new Handler(watchDogLooper);
    }

    /**
     * Strips either prefix with its " to " and keeps the text before the first colon. Example:
     * ">>>>> Dispatching to Handler (h) {1} null: 0" becomes "Handler (h) {1} null", and the
     * matching "<<<<< Finished to" line gives the same key.
     */
    private String callBackKey(String event) {
        String newEvent = event.replaceAll("" + EVENT_START + " to |" + EVENT_END + " to ", "");
        int splitIndex = newEvent.indexOf(":");
        if (splitIndex != -1) {
            return newEvent.substring(0, splitIndex);
        }
        return newEvent;
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static WatchDog getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new WatchDog();
                }
            }
        }
        return sInstance;
    }

    private Runnable obtainRunnable(final Thread thread) {
        return new Runnable() {
            @Override
            public void run() {
                // Runs only if no finish line cancelled it within 20000 ms, and dumps the watched
                // thread's stack before killing this process.
                KitLog.error(WatchDog.TAG, "Kill self; time out in 20000ms in thread ->" + thread.getName());
                KitLog.error(WatchDog.TAG, "watch dog size = " + WatchDog.this.watchMap.size());
                for (StackTraceElement element : thread.getStackTrace()) {
                    KitLog.error(WatchDog.TAG, element.toString());
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
    }

    @Override // android.util.Printer
    public void println(String event) {
        if (event.startsWith(EVENT_START)) {
            // Captures the dispatching thread so that a timeout can dump its stack.
            Runnable runnable = obtainRunnable(Thread.currentThread());
            this.watchMap.put(callBackKey(event), runnable);
            this.handler.postDelayed(runnable, TIME_OUT);
        } else if (event.startsWith(EVENT_END)) {
            // Cancels the task stored under the same key; lines that are neither start nor finish
            // are only logged.
            this.handler.removeCallbacks(this.watchMap.remove(callBackKey(event)));
        } else {
            KitLog.debug(TAG, "other event", new Object[0]);
        }
    }
}
