package com.huawei.vassistant.phoneaction;

import android.content.Context;

import com.huawei.vassistant.host.DeviceSetup;

/**
 * Test helper for the phone actions and wake-up: the program's start (the Application from the
 * manifest) sets up the contexts and the routers; this lets Robolectric's TelephonyManager answer for
 * a subscription id with no SIM, as Android's does.
 */
public final class AppStart {
    private AppStart() {
    }

    public static void start(Context app) {
        DeviceSetup.answerForDefaultSubscription(app);
    }
}
