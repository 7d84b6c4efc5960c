/*
 * Receives push callbacks and only logs them: the message payload is never read, and each new
 * token, with or without its extra bundle, is passed to VaLog.logIfEnabled.
 */
package com.huawei.vassistant.voiceui.notification;

import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 华为推送消息服务
 */

public class PushKitService extends HmsMessageService {
    public static final String TAG = "PushKitService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        VaLog.logInfoOrError(TAG, "onMessageReceived is called");
    }

    @Override
    public void onNewToken(String token) {
        VaLog.logIfEnabled(TAG, "onNewToken:{}", token);
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        VaLog.logIfEnabled(TAG, "onNewToken {} with bundle {}", token, bundle);
    }
}
