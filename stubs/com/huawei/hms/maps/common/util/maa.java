package com.huawei.hms.maps.common.util;

import android.content.Context;

import com.huawei.agconnect.config.AGConnectServicesConfig;

/**
 * Stand-in for HMS Map Kit's client info helper (obfuscated class maa, not served by any registry):
 * the api key and app id come from the app's AGConnect settings.
 */
public final class maa {
    private static volatile Context context;

    private maa() {
    }

    public static void a(Context ctx) {
        context = ctx;
    }

    /** The app id. */
    public static String b(Context ctx) {
        return AGConnectServicesConfig.fromContext(ctx).getString("client/app_id");
    }

    /** The api key. */
    public static String c(Context ctx) {
        return AGConnectServicesConfig.fromContext(ctx).getString("client/api_key");
    }
}
