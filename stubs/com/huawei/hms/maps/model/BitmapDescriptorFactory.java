package com.huawei.hms.maps.model;

import android.content.Context;

/**
 * Stand-in for HMS Map Kit's BitmapDescriptorFactory (not served by any registry): keeps the
 * context that marker icons are made from.
 */
public final class BitmapDescriptorFactory {
    private static volatile Context context;

    private BitmapDescriptorFactory() {
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
