/*
 * Key-value storage over a settings provider with an in-memory cache, split into two singletons:
 * one for shared entries and one for private entries. The shared flag chooses between them and is
 * passed to every SettingsProviderHelper and SettingsMemCache call. Cached reads check
 * SettingsMemCache first and fall back to the provider, while the Directly variants always read
 * the provider. Writes and deletes go to the provider first and update the cache only on success,
 * so a failed write leaves the cache unchanged. Every value is stored as a string, with booleans
 * stored as "1" or "0".
 */
package com.huawei.vassistant.phonebase.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;

public class AppShareKvStorage implements BasePlatformStorageInterface.Kv {
    private static final String TAG = "AppShareKvStorage";
    /**
     * True for the shared instance and false for the private one; it selects the store in each
     * helper and cache call.
     */
    public boolean shared;

    private AppShareKvStorage(boolean shared) {
        this.shared = shared;
    }

    /**
     * 获取实例
     *
     * @return 获取实例
     */
    public static AppShareKvStorage getShareInstance() {
        return AppShareKvStorage.SingletonShareHolder.getInstance();
    }

    /**
     * 获取私有实例
     *
     * @return 获取私有实例
     */
    public static AppShareKvStorage getPrivateInstance() {
        return AppShareKvStorage.SingletonPrivateHolder.getInstance();
    }

    private static class SingletonShareHolder {
        public static final AppShareKvStorage INSTANCE = new AppShareKvStorage(true);

        public SingletonShareHolder() {
        }

        /**
         * 获取实例
         *
         * @return 获取实例
         */
        public static AppShareKvStorage getInstance() {
            return SingletonShareHolder.INSTANCE;
        }
    }

    private static class SingletonPrivateHolder {
        public static final AppShareKvStorage INSTANCE = new AppShareKvStorage(false);

        public SingletonPrivateHolder() {
        }

        /**
         * 获取实例
         *
         * @return 获取实例
         */
        public static AppShareKvStorage getInstance() {
            return AppShareKvStorage.SingletonPrivateHolder.INSTANCE;
        }
    }

    @Override
    public boolean delete(String key) {
        boolean result = SettingsProviderHelper.removeString(shared, key);
        if (result) {
            SettingsMemCache.removeValue(key, shared);
        } else {
            VaLog.logW(TAG, "[Storage] delete key=" + key + " fail when write db");
        }
        return result;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String ret = getString(key);
        if (TextUtils.isEmpty(ret)) {
            VaLog.logW(TAG, "[Storage] getBoolean " + key + " fail with empty value");
            return defaultValue;
        }
        // Only the exact string "1" reads as true; any other non-empty value, such as "true" or
        // "0", gives false rather than defaultValue.
        return String.valueOf(1).equals(ret);
    }

    @Override
    public boolean getBooleanAndSet(String key, boolean defaultValue) {
        String ret = getString(key);
        if (TextUtils.isEmpty(ret)) {
            // On an empty value, the default is written back as "1" or "0" before it is returned.
            // The result of that write is ignored, so the default is returned even if storing it
            // fails.
            VaLog.logW(TAG, "[Storage] getBoolean " + key + " fail and set value");
            set(key, Integer.toString(defaultValue ? 1 : 0));
            return defaultValue;
        }
        return String.valueOf(1).equals(ret);
    }

    @Override
    public boolean getBooleanDirectly(String key, boolean defaultValue) {
        VaLog.logI(TAG, "[Storage] Try to getBooleanDirectly " + key);
        // Bypasses SettingsMemCache, so it returns the provider's current value even if the cache
        // holds a different one.
        String ret = SettingsProviderHelper.getString(shared, AppConfig.getAppContext().getContentResolver(), key);
        if (TextUtils.isEmpty(ret)) {
            VaLog.logW(TAG, "[Storage] getBooleanDirectly " + key + " fail with empty value");
            return defaultValue;
        }
        return String.valueOf(1).equals(ret);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        String ret = getString(key);
        // Parsing, and any fallback to defaultValue, are left to NumberUtil.parseIntOrDefault.
        return NumberUtil.parseIntOrDefault(ret, defaultValue, TAG);
    }

    @Override
    public int getIntDirectly(@NonNull String key, int defaultValue) {
        VaLog.logI(TAG, "[Storage] Try to getIntDirectly " + key);
        String ret = SettingsProviderHelper.getString(shared, AppConfig.getAppContext().getContentResolver(), key);
        if (TextUtils.isEmpty(ret)) {
            VaLog.logW(TAG, "[Storage] getIntDirectly fail with empty value");
            return defaultValue;
        }
        return NumberUtil.parseIntOrDefault(ret, defaultValue, TAG);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        String ret = getString(key);
        return NumberUtil.parseLongOrDefault(ret, defaultValue, TAG);
    }

    @Override
    public String getString(String key) {
        String ret = SettingsMemCache.getValue(key, shared);
        // An empty cached string counts as a miss, so keys stored as empty always go on to the
        // provider.
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        VaLog.logW(TAG, "[Storage] Try to get " + key + " without cache");
        // The provider result is not put into the cache, so each later miss for this key reads the
        // provider again.
        return SettingsProviderHelper.getString(shared, AppConfig.getAppContext().getContentResolver(), key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String ret = getString(key);
        // Empty and absent values both return defaultValue.
        return TextUtils.isEmpty(ret) ? defaultValue : ret;
    }

    @Override
    public String getStringDirectly(String key, String defaultValue) {
        VaLog.logI(TAG, "[Storage] Try to getStringDirectly " + key);
        String ret = SettingsProviderHelper.getString(shared, AppConfig.getAppContext().getContentResolver(), key);
        if (TextUtils.isEmpty(ret)) {
            VaLog.logW(TAG, "[Storage] getStringDirectly " + key + " fail with empty value");
            return defaultValue;
        }
        return ret;
    }

    @Override
    public boolean set(String key, String value) {
        boolean result = SettingsProviderHelper.putString(shared, AppConfig.getAppContext().getContentResolver(), key,
            value);
        if (result) {
            SettingsMemCache.putValue(key, value, shared);
        } else {
            VaLog.logW(TAG, "[Storage] set key=" + key + " fail when write db");
        }
        return result;
    }

    @Override
    public boolean set(String key, int value) {
        // Each typed setter converts its value to a string and reuses set(String, String); for
        // example, 7 becomes "7".
        return set(key, Integer.toString(value));
    }

    @Override
    public boolean set(String key, boolean value) {
        // True is stored as "1" and false as "0", which matches what the boolean getters treat as
        // true.
        return set(key, Integer.toString(value ? 1 : 0));
    }

    @Override
    public boolean set(String key, long value) {
        return set(key, Long.toString(value));
    }
}
