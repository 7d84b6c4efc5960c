package com.huawei.hms.maps;

import android.content.Context;

import com.huawei.hms.maps.model.BitmapDescriptorFactory;

/**
 * MapsInitializer is used to initialize Huawei Map.
 */
public final class MapsInitializer {

    public static boolean initialized = false;

    /**
     * Initialize the Maps SDK by handing the context to the bitmap descriptor factory.
     *
     * @param context An Android context for the application.
     * @return an integer code indicating the initialization result, always 0.
     */
    public static synchronized int initialize(Context context) {
        BitmapDescriptorFactory.setContext(context);
        return 0;
    }

    /**
     * Set api key
     *
     * @param apikey Api Key
     */
    public static void setApiKey(String apikey) {
        MapClientIdentify.a(apikey);
    }
}
