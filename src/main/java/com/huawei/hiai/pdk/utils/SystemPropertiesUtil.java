/*
 * Reads Android system properties by reflectively calling get on android.os.SystemProperties, and
 * turns a few of them into yes/no checks for release type, region and debugging. getProp is the
 * only place that does the lookup, and it turns every failure into the caller's default. The other
 * methods just choose a key and a default and compare the result with a constant, so a failed
 * lookup reaches them as a default value, never as an exception.
 */
package com.huawei.hiai.pdk.utils;

import com.huawei.hiai.cloudpdk.utils.Reflect;

import com.huawei.sdkhiai.translate.utils.HiAILog;

import android.text.TextUtils;

/**
 * 系统属性类
 *
 */
public class SystemPropertiesUtil {
    public static final String TAG = "SystemPropertiesUtil";
    /**
     * property 类名称
     */
    public static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";

    /**
     * property get 方法名称
     */
    public static final String METHOD_GET = "get";

    /**
     * 属性 国家码
     */
    public static final String PROPERTY_COUNTRY_CODE = "ro.config.hw_optb";

    /**
     * property 用来判断是否是测试版本或beta版本
     */
    public static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";

    /**
     * property 用来判断是否开启debug
     */
    public static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";

    /**
     * 表示中国地区的国家码
     */
    public static final String CHINA_CODE = "156";

    public static final String DEBUG_ON = "1";

    public static final String DEBUG_OFF = "0";

    /**
     * LOG_USER_TYPE=1 表示中国地区 release版本
     */
    public static final String CHINA_RELEASE = "1";

    /**
     * LOG_USER_TYPE=3 表示中国地区 beta版本
     */
    public static final String CHINA_BETA = "3";

    /**
     * LOG_USER_TYPE=5 表示海外地区 beta版本
     */
    public static final String OVERSEA_BETA = "5";

    /**
     * @param property 属性
     * @param defValue 默认值
     * @return 属性值
     */
    public static String getProp(String property, String defValue) {
        // Stays null when the reflective call throws, which sends control to the default at the
        // end.
        String ret = null;
        try {
            Object objectGet = Reflect.Builder.on(SYSTEM_PROPERTIES_CLASS_NAME)
                    .create()
                    .call(METHOD_GET, String.class, String.class)
                    .invoke(property, defValue);
            if (objectGet instanceof String) {
                ret = (String) objectGet;
            } else {
                HiAILog.e(TAG, "it's not instanceof String");
                // A non-String result returns the default at once and skips the empty check below.
                return defValue;
            }
        } catch (Exception e) {
            HiAILog.e(TAG, "getPropError");
        }
        // An empty value counts as unset, so a property that exists but is set to "" still yields
        // defValue.
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        return defValue;
    }

    /**
     * 获取手机的国家码
     *
     * @return 国家码
     */
    public static String getPropertyCountryCode() {
        return getProp(PROPERTY_COUNTRY_CODE, "");
    }

    /**
     * 判断是否是beta版本
     *
     * @return 判断结果 true|false
     */
    public static boolean isBetaType() {
        // The default is the China release value, so a missing or unreadable property reports not
        // beta; only "3" or "5" count as beta.
        String logUserType = getProp(PROPERTY_LOG_USER_TYPE, CHINA_RELEASE);
        HiAILog.i(TAG, "logUserType is:" + logUserType);
        return CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType);
    }

    /**
     * 判断是否在中国地区
     *
     * @return 判断结果 true|false
     */
    public static boolean isChinaArea() {
        // With the empty default, an unset country code never matches.
        return CHINA_CODE.equals(getPropertyCountryCode());
    }

    /**
     * 判断是否是调试版本
     *
     * @return 判断结果 true|false
     */
    public static boolean isDebugOn() {
        // Only the exact value "1" turns debugging on; an absent, unreadable or other value gives
        // false.
        String debugOnFlag = getProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        HiAILog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }

}
