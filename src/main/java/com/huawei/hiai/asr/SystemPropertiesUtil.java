/*
 * Reads Android system properties by calling the hidden SystemProperties.get(String, String)
 * through reflection, and derives a beta flag and a debug flag from them. getStringProp returns
 * the caller's default in three cases: an empty property name, any of the caught reflection
 * failures, or an empty property value. isBetaType and isDebugOn pass their own defaults and
 * compare the result with fixed codes.
 */
package com.huawei.hiai.asr;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesUtil {
    public static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";
    public static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";
    public static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";
    public static final String METHOD_GET = "get";

    public static final String TAG = "SystemPropertiesUtil";

    public static final String DEBUG_ON = "1";
    public static final String DEBUG_OFF = "0";
    public static final String CHINA_RELEASE = "1";
    public static final String CHINA_BETA = "3";
    public static final String OVERSEA_BETA = "5";

    public static String getStringProp(String property, String defaultValue) {
        String substitute = defaultValue;

        if (TextUtils.isEmpty(property)) {
            return substitute;
        }

        try {
            Class<?> clazz = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);

            Method getMethod = clazz.getMethod(METHOD_GET, String.class, String.class);

            // get is static, so invoke ignores the Class object passed as the receiver.
            Object result = getMethod.invoke(clazz, property, defaultValue);

            // A non-string result leaves substitute at the default, so the default is returned.
            if (result instanceof String) {
                substitute = (String) result;
            }
            // An empty property value counts as unset and falls through to return the default.
            if (!TextUtils.isEmpty(substitute)) {
                return substitute;
            }
        } catch (ClassNotFoundException exception) {
            AsrLog.e(TAG, "getStringProp ClassNotFoundException");
        } catch (NoSuchMethodException exception) {
            AsrLog.e(TAG, "getStringProp NoSuchMethodException");
        } catch (SecurityException exception) {
            AsrLog.e(TAG, "getStringProp SecurityException");
        } catch (IllegalAccessException exception) {
            AsrLog.e(TAG, "getStringProp IllegalAccessException");
        } catch (IllegalArgumentException exception) {
            AsrLog.e(TAG, "getStringProp IllegalArgumentException");
        } catch (InvocationTargetException exception) {
            AsrLog.e(TAG, "getStringProp InvocationTargetException");
        }
        // Reached after any caught exception, or when the value read is empty.
        return defaultValue;
    }

    public static boolean isBetaType() {
        // An absent property defaults to the release code, so it counts as not beta. Only the
        // codes "3" and "5" return true.
        String logUserType = getStringProp(PROPERTY_LOG_USER_TYPE, CHINA_RELEASE);
        AsrLog.i(TAG, "logUserType is:" + logUserType);
        if (CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType)) {
            return true;
        }
        return false;
    }

    public static boolean isDebugOn() {
        // An absent property defaults to "0", so debug is on only when the property is exactly
        // "1".
        String debugOnFlag = getStringProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        AsrLog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        if (DEBUG_ON.equals(debugOnFlag)) {
            return true;
        }
        return false;
    }
}
