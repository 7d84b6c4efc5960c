package com.huawei.hms.maps.internal;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.maps.HuaweiMapOptions;

/**
 * Stand-in for HMS Map Kit's module loader (obfuscated class mbs, not served by any registry): the
 * map module runs in this process, so its context is the app's and its creator makes stand-in
 * delegates.
 */
public final class mbs {
    private static volatile Context context;

    private static volatile boolean loading;

    private mbs() {
    }

    /** Remembers the activity's application context. */
    public static void c(Activity activity) {
        context = activity == null ? null : activity.getApplicationContext();
    }

    /** Marks the module as being loaded. */
    public static void b(boolean isLoading) {
        loading = isLoading;
    }

    /** Forgets the module context. */
    public static void a() {
        context = null;
        loading = false;
    }

    /** The map creator. */
    public static mad a(Activity activity) {
        c(activity);
        return new mad() {
            @Override
            public maj a(IObjectWrapper wrapper, HuaweiMapOptions options) {
                return new MapDelegate((Context) wrapper.unwrap(), options);
            }

            @Override
            public maj c(IObjectWrapper wrapper, HuaweiMapOptions options) {
                return new MapDelegate((Context) wrapper.unwrap(), options);
            }
        };
    }

    /** The map module's context. */
    public static Context b(Activity activity) {
        return activity == null ? context : activity.getApplicationContext();
    }
}
