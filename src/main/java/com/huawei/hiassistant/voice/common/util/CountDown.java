/*
 * Runs a one-shot timer that calls a listener after a given number of milliseconds; creating and
 * cancelling the timer are both posted to the main looper, so the timer field is only touched on
 * that thread.
 */
package com.huawei.hiassistant.voice.common.util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

public class CountDown {

    /**
     * Listener interface
     */
    public interface CountDownFinishListener {
        void onFinish();
    }

    public CountDownTimer timer = null;
    public Handler handler;

    public CountDown() {
        handler = new Handler(Looper.getMainLooper());
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer(final CountDownFinishListener listener, long totalTime) {
        timer = createTimer(listener, totalTime);
        timer.start();
    }

    public void start(final CountDownFinishListener listener, long totalTime) {
        // The cancel post is queued before the start post, so any earlier timer is stopped before
        // the new one replaces it.
        cancel();
        handler.post(() -> startTimer(listener, totalTime));
    }

    /**
     * Cancels the running timer on the main thread
     */
    public void cancel() {
        handler.post(this::cancelTimer);
    }

    private CountDownTimer createTimer(final CountDownFinishListener listener, long totalTime) {
        // The interval equals the total, so onFinish fires once after totalTime ms.
        return new CountDownTimer(totalTime, totalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 此处不需要执行操作。
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
    }
}
