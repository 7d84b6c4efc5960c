/*
 * Keeps two in-memory string maps that mirror the settings rows: one for the shared
 * content-provider table and one for the local database table, chosen by the withinUser flag
 * through selectCache. initCache fills both maps on a worker thread, then registers
 * SettingsObserver on the settings URI, and only after that sets cacheReady. Reads and writes lock
 * the chosen map itself, so any other code touching these public maps must lock the same instance.
 * When the shared table changes and the change is not flagged as a self change, the observer
 * reloads only the shared map.
 */
package com.huawei.vassistant.phonebase.storage;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 设置项数据内存缓存
 *
 */
public class SettingsMemCache {
    private static final String TAG = "SettingsMemCache";

    /**
     * Built with a null Handler. The same instance is registered in initCache and unregistered in
     * unregisterObserver, so replacing it between the two would leave the registered observer in
     * place.
     */
    public static SettingsObserver observer = new SettingsObserver(null);

    private static final int CACHE_SIZE = 50;

    // 需要跨用户共享的数据
    public static final ArrayMap<String, String> sharedCache = new ArrayMap<>(CACHE_SIZE);

    // 本地缓存表
    public static final ArrayMap<String, String> localCache = new ArrayMap<>(CACHE_SIZE);

    /**
     * Set only after both preloads and the observer registration have finished; unregisterObserver
     * acts only when this is true.
     */
    public static volatile boolean cacheReady = false;

    /**
     * 重新加载下缓存数据
     *
     * @param withinUser 是否是共享存储
     * @param uri uri
     */
    public static void reloadCache(boolean withinUser, Uri uri) {
        loadCache(withinUser, uri);
    }

    /**
     * 预缓存设置项数据
     */
    public static void initCache() {
        String tag = AppConfig.getAppTag();
        VaLog.logIfEnabled(TAG, "[Storage] init cache begin with {}", tag);
        // Only these two process tags preload the maps and register the observer; in any other
        // process cacheReady stays false.
        if (TextUtils.equals("com.huawei.hiassistantoversea", tag)
                || TextUtils.equals("com.huawei.hiassistantoversea:wakeup", tag)) {
            AppExecutors.multiThreadPool.execute(() -> {
                // 加载共享相关数据
                preloadCache(true);

                // 加载本地相关数据
                preloadCache(false);

                // 注册数据感知
                AppConfig.getAppContext()
                    .getContentResolver()
                    .registerContentObserver(StorageManager.Settings.contentUri, true, observer);

                cacheReady = true;
            }, "SettingsMemCache-init");
        }

        VaLog.logIfEnabled(TAG, "[Storage] init cache end with {}", tag);
    }

    public static String getValue(String key, boolean withinUser) {
        ArrayMap<String, String> cache = selectCache(withinUser);
        synchronized (cache) {
            // An absent key yields "", while a key stored with a null value yields null.
            return cache.containsKey(key) ? cache.get(key) : "";
        }
    }

    public static void putValue(String key, String value, boolean withinUser) {
        ArrayMap<String, String> cache = selectCache(withinUser);
        synchronized (cache) {
            cache.put(key, value);
        }
    }

    public static void removeValue(String key, boolean withinUser) {
        ArrayMap<String, String> cache = selectCache(withinUser);
        synchronized (cache) {
            cache.remove(key);
        }
    }

    public static void unregisterObserver() {
        if (cacheReady) {
            AppConfig.getAppContext().getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * putAll adds or overwrites entries but does not drop cached keys that are missing from the
     * loaded table. The table is read outside the lock, so the lock is held only for the copy.
     */
    public static void loadCache(boolean withinUser, Uri uri) {
        ArrayMap<String, String> table = SettingsProviderHelper.loadTable(withinUser,
            AppConfig.getAppContext().getContentResolver(), uri);
        ArrayMap<String, String> cache = selectCache(withinUser);
        synchronized (cache) {
            cache.putAll(table);
        }
    }

    /**
     * The start-up preload runs on a worker thread: a key that this process wrote meanwhile is newer
     * than the loaded table, so only keys not cached yet are taken from it.
     */
    public static void preloadCache(boolean withinUser) {
        ArrayMap<String, String> table = SettingsProviderHelper.loadTable(withinUser,
            AppConfig.getAppContext().getContentResolver(), null);
        ArrayMap<String, String> cache = selectCache(withinUser);
        synchronized (cache) {
            for (int i = 0; i < table.size(); i++) {
                if (!cache.containsKey(table.keyAt(i))) {
                    cache.put(table.keyAt(i), table.valueAt(i));
                }
            }
        }
    }

    public static ArrayMap<String, String> selectCache(boolean withinUser) {
        return withinUser ? sharedCache : localCache;
    }

    public static class SettingsObserver extends ContentObserver {
        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Routes the one-argument callback into the two-argument one with a null uri.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            VaLog.logInfoOrError(TAG, "[Storage] onChange start isSelfChange=" + selfChange);

            // Self changes are skipped. For any other change the whole shared table is reloaded
            // from the default URI, whatever uri was passed, and the local map is left as it is.
            if (!selfChange) {
                reloadCache(true, null);
            }
        }
    }
}
