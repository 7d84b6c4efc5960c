/*
 * Reads key/value settings from Android's system-wide Settings.Global store, using the
 * application's content resolver. One shared instance is exposed through a holder class.
 * getBoolean and the defaulted getString both build on the single-argument getString, which turns
 * a missing key into an empty string.
 */
package com.huawei.vassistant.phonebase.storage;

import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 手机端存取策略实现
 */
public class GlobalKvStorage implements BasePlatformStorageInterface.Kv {
    private static final String TAG = "GlobalKvStorage";

    /**
     * The JVM initializes the holder class only on first use, so INSTANCE is created lazily and
     * exactly once without explicit locking.
     */
    private static class SingletonHolder {
        public static final GlobalKvStorage INSTANCE = new GlobalKvStorage();

        public SingletonHolder() {
        }

        public static GlobalKvStorage getInstance() {
            return INSTANCE;
        }
    }

    private GlobalKvStorage() {
    }

    public static GlobalKvStorage getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return Settings.Global.getInt(AppConfig.getAppContext().getContentResolver(), key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return Settings.Global.getLong(AppConfig.getAppContext().getContentResolver(), key, defaultValue);
    }

    @Override
    public String getString(String key) {
        // Settings.Global.getString returns null when the key is not stored.
        String string = Settings.Global.getString(AppConfig.getAppContext().getContentResolver(), key);
        if (string != null) {
            return string;
        }
        VaLog.e(TAG, "[Storage] get " + key + " value is empty");
        // A missing key yields "" rather than null, which the callers below treat as "not set".
        return "";
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String string = getString(key);
        if (TextUtils.isEmpty(string)) {
            VaLog.e(TAG, "[Storage] getBoolean " + key + " fail");
            return defaultValue;
        }
        // Only the exact string "1" gives true. For example, "1" gives true while "0" or "true"
        // give false, and a missing or empty value gives defaultValue.
        return String.valueOf(1).equals(string);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String string = getString(key);
        // A key that is stored with an empty value also falls back to defaultValue.
        return TextUtils.isEmpty(string) ? defaultValue : string;
    }
}
