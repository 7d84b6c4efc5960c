/*
 * Keeps one shared broadcast receiver that records an exit type when the user leaves by a system
 * button. Screen-off, a system-dialog close whose reason is homekey or recentapps, and the device
 * shutdown signal action each call CommonOperationReport.setExitType with "2"; any other action or
 * reason is only logged. Nothing here registers the receiver, so its user must register it for
 * these actions.
 */
package com.huawei.vassistant.phonebase.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * This receiver is used for input report.
 */
public class ButtonReceiverReport {
    /**
     * One instance is shared through this static field, so registering and unregistering must pass
     * this same object.
     */
    public static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is logged as an error and ignored; an empty or null action returns
            // after only the debug log.
            if (intent == null) {
                VaLog.error("ButtonReceiverReport", "onReceive action is null");
                return;
            }
            String intentAction = intent.getAction();
            VaLog.debug("ButtonReceiverReport", "intentAction ={}", intentAction);
            if (TextUtils.isEmpty(intentAction)) {
                return;
            }
            if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_OFF)) {
                VaLog.debug("ButtonReceiverReport",
                    "power button is clicked, will send app exiting message to assistant commander");
                CommonOperationReport.setExitType("2");
            } else if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // This action is also sent for other reasons, so only the homekey and recentapps
                // reasons set the exit type; any other reason is logged and ignored.
                String reason = SecureIntentUtil.getStringExtra(intent, "reason");
                if ("homekey".equals(reason)) {
                    VaLog.debug("ButtonReceiverReport",
                        "home button is clicked, will send app exiting message to assistant commander");
                    CommonOperationReport.setExitType("2");
                } else if ("recentapps".equals(reason)) {
                    VaLog.debug("ButtonReceiverReport",
                        "MultiTasks button is clicked, will send app exiting message to assistant commander");
                    CommonOperationReport.setExitType("2");
                } else {
                    VaLog.debug("ButtonReceiverReport", "no need to deal with reason: {}", reason);
                }
            } else if (TextUtils.equals(intentAction, "com.huawei.hiassistantoversea.action.DEVICE_SHUTDOWN_SIGNAL")) {
                VaLog.debug("ButtonReceiverReport",
                    "shutdown button is clicked, will send app exiting message to assistant commander");
                CommonOperationReport.setExitType("2");
            } else {
                VaLog.debug("ButtonReceiverReport", "no need to receive");
            }
        }
    };
}
