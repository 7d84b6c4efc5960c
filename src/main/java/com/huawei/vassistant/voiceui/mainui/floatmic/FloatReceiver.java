/*
 * Turns system broadcasts into float-window teardown. Screen off, a home-key or recent-apps
 * close-dialogs broadcast, and the device shutdown action each call removeFloatWindow, which asks
 * the shared BaseFloatWindowManager to remove the window as an app exit. A user-present broadcast
 * instead tells the window's presenter that the secured screen was unlocked and strips the
 * lock-screen window flags. Null intents, empty actions and unmatched actions or reasons leave the
 * window alone.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;

public class FloatReceiver extends BroadcastReceiver {
    /**
     * Shared exit path for every dismissing broadcast, so all of them remove the window the same
     * way through the manager singleton.
     */
    public final void removeFloatWindow() {
        VaLog.i("FloatReceiver", "handleUiExit, remove float window");
        BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            VaLog.e("FloatReceiver", "onReceive action is null");
            return;
        }
        String intentAction = intent.getAction();
        VaLog.i("FloatReceiver", "intentAction =" + intentAction);
        if (TextUtils.isEmpty(intentAction)) {
            return;
        }
        if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_OFF)) {
            VaLog.d("FloatReceiver", "power button is clicked, will send " + "app exiting message to assistant commander", new Object[0]);
            // Only the screen-off branch records an exit type before removal; the other removing
            // branches leave the exit type unchanged.
            CommonOperationReport.setExitType("13");
            removeFloatWindow();
        } else if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // The reason extra tells which key closed the system dialogs; only the two reasons
            // tested below remove the window, and any other value is only logged.
            String stringExtra = SecureIntentUtil.getStringExtra(intent, "reason");
            if ("homekey".equals(stringExtra)) {
                VaLog.d("FloatReceiver", "home button is clicked, will send " + "app exiting message to assistant commander", new Object[0]);
                removeFloatWindow();
            } else if ("recentapps".equals(stringExtra)) {
                VaLog.d("FloatReceiver", "MultiTasks button is clicked, will send " + "app exiting message to assistant commander", new Object[0]);
                removeFloatWindow();
            } else {
                VaLog.d("FloatReceiver", "no need to deal with reason: {}", stringExtra);
            }
        } else if ("android.intent.action.USER_PRESENT".equals(intentAction)) {
            // The view or its presenter may be absent, and then the unlock notice is skipped, but
            // the lock-screen flags are removed either way.
            if (!(BaseFloatWindowManager.getInstance().getFloatWindowView() == null || BaseFloatWindowManager.getInstance().getFloatWindowView().getFloatPresenter() == null)) {
                BaseFloatWindowManager.getInstance().getFloatWindowView().getFloatPresenter().processSecuredScreenUnlocked();
            }
            BaseFloatWindowManager.getInstance().removeLockScreenWindowFlags();
        } else if ("com.huawei.hiassistantoversea.action.DEVICE_SHUTDOWN_SIGNAL".equals(intentAction)) {
            VaLog.d("FloatReceiver", "show shout down user interface, will send app exiting" + " message to assistant commander", new Object[0]);
            removeFloatWindow();
        } else {
            VaLog.d("FloatReceiver", "no need to receive", new Object[0]);
        }
    }
}
