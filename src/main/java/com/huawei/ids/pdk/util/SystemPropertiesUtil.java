/*
 * Reads Android system properties by reflectively calling android.os.SystemProperties.get(String,
 * String) and derives flags from them: debug mode, beta log user type and country code. IdsLog's
 * static initializer calls isDebugOn and isBetaType, and it enables debug and verbose logging only
 * when both return true.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.Reflect;

/**
 * 获取系统属性
 *
 */
public class SystemPropertiesUtil
{
    public static final String TAG = "SystemPropertiesUtil";

    public static final String PROPERTY_COUNTRY_CODE = "ro.config.hw_optb";

    public static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";

    public static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";

    public static final String CHINA_CODE = "156";

    public static final String CHINA_RELEASE = "1";

    public static final String CHINA_BETA = "3";

    public static final String OVERSEA_BETA = "5";

    public static final String DEBUG_ON = "1";

    public static final String DEBUG_OFF = "0";

    public static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";

    public static final String METHOD_GET = "get";

    /**
     * 查询系统属性
     *
     * @param property 系统属性值
     * @param defaultValue 默认返回值
     * @return String 系统属性字符串
     */
    public static String getProp(String property, String defaultValue)
    {
        String prop = null;

        try
        {
            // The property name and default are passed straight to SystemProperties.get, which
            // returns the default when the property is unset.
            Object object = Reflect.Builder.on(SYSTEM_PROPERTIES_CLASS_NAME)
                    .create()
                    .call(METHOD_GET, String.class, String.class)
                    .invoke(property, defaultValue);
            // A non-String result returns the default early; a reflection failure falls through
            // with prop still null.
            if (!(object instanceof String))
            {
                IdsLog.e(TAG, "it's not instanceof String");
                return defaultValue;
            }
            prop = (String) object;
        }
        catch (ReflectiveOperationException e)
        {
            IdsLog.e(TAG, "getPropError");
        }

        // A null or empty value is replaced by defaultValue, so callers see an empty string only
        // when they pass one as the default.
        if (!TextUtils.isEmpty(prop))
        {
            return prop;
        }

        return defaultValue;
    }

    /**
     * 获取出厂所在国家代码，大陆156
     *
     * @return 出厂所在国家代码，大陆156
     */
    public static String getPropertyCountryCode()
    {
        return getProp(PROPERTY_COUNTRY_CODE, "");
    }

    /**
     * 系统属性是否为beta版本
     *
     * @return 系统属性是否为beta版本
     */
    public static boolean isBetaType()
    {
        // When the property is unset or unreadable, CHINA_RELEASE is used; it matches neither beta
        // code, so the result is false.
        String logUserType = getProp(PROPERTY_LOG_USER_TYPE, CHINA_RELEASE);
        IdsLog.i(TAG, "logUserType is:" + logUserType);
        return CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType);
    }

    /**
     * 是否为中国地区
     *
     * @return 是否为中国地区
     */
    public static boolean isChinaArea()
    {
        return CHINA_CODE.equals(getPropertyCountryCode());
    }

    /**
     * 系统调试是否开启
     *
     * @return 系统调试是否开启
     */
    public static boolean isDebugOn()
    {
        // The DEBUG_OFF default makes an unreadable property count as debug off.
        String debugOnFlag = getProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        IdsLog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }
}
