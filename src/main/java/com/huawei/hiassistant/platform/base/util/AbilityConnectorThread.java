/*
 * Gives each named background task its own HandlerThread with a Handler bound to that thread's
 * Looper, so work sent through post or postDelayed runs in order on that one thread. Only the
 * nested holder classes build instances, since both constructors are private. Each holder keeps
 * one static THREAD, which is created, and its thread started, the first time that holder class is
 * used. Only the Recognize thread attaches the WatchDog logger.
 */
package com.huawei.hiassistant.platform.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AbilityConnectorThread {
    /**
     * This Handler is bound to the Looper chosen in the constructor, and post, postDelayed and
     * getHandler all use it.
     */
    public Handler handler;

    private AbilityConnectorThread(String name) {
        this(name, false);
    }

    private AbilityConnectorThread(String name, boolean isWatchDog) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();

        Looper looper;
        // getLooper waits until the started thread has prepared its Looper, and it gives null only
        // if the thread is not alive; in that case tasks run on the main thread instead.
        if (thread.getLooper() == null) {
            looper = Looper.getMainLooper();
        } else {
            looper = thread.getLooper();
        }

        this.handler = new Handler(looper);
        // With a message logger set, the Looper hands the WatchDog a log line before and after
        // each message it dispatches.
        if (isWatchDog) {
            looper.setMessageLogging(WatchDog.getInstance());
        }
    }

    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        this.handler.postDelayed(runnable, delay);
    }

    public Handler getHandler() {
        return handler;
    }

    public static class NluInit {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("hiai nlu init thread");
    }

    public static class Recognize {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("recognize thread", true);
    }

    public static class RecognizeCallback {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("recognize callback thread");
    }

    public static class Tts {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("tts thread");
    }

    public static class TtsCallback {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("tts callback thread");
    }

    public static class WakeupCallback {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("WakeupCallback callback thread");
    }

    public static class Decision {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("decision register");
    }

    public static class AudioFocus {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("AudioFocus");
    }

    public static class VisibleAbility {
        public static final AbilityConnectorThread THREAD = new AbilityConnectorThread("visible thread");
    }
}
