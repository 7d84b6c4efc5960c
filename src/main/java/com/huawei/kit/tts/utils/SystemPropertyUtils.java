/*
 * Reads system properties to decide whether the device counts as outside the CN region, using
 * reflection for the version property and a direct helper for the region.
 */
package com.huawei.kit.tts.utils;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertyUtils {
    private static final String TAG = "SystemPropertyUtils";

    /**
     * Returns false when the version property is absent or empty. Otherwise returns true for any
     * region other than CN, compared case-insensitively, including an empty region value.
     */
    public static boolean isOverseasEmui() {
        Object emuiVersion = reflectGetProperty("android.os.SystemProperties",
                "ro.build.version.emui");
        if (emuiVersion != null && !TextUtils.isEmpty(emuiVersion.toString())) {
            return !("CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", "")));
        } else {
            TLog.logInfo(TAG, "Not EMUI, The default version is China ");
        }
        return false;
    }

    /**
     * Invokes the class's static get(String) by reflection; the receiver passed to invoke is
     * ignored for a static method. Any reflection failure is logged and yields null.
     */
    public static Object reflectGetProperty(String className, String resName) {
        Object result = null;
        TLog.logDebug(TAG, "getReflectResult");
        try {
            Class<?> sp = Class.forName(className);
            Method method = sp.getDeclaredMethod("get", String.class);
            result = method.invoke(sp, resName);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            TLog.logError(TAG, "ClassNotFoundException | NoSuchMethodException");
        } catch (IllegalAccessException e) {
            TLog.logError(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            TLog.logError(TAG, "InvocationTargetException");
        }
        return result;
    }
}
