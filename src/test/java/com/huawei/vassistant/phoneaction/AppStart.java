package com.huawei.vassistant.phoneaction;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Test helper for the phone actions and wake-up: the program's start (the Application from the
 * manifest) sets up the contexts and the routers; this lets Robolectric's TelephonyManager answer for
 * a subscription id with no SIM, as Android's does.
 */
public final class AppStart {
    private AppStart() {
    }

    public static void start(Context app) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
    }
}
