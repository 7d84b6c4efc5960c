package com.huawei.hiai.cloudpdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.Optional;

/**
 * Preference helpers over device-protected storage. When preferences cannot be obtained, every
 * getter returns its default and every writer returns false. Methods taking a preference name use
 * that named file and the others use the default file, so the two groups never see each other's
 * keys.
 */
public class SpUtil {
    public static final String TAG = "SpUtil";

    /**
     * 获取默认SharedPreference
     *
     * @param context 上下文
     * @return SharedPreference
     */
    public static Optional<SharedPreferences> getDefaultSharedPreferences(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "context is null at getDefaultSharedPreferences");
            return Optional.empty();
        }
        // Device-protected storage keeps the data readable before the user unlocks the device.
        // ContextCompat returns null on releases without it, and the fallback then uses the normal
        // context, whose files are separate from the device-protected ones.
        Context storageContext = ContextCompat.createDeviceProtectedStorageContext(context);
        if (storageContext == null) {
            PdkLog.w(TAG, "storageContext is null at getDefaultSharedPreferences");
            storageContext = context;
        }
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(storageContext);
        } catch(IllegalStateException illegalStateException) {
            PdkLog.e(TAG, "getDefaultSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(sharedPreferences);
    }

    /**
     * 获取SharedPreference
     *
     * @param context 上下文
     * @param name 名称
     * @return SharedPreference
     */
    public static Optional<SharedPreferences> getSharedPreferences(Context context, String name) {
        if (context == null) {
            PdkLog.e(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        Context storageContext = ContextCompat.createDeviceProtectedStorageContext(context);
        if (storageContext == null) {
            PdkLog.w(TAG, "storageContext is null at getSharedPreferences");
            storageContext = context;
        }
        SharedPreferences sharedPreferences = null;
        try {
            // MODE_PRIVATE keeps the file private to this app.
            sharedPreferences = storageContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch(IllegalStateException illegalStateException) {
            PdkLog.e(TAG, "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(sharedPreferences);
    }

    /**
     * 获取布尔值
     *
     * @param context 上下文
     * @param prefsId 首选项id
     * @param defValue 首选项的默认值
     * @return 首选项布尔值
     */
    public static boolean getPrefBoolean(Context context, String prefsId, boolean defValue) {
        SharedPreferences sp =
            getDefaultSharedPreferences(context).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at getPrefBoolean");
            return defValue;
        }

        // A value stored under prefsId with another type throws ClassCastException here, and it is
        // not caught.
        return sp.getBoolean(prefsId, defValue);
    }

    /**
     * 获取整数值
     *
     * @param context 上下文
     * @param prefsId 首选项id
     * @param defValue 首选项的默认值
     * @return 首选项整数值
     */
    public static int getPrefInt(Context context, String prefsId, int defValue) {
        SharedPreferences sp =
            getDefaultSharedPreferences(context).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at getPrefInt");
            return defValue;
        }

        // A value stored under prefsId with another type throws ClassCastException here, and it is
        // not caught.
        return sp.getInt(prefsId, defValue);
    }

    /**
     * 获取长值
     *
     * @param context 上下文
     * @param prefsId 首选项id
     * @param defValue 首选项的默认值
     * @return 首选项长值
     */
    public static long getPrefLong(Context context, String prefsId, long defValue) {
        SharedPreferences sp =
            getDefaultSharedPreferences(context).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at getPrefLong");
            return defValue;
        }
        return sp.getLong(prefsId, defValue);
    }

    /**
     * 获取字符串值
     *
     * @param context 上下文
     * @param prefsId 首选项id
     * @param defValue 首选项的默认值
     * @return 首选项字符串值
     */
    public static String getPrefString(Context context, String prefsId, String defValue) {
        SharedPreferences sp =
            getDefaultSharedPreferences(context).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at getPrefString");
            return defValue;
        }

        return sp.getString(prefsId, defValue);
    }

    /**
     * 获取Sp映射
     *
     * @param context 上下文
     * @return sp映射
     */
    public static Map<String, ?> getAllData(Context context) {
        SharedPreferences sp =
                getDefaultSharedPreferences(context).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at getAllData");
            // A fresh empty map is returned on failure; writing into it persists nothing.
            return new ArrayMap<>();
        }
        // The map comes straight from SharedPreferences and must not be modified.
        return sp.getAll();
    }

    /**
     * 通过preName获取String
     *
     * @param context 上下文
     * @param preName 首选项名称
     * @param prefsId 首选项id
     * @param defValue 首选项的默认值
     * @return 首选项字符串值
     */
    public static String getPrefStringByPrefName(Context context, String preName, String prefsId,
            String defValue) {
        SharedPreferences sp =
                getSharedPreferences(context, preName).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at getPrefStringByPrefName");
            return defValue;
        }
        return sp.getString(prefsId, defValue);
    }

    /**
     * 获取SpMap
     *
     * @param context 上下文
     * @param prefName PrefName
     * @return 获取sp的映射
     */
    public static Map<String, ?> getAllDataByPrefName(Context context, String prefName) {
        SharedPreferences sp =
            getSharedPreferences(context, prefName).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at getAllDataByPrefName");
            return new ArrayMap<>();
        }
        return sp.getAll();
    }

    /**
     * 通过prefsId去除首选项值
     *
     * @param context 上下文
     * @param prefsId 首选项id
     * @return 布尔值
     */
    public static boolean removePref(Context context, String prefsId) {
        SharedPreferences sp =
            getDefaultSharedPreferences(context).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at removePref");
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.remove(prefsId);
        // commit() writes synchronously on the calling thread and returns false if the write to
        // disk fails.
        return editor.commit();
    }

    /**
     * 通过preName去除首选项值
     *
     * @param context 上下文
     * @param preName 首选项名称
     * @param prefsId prefsId
     * @return 布尔值
     */
    public static boolean removePrefStringByPrefName(Context context, String preName, String prefsId) {
        SharedPreferences sp =
            getSharedPreferences(context, preName).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at removePrefStringByPrefName");
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.remove(prefsId);
        return editor.commit();
    }

    /**
     * 保存首选项Boolean.
     *
     * @param context 上下文
     * @param prefsId 首选项id
     * @param value 首选项Boolean
     * @return 是否保存成功
     */
    public static boolean storePrefBoolean(Context context, String prefsId, boolean value) {
        SharedPreferences sp =
            getDefaultSharedPreferences(context).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at storePrefBoolean");
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(prefsId, value);
        return editor.commit();
    }

    /**
     * 保存首选项Int.
     *
     * @param context 上下文
     * @param prefsId 首选项id
     * @param value 首选项Int
     * @return 是否保存成功
     */
    public static boolean storePrefInt(Context context, String prefsId, int value) {
        SharedPreferences sp =
            getDefaultSharedPreferences(context).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at storePrefInt");
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(prefsId, value);
        return editor.commit();
    }

    /**
     * 保存首选项Long.
     *
     * @param context 上下文
     * @param prefsId 首选项id
     * @param value 首选项Long
     * @return 布尔值
     */
    public static boolean storePrefLong(Context context, String prefsId, long value) {
        SharedPreferences sp =
            getDefaultSharedPreferences(context).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at storePrefLong");
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(prefsId, value);
        return editor.commit();
    }

    /**
     * 保存首选项String.
     *
     * @param context 上下文
     * @param prefsId 首选项id
     * @param value 首选项String
     * @return 是否保存成功
     */
    public static boolean storePrefString(Context context, String prefsId, String value) {
        SharedPreferences sp =
            getDefaultSharedPreferences(context).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at storePrefString");
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key instead of storing null.
        editor.putString(prefsId, value);
        return editor.commit();
    }

    /**
     * 通过preName存储String
     *
     * @param context 上下文
     * @param prefsId 首选项id
     * @param preName preName
     * @param value 首选项String
     * @return 是否保存成功
     */
    public static boolean storePrefStringByPrefName(Context context, String preName, String prefsId,
            String value) {
        SharedPreferences sp =
                getSharedPreferences(context, preName).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at storePrefStringByPrefName");
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key instead of storing null.
        editor.putString(prefsId, value);
        return editor.commit();
    }

    /**
     * getPrefString
     *
     * @param context 上下文
     * @param prefName    首选项名称
     * @param prefsId     首选项id
     * @param retrunValue 返回值，首选项的值
     * @return 首选项String，如果不存在，返回retrunValue
     */
    public static String getPrefString(Context context, String prefName, String prefsId, String retrunValue) {
        // Overloads are selected by argument count: this four-argument form reads the named file,
        // while the three-argument getPrefString reads the default file.
        SharedPreferences sp =
                getSharedPreferences(context, prefName).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at getPrefString");
            return retrunValue;
        }

        return sp.getString(prefsId, retrunValue);
    }

    /**
     * storePrefString
     *
     * @param context 上下文
     * @param prefName 首选项名称
     * @param prefsId 首选项id
     * @param value 首选项值
     * @return 布尔值
     */
    public static boolean storePrefString(Context context, String prefName, String prefsId, String value) {
        // This has the same effect as storePrefStringByPrefName. The three-argument
        // storePrefString writes to the default file instead.
        SharedPreferences sp =
                getSharedPreferences(context, prefName).orElse(null);
        if (sp == null) {
            PdkLog.e(TAG, "preferences is null at storeGrsPrefUrl");
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(prefsId, value);
        return editor.commit();
    }

}
