/*
 * Exposes one shared instance that starts and stops the settings cache by delegating to
 * SettingsMemCache. It also holds the settings content URI used by the shared storage path.
 */
package com.huawei.vassistant.phonebase.storage;

import android.net.Uri;
import android.provider.BaseColumns;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 存储管理类,管理读写操作的初始化
 *
 */
public class StorageManager {
    private StorageManager() {
    }

    /**
     * 单例初始化
     *
     * @return StorageManager
     */
    public static StorageManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * 注销设置项数据感知
     *
     */
    public void clearCache() {
        VaLog.logInfoOrError("StorageManager", "[Storage] clear by " + AppConfig.getAppTag());
        // Only unregisters the observer; values already cached stay in memory.
        SettingsMemCache.unregisterObserver();
    }

    /**
     * 初始化设置项数据缓存
     *
     */
    public void initCache() {
        VaLog.logInfoOrError("StorageManager", "[Storage] init by " + AppConfig.getAppTag());
        SettingsMemCache.initCache();
    }

    /**
     * 存储的设置项数据
     *
     */
    public static final class Settings implements BaseColumns {
        /**
         * 设置项数据表 uri
         */
        public static final Uri contentUri = Uri.parse("content://com.huawei.ziri/service");
    }

    /**
     * The JVM initializes this holder class on first access, so INSTANCE is created once, lazily,
     * without explicit locking.
     */
    private static class SingletonHolder {
        public static final StorageManager INSTANCE = new StorageManager();

        public static StorageManager get() {
            return INSTANCE;
        }
    }
}
