/*
 * Provides one process-wide instance that runs Runnables on a shared background HandlerThread.
 * ensureLooper creates and starts the daemon thread lazily on first use. The singleton is built
 * through a holder class on the first getInstance call. post wraps a Runnable in a message with
 * code 1, and MyHandler runs it on the looper thread. Messages with any other code, or with a
 * non-Runnable object, are logged and dropped.
 */
package com.huawei.kit.tts.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class HandlerThreadUtil {
    public static final String threadName = HandlerThreadUtil.class.getSimpleName();
    public static HandlerThread handlerThread;
    public Handler handler;

    private HandlerThreadUtil() {
        this.handler = new HandlerThreadUtil.MyHandler(ensureLooper());
    }

    public static String getThreadName() {
        return threadName;
    }

    public static HandlerThreadUtil getInstance() {
        return HandlerThreadUtil.InstanceHolder.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls create and start only one thread.
     */
    public static synchronized Looper ensureLooper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(threadName, -20);
            handlerThread.setDaemon(true);
            handlerThread.start();
        }
        return handlerThread.getLooper();
    }

    public static void runOn(HandlerThreadUtil hc, Runnable msgRun) {
        hc.runSafely(msgRun);
    }

    public void post(Runnable msgRun) {
        // Code 1 is the only code handleMessage runs; the Runnable travels as the message object.
        handler.obtainMessage(1, msgRun).sendToTarget();
    }

    public final void runSafely(Runnable msgRun) {
        // A null Runnable is logged and skipped instead of throwing on the looper thread.
        if (msgRun == null) {
            TLog.logError(threadName, "msgRun : run is null");
            return;
        }
        msgRun.run();
    }

    /**
     * The JVM initializes this holder only when getInstance first touches it, and class
     * initialization is thread-safe, so the singleton is built once.
     */
    private static final class InstanceHolder {
        public static final HandlerThreadUtil INSTANCE = new HandlerThreadUtil();

        public InstanceHolder() {
        }

        public static HandlerThreadUtil getInstance() {
            return HandlerThreadUtil.InstanceHolder.INSTANCE;
        }
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                TLog.logError(HandlerThreadUtil.getThreadName(),"unHandled msg : " + msg.what );
            } else {
                Object obj = msg.obj;
                if (!(obj instanceof Runnable)) {
                    TLog.logError(HandlerThreadUtil.getThreadName(),"it's not instanceof Runnable");
                } else {
                    runOn(HandlerThreadUtil.this, (Runnable) obj);
                }
            }
        }
    }
}
