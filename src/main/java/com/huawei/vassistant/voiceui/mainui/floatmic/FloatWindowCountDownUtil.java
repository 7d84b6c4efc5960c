/*
 * Auto-removes the float window after 8 seconds without interaction. startCountDown posts
 * startRemoveTimer to the main looper, which marks removal as pending and starts the timer unless
 * the user is touching or the soft keyboard is showing. FloatTouchLayout calls onUserTouchDown and
 * onUserTouchUp, which cancel and then restart a fresh 8-second timer while removal stays pending.
 * When the timer ends the window is removed, unless the assistant reports it is speaking, in which
 * case the pending removal is dropped.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

public class FloatWindowCountDownUtil {
    private static final String TAG = "FloatWindowCountDownUtil";
    public final Object lock = new Object();
    public Handler handler = new Handler(Looper.getMainLooper());
    public CountDownTimer removeTimer = null;
    /**
     * True between a touch down and its up or cancel; while set, startRemoveTimer defers starting
     * the timer.
     */
    public boolean userTouching = false;
    /**
     * Whether a removal countdown has been requested and not cancelled; a touch up restarts the
     * timer only when it is set.
     */
    public boolean needRemove = false;

    public static FloatWindowCountDownUtil getInstance() {
        return SingletonHolder.getInstance();
    }

    public final CountDownTimer createRemoveTimer() {
        VaLog.d(TAG, "[createRemoveFloatWindowTimer]");
        // The interval equals the duration, so onTick is not needed and only onFinish matters.
        return new CountDownTimer(8000L, 8000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // do nothing
            }

            @Override
            public void onFinish() {
                // While speaking, the countdown is cancelled entirely and needRemove is cleared,
                // so a new startCountDown is needed to remove the window later.
                if (AppManager.SDK.isSpeaking()) {
                    cancelRemoveTimer();
                    VaLog.d(TAG, "is speaking");
                } else {
                    handler.post(() -> {
                        CommonOperationReport.setExitType("11");
                        BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
                        removeTimer = null;
                        needRemove = false;
                        VaLog.i(TAG, "[startRemoveFloatWindowTimer] time is up!");
                    });
                }
            }
        };
    }

    public void onUserTouchDown() {
        // Cancels the running timer but keeps needRemove, so the matching touch up starts a full 8
        // seconds again.
        userTouching = true;
        VaLog.d(TAG, "[setUserTouchDown] autoRemoveTimer= {}", removeTimer);
        if (removeTimer != null) {
            removeTimer.cancel();
            removeTimer = null;
        }
    }

    public void onUserTouchUp() {
        userTouching = false;
        VaLog.d(TAG, "[setUserTouchUp] isNeedRemove = {}", needRemove);
        if (needRemove) {
            removeTimer = createRemoveTimer();
            removeTimer.start();
        }
    }

    /**
     * Starts the removal countdown on the main looper, from whatever thread calls.
     */
    public void startCountDown() {
        handler.post(this::startRemoveTimer);
    }

    public void startRemoveTimer() {
        synchronized (lock) {
            cancelRemoveTimer();
            needRemove = true;
            if (userTouching) {
                VaLog.d(TAG, "[startRemoveFloatWindowTimer] is touching, start timer after "
                        + "touch up/cancel, return.");
                return;
            }
            // With the soft keyboard shown no timer starts, but needRemove stays set, so the next
            // touch up starts it.
            if (AppManager.RECOGNIZE.isSoftInputShow()) {
                VaLog.d(TAG, "[startRemoveFloatWindowTimer] isSoftInputShow");
                return;
            }
            VaLog.d(TAG, "[startRemoveFloatWindowTimer] isNeedRemove= {}", needRemove);
            removeTimer = createRemoveTimer();
            removeTimer.start();
        }
    }

    public void cancelRemoveTimer() {
        VaLog.d(TAG, "[cancelRemoveFloatWindowTimer]");
        if (removeTimer != null) {
            removeTimer.cancel();
            removeTimer = null;
        }
        needRemove = false;
    }

    private static class SingletonHolder {
        public static final FloatWindowCountDownUtil INSTANCE = new FloatWindowCountDownUtil();

        public SingletonHolder() {
        }

        public static FloatWindowCountDownUtil getInstance() {
            return INSTANCE;
        }
    }
}
