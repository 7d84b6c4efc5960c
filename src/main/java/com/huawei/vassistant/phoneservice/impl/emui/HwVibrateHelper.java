/*
 * Drives the vibrator extension by reflection so this code loads without it. A static initializer
 * looks up com.huawei.android.os.VibratorEx and creates one shared instance; isHwVibratorSupported
 * asks that instance whether an effect type is supported, and doHwVibrate checks support before
 * invoking setHwVibrator. The class and instance live in static fields, and when loading fails the
 * null checks make both methods return false.
 */
package com.huawei.vassistant.phoneservice.impl.emui;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwVibrateHelper {
    private static final String TAG = "HwVibrateHelper";
    public static Class<?> vibratorClass;
    public static Object vibratorInstance;

    static {
        try {
            vibratorClass = Class.forName("com.huawei.android.os.VibratorEx");
            if (vibratorClass != null) {
                // Needs an accessible no-argument constructor; a failure is logged and leaves
                // vibratorInstance null, which makes both methods below return false.
                vibratorInstance = vibratorClass.newInstance();
            }
        } catch (ClassNotFoundException e) {
            VaLog.logWarning(TAG, "ClassNotFoundException");
        } catch (IllegalAccessException e) {
            VaLog.logWarning(TAG, "IllegalAccessException");
        } catch (InstantiationException e) {
            VaLog.logWarning(TAG, "InstantiationException");
        }
    }

    public static boolean isHwVibratorSupported(String type) {
        try {
            if (vibratorInstance == null) {
                return false;
            }

            if (vibratorClass == null) {
                return false;
            }

            // The method is looked up again on each call; if it is missing, that is logged and the
            // type is reported unsupported.
            Method method = vibratorClass.getMethod("isSupportHwVibrator", String.class);
            if (method == null) {
                return false;
            }

            Object returnValue = method.invoke(vibratorInstance, type);
            boolean bCanUse = false;

            // Any non-Boolean result, including null, counts as unsupported.
            if (returnValue instanceof Boolean) {
                bCanUse = ((Boolean) returnValue).booleanValue();
            }

            return bCanUse;
        } catch (NoSuchMethodException e) {
            VaLog.logWarning(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.logWarning(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.logWarning(TAG, "InvocationTargetException");
        }
        return false;
    }

    public static final boolean doHwVibrate(String type) {
        if (vibratorInstance == null) {
            return false;
        }

        if (vibratorClass == null) {
            return false;
        }

        // Support is checked first, so an unsupported type returns false without calling
        // setHwVibrator.
        if (!isHwVibratorSupported(type)) {
            return false;
        }

        try {
            Method method = vibratorClass.getMethod("setHwVibrator", String.class);
            if (method == null) {
                return true;
            }

            // The return value is ignored, so true means only that the call did not throw;
            // exceptions raised inside it arrive as InvocationTargetException and give false.
            method.invoke(vibratorInstance, type);

            return true;
        } catch (IllegalAccessException e) {
            VaLog.logWarning(TAG, "Call doVibrateEx IllegalAccessException Exception.");
        } catch (InvocationTargetException e) {
            VaLog.logWarning(TAG, "Call doVibrateEx InvocationTargetException Exception.");
        } catch (NoSuchMethodException e) {
            VaLog.logWarning(TAG, "NoSuchMethodException");
        }
        return false;
    }
}
