/*
 * Wraps android.util.Log and adds the CloudPdk_ prefix to each tag. Error, info and warn calls
 * always reach Log. Debug and verbose calls are dropped and return -1 unless both system flags,
 * checked once at class load, are on.
 */
package com.huawei.hiai.cloudpdk.utils;

import com.huawei.hiai.pdk.utils.SystemPropertiesUtil;

import android.util.Log;

public class PdkLog {

    public static final int INVALID = -1;

    /**
     * Set once in the static block below; because these flags are public and non-final, other code
     * can also change them at run time.
     */
    public static boolean sIsVLogCanPrint = false;

    public static boolean sIsDLogCanPrint = false;

    static {
        // Both conditions must hold. For example, a debug build that is not a beta type keeps
        // debug and verbose output off.
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            sIsVLogCanPrint = true;
            sIsDLogCanPrint = true;
        }
    }

    public static int d(String tag, String msg) {
        // Example: d("NetworkUtil", msg) logs under the tag CloudPdk_NetworkUtil when enabled;
        // otherwise it returns INVALID without logging.
        return sIsDLogCanPrint ? Log.d(Constants.TAG_PREFIX + tag, msg) : INVALID;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return sIsDLogCanPrint ? Log.d(Constants.TAG_PREFIX + tag, msg, tr) : INVALID;
    }

    public static int e(String tag, String msg) {
        return Log.e(Constants.TAG_PREFIX + tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(Constants.TAG_PREFIX + tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        return Log.i(Constants.TAG_PREFIX + tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(Constants.TAG_PREFIX + tag, msg, tr);
    }

    public static int v(String tag, String msg) {
        return sIsVLogCanPrint ? Log.v(Constants.TAG_PREFIX + tag, msg) : INVALID;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return sIsVLogCanPrint ? Log.v(Constants.TAG_PREFIX + tag, msg, tr) : INVALID;
    }

    public static int w(String tag, String msg) {
        return Log.w(Constants.TAG_PREFIX + tag, msg);
    }

    public static int w(String tag, Throwable tr) {
        return Log.w(Constants.TAG_PREFIX + tag, tr);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(Constants.TAG_PREFIX + tag, msg, tr);
    }
}
