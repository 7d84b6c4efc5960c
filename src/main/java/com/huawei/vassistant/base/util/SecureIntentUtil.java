/*
 * Reads and writes Intent and Bundle extras while catching any RuntimeException, so a bundle that
 * cannot be unparcelled is logged and answered with null, false or the caller's default instead of
 * throwing. The extra accessors also treat a null Intent or Bundle as absent. enableParcelDefuse
 * reaches BaseBundle.setShouldDefuse through reflection and only logs when that fails.
 */
package com.huawei.vassistant.base.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 安全Intent工具类
 *
 */
public class SecureIntentUtil {
    private static final String TAG = "SecureIntentUtil";
    private static final String SET_SHOULD_DEFUSE_METHOD = "setShouldDefuse";

    public static String getStringExtra(Intent intent, String key) {
        // result stays null when the intent is null, the key is absent or the read fails, so
        // callers must handle null.
        String result = null;
        try {
            if (intent != null) {
                result = intent.getStringExtra(key);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "getStringExtra is error");
        }
        return result;
    }

    public static ArrayList<String> getStringArrayListExtra(Intent intent, String key) {
        ArrayList<String> result = null;
        try {
            if (intent != null) {
                result = intent.getStringArrayListExtra(key);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "getStringArrayListExtra is error");
        }
        return result;
    }

    /**
     * secureIntentHasKey
     * @param intent intent
     * @param key key var
     * @return hasExtra
     */
    public static boolean hasExtra(Intent intent, String key) {
        // Even this presence check sits in the try block, because looking up a key can make the
        // extras unparcel.
        boolean result = false;
        try {
            if (intent != null) {
                result = intent.hasExtra(key);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "secureIntentHasKey is error");
        }
        return result;
    }

    public static void removeExtra(Intent intent, String key) {
        try {
            if (intent != null) {
                // A failure is logged and swallowed, so the caller gets no signal that the removal
                // did not happen.
                intent.removeExtra(key);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "removeExtra is error");
        }
    }

    public static String getStringExtraOrDefault(Intent intent, String key, String defaultValue) {
        String result = defaultValue;
        try {
            if (intent != null) {
                result = intent.getStringExtra(key);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "getStringExtra is error");
        }
        // A null intent, a missing key, a failed read and a value that is not a string all end
        // here as defaultValue; e.g. an absent key gives defaultValue, and a key holding x gives
        // x.
        return result == null ? defaultValue : result;
    }

    public static void putIntExtra(Intent intent, String key, int value) {
        try {
            if (intent != null) {
                // Any RuntimeException while writing is logged and swallowed, so the caller cannot
                // tell whether the value was stored.
                intent.putExtra(key, value);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "putExtra is error");
        }
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int result = defaultValue;
        try {
            if (intent != null) {
                // The same default serves as the initial result and as the fallback of
                // getIntExtra, so a failed read and a missing key return the same value.
                result = intent.getIntExtra(key, defaultValue);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "getIntExtra is error");
        }
        return result;
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        long result = defaultValue;
        try {
            if (intent != null) {
                result = intent.getLongExtra(key, defaultValue);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "getLongExtra is error");
        }
        return result;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            if (intent != null) {
                result = intent.getBooleanExtra(key, defaultValue);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "getBooleanExtra is error");
        }
        return result;
    }

    public static boolean getBooleanFromBundle(Bundle bundle) {
        boolean result = false;
        try {
            if (bundle != null) {
                // Reads with default true, so a readable bundle without that entry yields true,
                // while a null or unreadable bundle yields false.
                result = bundle.getBoolean("", true);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "bundle.getBoolean is error");
        }
        return result;
    }

    /**
     * A bundle is valid when it is not null and its contents can be read (unparcelled).
     */
    public static boolean isValidBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        try {
            // isEmpty forces the bundle to unparcel its contents; its return value is discarded,
            // because only whether it throws matters.
            bundle.isEmpty();
            return true;
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "bundle is invalid");
            return false;
        }
    }

    public static <T> T getParcelableExtra(Intent intent, String key, Class<T> clazz) {
        Parcelable result = null;
        try {
            if (intent != null) {
                result = intent.getParcelableExtra(key);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "getParcelableExtra is error");
        }
        // A null clazz, or a missing or unreadable extra, gives null.
        if (result == null || clazz == null) {
            return null;
        }
        // isInstance keeps a value of another Parcelable type from causing a ClassCastException;
        // such a value gives null.
        if (clazz.isInstance(result)) {
            return clazz.cast(result);
        } else {
            return null;
        }
    }

    public static void putParcelableExtra(Intent intent, String key, Parcelable value) {
        try {
            if (intent != null) {
                intent.putExtra(key, value);
            }
        } catch (RuntimeException e) {
            VaLog.logError(TAG, "putExtra is error");
        }
    }

    /**
     * 通过反射调用 BaseBundle.setShouldDefuse(true)
     */
    public static void enableParcelDefuse() {
        VaLog.logInfoOrError(TAG, "setShouldDefuse");
        try {
            // The class and method are looked up by name, and a missing class or method is only
            // logged, so the call then changes nothing.
            Class<?> bb = Class.forName("android.os.BaseBundle");
            Method m = bb.getMethod(SET_SHOULD_DEFUSE_METHOD, boolean.class);
            // setShouldDefuse is static, so Method.invoke ignores the receiver passed here.
            m.invoke(bb, true);
        } catch (ClassNotFoundException e) {
            VaLog.logError(TAG, "ClassNotFoundException in setShouldDefuse");
        } catch (NoSuchMethodException e) {
            VaLog.logError(TAG, "NoSuchMethodException in setShouldDefuse");
        } catch (InvocationTargetException e) {
            VaLog.logError(TAG, "InvocationTargetException in setShouldDefuse");
        } catch (IllegalAccessException e) {
            VaLog.logError(TAG, "IllegalAccessException in setShouldDefuse");
        } catch (Exception e) {
            VaLog.logError(TAG, "Exception in setShouldDefuse");
        }
    }

}
