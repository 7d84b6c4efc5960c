/*
 * Key-value storage over one private SharedPreferences file named after the app package, exposed
 * as a singleton. Every read and write first calls getPreferences, which fetches the preferences
 * and keeps them in cachedPrefs. When the preferences cannot be obtained, reads return their
 * default and writes return false. Writes use commit, so they finish synchronously and report
 * success. delete falls to the interface default, which returns false, and the Directly reads fall
 * back to the plain reads.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

public class AppSharePrefsKvStorage implements BasePlatformStorageInterface.Kv {
    private static final String TAG = "AppSharePrefsKvStorage";
    /**
     * Used only to label log messages from getPreferences.
     */
    public final String setOperation = "set";
    public final String getOperation = "get";

    /**
     * Null means the preferences have not been fetched yet. After a fetch that does not throw,
     * this holds the result for the life of the singleton, including Optional.empty if the context
     * returned null.
     */
    public Optional<SharedPreferences> cachedPrefs;

    private AppSharePrefsKvStorage() {
    }

    /**
     * 获取实例
     *
     * @return 获取实例
     */
    public static AppSharePrefsKvStorage getInstance() {
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        public static final AppSharePrefsKvStorage INSTANCE = new AppSharePrefsKvStorage();

        public SingletonHolder() {
        }

        /**
         * 获取实例
         *
         * @return 获取实例
         */
        public static AppSharePrefsKvStorage getInstance() {
            return AppSharePrefsKvStorage.SingletonHolder.INSTANCE;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        Optional<SharedPreferences> sharedPref = getPreferences(key, getOperation);
        // If the key holds a value of another type, SharedPreferences.getBoolean throws
        // ClassCastException instead of returning defaultValue; the same applies to the other
        // typed getters.
        return sharedPref.map(preferences -> preferences.getBoolean(key, defaultValue)).orElse(defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Optional<SharedPreferences> sharedPref = getPreferences(key, getOperation);
        return sharedPref.map(preferences -> preferences.getInt(key, defaultValue)).orElse(defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Optional<SharedPreferences> sharedPref = getPreferences(key, getOperation);
        return sharedPref.map(preferences -> preferences.getLong(key, defaultValue)).orElse(defaultValue);
    }

    @Override
    public String getString(String key) {
        Optional<SharedPreferences> sharedPref = getPreferences(key, getOperation);
        // An absent key and unavailable preferences both give the empty string.
        return sharedPref.map(preferences -> preferences.getString(key, "")).orElse("");
    }

    @Override
    public String getString(String key, String defaultValue) {
        Optional<SharedPreferences> sharedPref = getPreferences(key, getOperation);
        return sharedPref.map(preferences -> preferences.getString(key, defaultValue)).orElse(defaultValue);
    }

    @Override
    public boolean set(String key, String value) {
        Optional<SharedPreferences> sharedPref = getPreferences(key, setOperation);
        return sharedPref.map(perf -> {
            // commit blocks until the value is written and returns false on failure; that failure
            // is logged and returned.
            if (perf.edit().putString(key, value).commit()) {
                return true;
            }
            VaLog.logW(TAG, "[Storage] set key=" + key + " fail when write SharedPreferences");
            return false;
        }).orElse(false);
    }

    @Override
    public boolean set(String key, int value) {
        Optional<SharedPreferences> sharedPref = getPreferences(key, setOperation);
        return sharedPref.map(perf -> {
            if (perf.edit().putInt(key, value).commit()) {
                return true;
            }
            VaLog.logW(TAG, "[Storage] set key=" + key + " fail when write SharedPreferences");
            return false;
        }).orElse(false);
    }

    @Override
    public boolean set(String key, boolean value) {
        Optional<SharedPreferences> sharedPref = getPreferences(key, setOperation);
        return sharedPref.map(perf -> {
            if (perf.edit().putBoolean(key, value).commit()) {
                return true;
            }
            VaLog.logW(TAG, "[Storage] set key=" + key + " fail when write SharedPreferences");
            return false;
        }).orElse(false);
    }

    public final Optional<SharedPreferences> getPreferences(String key, String operation) {
        // Only this null check guards the fetch. An IllegalStateException leaves cachedPrefs null,
        // so the next call tries again.
        if (cachedPrefs == null) {
            try {
                // Uses MODE_PRIVATE with the package name as the file name, so one file holds
                // every key this class handles.
                cachedPrefs = Optional.ofNullable(AppConfig.getAppContext()
                    .getSharedPreferences(AppConfig.getAppContext().getPackageName(),
                    Context.MODE_PRIVATE));
            } catch (IllegalStateException exception) {
                VaLog.logE(TAG, "getPackageSharedPreferences = " + exception + ", " + operation + " -> key" + " = "
                    + key);
                return Optional.empty();
            }
        }
        return cachedPrefs;
    }

    @Override
    public boolean set(String key, long value) {
        Optional<SharedPreferences> sharedPref = getPreferences(key, setOperation);
        return sharedPref.map(perf -> {
            if (perf.edit().putLong(key, value).commit()) {
                return true;
            }
            VaLog.logW(TAG, "[Storage] set key=" + key + " fail when write SharedPreferences");
            return false;
        }).orElse(false);
    }
}
