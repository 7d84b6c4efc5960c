/*
 * Reads Android system properties by reflectively calling SystemProperties.get with a key and a
 * default. Small checks are built on it for log user type, country code and a debug flag.
 */
package com.huawei.sdkhiai.translate.utils;

import android.text.TextUtils;

public class SystemPropertiesUtil {
    public static final String TAG = "SystemPropertiesUtil";

    public static final String DEBUG_ON = "1";

    public static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";
    public static final String DEBUG_OFF = "0";
    public static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";
    public static final String METHOD_GET = "get";
    public static final String CHINA_BETA = "3";
    public static final String OVERSEA_BETA = "5";
    public static final String CHINA_RELEASE = "1";
    public static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";
    public static final String PROPERTY_COUNTRY_CODE = "ro.config.hw_optb";
    public static final String CHINA_CODE = "156";

    /**
     * Returns the default when reflection fails, the call returns a non-String, or the property
     * value is empty. So callers never get null back unless they pass null as the default.
     */
    public static String getProp(String key, String defaultVal) {
        String propVal = null;
        try {
            Reflect reflect = Reflect.Builder.on(SYSTEM_PROPERTIES_CLASS_NAME)
                    .create()
                    .call(METHOD_GET,
                            new Class[]{String.class, String.class});
            Object res = reflect.invoke(key, defaultVal);
            // Any non-String result returns the default right away. A reflection exception only
            // logs and then reaches the empty check below with propVal still null.
            if (res instanceof String) {
                propVal = (String) res;
            } else {
                HiAILog.e(TAG, "it's not instanceof String");
                return defaultVal;
            }
        } catch (ReflectiveOperationException e) {
            HiAILog.e(TAG, "Reflective operation error!");
        }
        if (!TextUtils.isEmpty(propVal)) {
            return propVal;
        }
        return defaultVal;
    }

    public static String getPropertyCountryCode() {
        return getProp(PROPERTY_COUNTRY_CODE, "");
    }

    public static boolean isBetaType() {
        // When the property is unset, the value falls back to CHINA_RELEASE, which gives false.
        // Only the values CHINA_BETA or OVERSEA_BETA give true.
        String logUserType = getProp(PROPERTY_LOG_USER_TYPE, CHINA_RELEASE);
        HiAILog.i(TAG, "logUserType is:" + logUserType);
        return CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType);
    }

    public static boolean isChinaArea() {
        // An unset country property gives "", so this returns false.
        return CHINA_CODE.equals(getPropertyCountryCode());
    }

    public static boolean isDebugOn() {
        String debugOnFlag = getProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        HiAILog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        // True only for exactly "1". An unset property falls back to "0".
        return DEBUG_ON.equals(debugOnFlag);
    }
}
