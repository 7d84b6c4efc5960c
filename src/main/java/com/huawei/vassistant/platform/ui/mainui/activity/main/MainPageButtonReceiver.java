/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts and only logs whether the reason was the home
 * key. The registered flag makes registering and unregistering safe to repeat;
 * IassistantFsActivity registers in onResume and unregisters in onPause.
 */
package com.huawei.vassistant.platform.ui.mainui.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

public class MainPageButtonReceiver extends BroadcastReceiver {
    private static final String TAG = "MainPageButtonReceiver";
    /**
     * Tracks registration here because Android gives no way to ask whether a receiver is
     * registered. It blocks double registration and unregistering a receiver that is not
     * registered.
     */
    public boolean registered = false;

    /**
     * 注册按钮监听器
     *
     * @param context context
     */
    public void registerButtonReceiver(Context context) {
        if (context == null) {
            VaLog.warn(TAG, "registerButtonReceiver context null");
            return;
        }
        if (registered) {
            VaLog.warn(TAG, "registerButtonReceiver have registered");
            return;
        }
        // Only broadcasters holding INJECT_EVENTS can deliver to this receiver.
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), "android.permission.INJECT_EVENTS", null);
        registered = true;
    }

    /**
     * 取消按钮监听器
     *
     * @param context context
     */
    public void unregisterButtonReceiver(Context context) {
        if (context == null) {
            VaLog.warn(TAG, "unRegisterButtonReceiver context null");
            return;
        }
        if (!registered) {
            VaLog.warn(TAG, "unRegisterButtonReceiver not registered");
            return;
        }
        // The flag is cleared even when unregisterReceiver throws, so the next register call is
        // not blocked.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "unregisterReceiver Exception");
        }
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            VaLog.warn(TAG, "null intent");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = SecureIntentUtil.getStringExtra(intent, "reason");
            // Only the homekey reason gets its own log; every other reason, null included, is
            // logged as is.
            if ("homekey".equals(reason)) {
                VaLog.debug(TAG, "home button is clicked");
            } else {
                // 暂不支持，打印日志即可
                VaLog.debug(TAG, "no need to deal with reason: {}", reason);
            }
        }
    }
}
