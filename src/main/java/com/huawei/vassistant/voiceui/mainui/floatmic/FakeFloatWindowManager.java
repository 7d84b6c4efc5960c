/*
 * Lazily created singleton that holds the system window manager and an optional fake view, and
 * removes that view when asked. Removal can come from a direct call, a main-looper handler message
 * with code 1, or the exit-event broadcast receiver. All three paths go through
 * removeFakeFloatWindow, which cancels any pending remove timer and clears fakeView, so repeated
 * removals do nothing.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 假悬浮窗管理
 */
public class FakeFloatWindowManager {
    private static final String TAG = "FakeFloatWindowManager";

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partially
     * constructed instance to another thread.
     */
    public volatile static FakeFloatWindowManager instance = null;

    public WindowManager windowManager;

    public LinearLayout fakeView;

    public Context appContext;

    private static final int REMOVE_FAKE_FLOAT_WINDOW_CODE = 1;

    public CountDownTimer removeTimer = null;

    /**
     * Bound to the main looper, so a removal requested by message runs on the UI thread whichever
     * thread sends it.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            VaLog.d(TAG, "handleMessage what {}", Integer.valueOf(msg.what));

            if (msg.what == REMOVE_FAKE_FLOAT_WINDOW_CODE) {
                removeFakeFloatWindow();
            }
        }
    };

    public static FakeFloatWindowManager getInstance() {
        // The first check skips locking once the instance exists; the second check, made under the
        // lock, stops two threads from each creating one.
        if (instance == null) {
            synchronized (FakeFloatWindowManager.class) {
                if (instance == null) {
                    instance = new FakeFloatWindowManager();
                }
            }
        }
        return instance;
    }


    public FakeFloatWindowManager() {
        appContext = AppConfig.getAppContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 删除FakeFloatWindow
     */
    public final void removeFakeFloatWindow() {
        if (fakeView != null) {
            // Cancelled first so the timer cannot trigger another removal after the view is gone.
            cancelRemoveTimer();

            // remove fake window
            windowManager.removeView(fakeView);
            // Clearing the field makes any later removal call a no-op.
            fakeView = null;
            VaLog.d(TAG, "removeFakeFloatWindow success");
        }
    }

    /**
     * cancel the timer that removes FakeFloatWindow
     */
    public void cancelRemoveTimer() {
        VaLog.d(TAG, "[cancelRemoveFakeFloatWindowTimer]");
        if (removeTimer != null) {
            removeTimer.cancel();
            // Setting the timer to null makes a repeated cancel a no-op.
            removeTimer = null;
        }
    }

    static class HiTouchNotifyReceiver extends BroadcastReceiver {
        public HiTouchNotifyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            VaLog.d(TAG, "receive hivoice exite vent from hitouch ,action is {}", action);
            // Required because an empty action is a suffix of any string and would otherwise pass
            // the endsWith check below.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // 收到Hitouch 停止开关广播
            if ("com.huawei.hivoice.exitevent".endsWith(action)) {
                // Reached when the action is the exit-event string or any suffix of it; the view
                // is removed first, then the onExitEvent hook is called.
                FakeFloatWindowManager.getInstance().removeFakeFloatWindow();
                FakeFloatWindowManager.getInstance().onExitEvent();
            } else {
                VaLog.d(TAG, "no need to receive");
            }
        }
    }

    /**
     * Hook called after an exit broadcast; it has no body here.
     */
    public void onExitEvent() {
    }
}
