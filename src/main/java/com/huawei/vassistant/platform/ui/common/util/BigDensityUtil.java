/*
 * Caps a configuration's densityDpi at the device's initial display density, which it reads by
 * reflection on the window manager service. capDensity only ever lowers the value, and leaves it
 * alone when the lookup returns 0.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.res.Configuration;
import android.view.Display;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 大密度工具
 */
public class BigDensityUtil {
    /**
     * 遇到大密度进行处理，如果大密度用系统的默认密度，如果没有使用原先的配置
     */
    public static void capDensity(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        int defaultDensity = getDefaultDisplayDensity();
        // For example, an initial density of 480 and a configured 560 gives 480, while a
        // configured 400 stays 400.
        if (defaultDensity > 0 && configuration.densityDpi > defaultDensity) {
            configuration.densityDpi = defaultDensity;
        }
    }

    /**
     * 系统API，获取默认密度
     */
    public static int getDefaultDisplayDensity() {
        // Calls getInitialDisplayDensity for the default display; 0 means one of the caught
        // reflection exceptions occurred or the result was not an Integer.
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getMethod("getWindowManagerService");
            method.setAccessible(true);
            Object windowManagerService = method.invoke(clazz);
            Method getInitialDisplayDensityMethod =
                windowManagerService.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensityMethod.setAccessible(true);
            Object densityObject = getInitialDisplayDensityMethod.invoke(windowManagerService, Display.DEFAULT_DISPLAY);
            if (densityObject instanceof Integer) {
                return (int) densityObject;
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException
                | ClassNotFoundException e) {
            VaLog.logWarning("BigDensityUtil", "getDefaultDisplayDensity error");
        }
        return 0;
    }
}
