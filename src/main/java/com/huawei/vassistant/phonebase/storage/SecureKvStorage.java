/*
 * Stores key/value pairs directly in Settings.Secure through the application's content resolver,
 * with no caching. Each call reads or writes system settings, and writing them requires the
 * WRITE_SECURE_SETTINGS permission. Booleans are saved as the strings "1" or "0" and read back by
 * comparing with "1". getString maps a missing key to "", which getBoolean and getString(key,
 * default) then treat as absent.
 */
package com.huawei.vassistant.phonebase.storage;

import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Secure key/value pair storage
 *
 */
public class SecureKvStorage implements BasePlatformStorageInterface.Kv {
    private static final String TAG = "SecureKvStorage";

    private SecureKvStorage() {}

    /**
     * single instance
     *
     * @return single instance
     */
    public static SecureKvStorage getInstance() {
        return SecureKvStorage.SingletonHolder.getInstance();

    }

    @Override
    public boolean set(String key, boolean value) {
        // true becomes "1" and false becomes "0". The value is stored as a string, so getBoolean
        // can read it back.
        return set(key, Integer.toString(value ? 1 : 0));
    }

    @Override
    public boolean set(String key, int value) {
        // Returns true when the system accepted the value.
        return Settings.Secure.putInt(AppConfig.getAppContext().getContentResolver(), key, value);
    }

    @Override
    public boolean set(String key, String value) {
        return Settings.Secure.putString(AppConfig.getAppContext().getContentResolver(), key, value);
    }

    @Override
    public boolean set(String key, long value) {
        return Settings.Secure.putLong(AppConfig.getAppContext().getContentResolver(), key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        // Covers a missing key too, because getString returns "" for it.
        if (TextUtils.isEmpty(value)) {
            VaLog.logWarning(TAG, "[Storage] getBoolean " + key + " fail");
            return defaultValue;
        }

        // Only exactly "1" is true. Any other non-empty value, such as "0" or "true", reads as
        // false.
        return String.valueOf(1).equals(value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Settings.Secure.getInt returns defaultValue when the key is missing or its value does
        // not parse as an int.
        return Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(), key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return Settings.Secure.getLong(AppConfig.getAppContext().getContentResolver(), key, defaultValue);
    }

    @Override
    public String getString(String key) {
        String ret = Settings.Secure.getString(AppConfig.getAppContext().getContentResolver(), key);

        // null means the key has never been set.
        if (ret == null) {
            VaLog.logWarning(TAG, "[Storage] get " + key + " value is empty");
            return "";
        }

        return ret;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = getString(key);

        // A stored empty string cannot be told apart from a missing key, and both yield
        // defaultValue.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return value;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, creating the one shared
     * instance.
     */
    private static class SingletonHolder {
        public static final SecureKvStorage INSTANCE = new SecureKvStorage();

        public static SecureKvStorage getInstance() {
            return INSTANCE;
        }
    }
}
