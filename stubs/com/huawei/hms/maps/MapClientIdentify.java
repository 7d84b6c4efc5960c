package com.huawei.hms.maps;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.maps.internal.mad;

/**
 * Stand-in for HMS Map Kit's MapClientIdentify (not served by any registry, obfuscated members):
 * the map client's api key, app id, context and the time the first map was asked for.
 */
public class MapClientIdentify {
    private static volatile long firstRequestTime;

    private static volatile String apiKey;

    private static volatile String appId;

    private static volatile Context context;

    public static long a() {
        return firstRequestTime;
    }

    public static void a(long time) {
        firstRequestTime = time;
    }

    public static void a(String key) {
        apiKey = key;
    }

    public static void a(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static void b(String id) {
        appId = id;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Identifies the client to the map creator; true when the client is known by key or app id.
     */
    public boolean a(Activity activity, mad creator) {
        a((Context) activity);
        return creator != null && (apiKey != null || appId != null);
    }
}
