/*
 * Broadcast receiver that removes the floating window through the window manager when the exit
 * event action arrives; null intents and empty actions are ignored.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 接收hitouch发出的hivoice退出事件
 *
 */
public class HiTouchNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            VaLog.logError("HiTouchNotifyReceiver","onReceive action is null");
            return;
        }
        String action = intent.getAction();
        VaLog.logIfEnabled("HiTouchNotifyReceiver", "receive hivoice exite vent from hitouch ,action is {}", action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // The check passes when the action equals the exit event string or is a trailing part of
        // it; any other action is only logged.
        if ("com.huawei.hivoice.exitevent".endsWith(action)) {
            VaLog.logInfoOrError("HiTouchNotifyReceiver", "ACTION_HIVOICE_EXIT_EVENT");
            BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
        } else {
            VaLog.logIfEnabled("HiTouchNotifyReceiver", "no need to receive");
        }

    }
}
