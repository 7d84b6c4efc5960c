/*
 * Reads values from the platform's Settings.System table as a read-only Kv implementation, turning
 * missing entries into caller defaults. getBoolean and both getString forms go through
 * getString(key), which maps an absent setting to "".
 */
package com.huawei.vassistant.phonebase.storage;

import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 系统侧KV化配置项的查询
 *
 */
public class SystemKvStorage implements BasePlatformStorageInterface.Kv {
    private SystemKvStorage() {
    }

    public static SystemKvStorage getInstance() {
        return SystemKvStorage.SingletonHolder.get();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            VaLog.logWarning("SystemKvStorage", "[Storage] getBoolean " + key + " fail");
            return defaultValue;
        }

        // Only the exact string "1" is true; "0", "true" or any other non-empty text gives false.
        return String.valueOf(1).equals(value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Settings.System.getInt returns defaultValue when the setting is absent or is not a
        // number; getLong below behaves the same way.
        return Settings.System.getInt(AppConfig.getAppContext().getContentResolver(), key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return Settings.System.getLong(AppConfig.getAppContext().getContentResolver(), key, defaultValue);
    }

    @Override
    public String getString(String key) {
        String result = Settings.System.getString(AppConfig.getAppContext().getContentResolver(), key);
        if (result == null) {
            VaLog.logWarning("SystemKvStorage", "[Storage] get " + key + " value is empty");
            result = "";
        }

        return result;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = getString(key);
        // An empty stored string is treated like an absent one and also yields defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private static class SingletonHolder {
        public static final SystemKvStorage INSTANCE = new SystemKvStorage();

        public static SystemKvStorage get() {
            return INSTANCE;
        }
    }
}
