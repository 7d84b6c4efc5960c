package com.huawei.kit.tts.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Optional;

/**
 * Null-tolerant helpers over private SharedPreferences. On failure they log and fall back instead
 * of throwing.
 */
public class SpUtil {
    public static final String TAG = "SpUtil";

    /**
     * Gets shared preferences with SharedPreferences name.
     * @param context context
     * @param name preferences name
     * @return Gets shared preferences with SharedPreferences name.
     */
    public static Optional<SharedPreferences> getPreferences(Context context, String name) {
        // Empty both for a null context and when getSharedPreferences throws
        // IllegalStateException.
        if (context == null) {
            TLog.logError(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        SharedPreferences preferences = null;
        try {
            // MODE_PRIVATE limits access to the calling app.
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (IllegalStateException ex) {
            TLog.logError(TAG, "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(preferences);
    }

    /**
     * Store key-value properties into SP by name.
     * @param context context
     * @param preferencesName preferencesName
     * @param key key
     * @param value value
     * @return whether the value was committed
     */
    public static boolean storePrefString(Context context, String preferencesName, String key, String value) {
        SharedPreferences preferences = getPreferences(context, preferencesName).orElse(null);
        if (preferences == null) {
            TLog.logError(TAG, "preferences is null at storeGrsPrefUrl");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns false if the write fails, unlike apply.
        return editor.commit();
    }

    /**
     * Get value from SP with key and preferencesName by String type.
     * @param context context
     * @param preferencesName preferencesName
     * @param key key
     * @param defaultValue defaultValue
     * @return get string value
     */
    public static String getPrefString(Context context, String preferencesName, String key, String defaultValue) {
        SharedPreferences preferences = getPreferences(context, preferencesName).orElse(null);
        if (preferences == null) {
            TLog.logError(TAG, "preferences is null at getPrefString");
            // defaultValue is returned both when preferences are unavailable and when the key is
            // absent.
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }
}
