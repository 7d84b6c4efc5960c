package com.huawei.sdkhiai.translate.utils;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

/**
 * grs helper
 */
public class GrsApiHelper {
    public static final String TAG = "GrsApiHelper";

    /**
     * grs agger clear cache
     */
    public static void grsClear() {
        GrsApi.forceExpire();
    }

    /**
     * grs agger init
     *
     * @param context context
     */
    public static void grsInit(Context context) {
        // An empty GrsBaseInfo is passed, so no app or country details are supplied at init.
        GrsApi.grsSdkInit(context, new GrsBaseInfo());
    }

    /**
     * grs agger query url
     *
     * @param serviceName serviceName
     * @param countryCode countryCode
     * @return url
     */
    public static String grsSyncQueryUrl(String serviceName, String countryCode) {
        // The GrsApi result is passed through as is, with no check for null or empty.
        return GrsApi.synGetGrsUrl(serviceName, countryCode);
    }
}
