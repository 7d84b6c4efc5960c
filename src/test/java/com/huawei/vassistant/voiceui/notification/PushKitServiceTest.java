/*
 * Resolves the service from the messaging intent through the package manager and builds it with
 * Robolectric from that intent. It hands the service a message wrapping a bundle with a JSON data
 * string, then checks the captured log lines.
 */
package com.huawei.vassistant.voiceui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.push.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The push service: the push framework finds it by the messaging action and hands it a message,
 * which it only logs.
 */
@RunWith(RobolectricTestRunner.class)
public class PushKitServiceTest {
    @Test
    public void messageFromThePushFrameworkIsLogged() {
        Intent intent = new Intent("com.huawei.push.action.MESSAGING_EVENT")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveService finds this class only if the manifest declares it for this action in this
        // package, so the name check also covers the manifest entry.
        assertEquals(PushKitService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(intent, 0).serviceInfo.name);
        Bundle data = new Bundle();
        data.putString("data", "{\"title\":\"hi\"}");

        Robolectric.buildService(PushKitService.class, intent).create().get()
                .onMessageReceived(new RemoteMessage(data));

        // Log tags carry the "HwVA " prefix before the service's TAG, so the lookup must use the
        // same full tag.
        assertTrue(ShadowLog.getLogsForTag("HwVA " + PushKitService.TAG).stream()
                .anyMatch(log -> "onMessageReceived is called".equals(log.msg)));
    }
}
