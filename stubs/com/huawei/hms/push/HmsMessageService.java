package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for HMS Push Kit's com.huawei.hms.push.HmsMessageService (not served by any
 * registry): the service that push messages and new tokens are delivered to. With no push
 * server, nothing is delivered; the callbacks are there for subclasses.
 */
public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
        onNewToken(token);
    }
}
