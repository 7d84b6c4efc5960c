/*
 * Exposes six key-value stores as static constants so wakeup code can reach them through one
 * class. Each is copied from the matching field of AppManager.BaseStorage when this class is first
 * initialized.
 */
package com.huawei.vassistant.wakeup.storage;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

/**
 * 存储管理
 */
public class StorageManager {
    /**
     * kv存储 like SharedPreferences
     */
    public static final BasePlatformStorageInterface.Kv vrHeadsetStorage;
    public static final BasePlatformStorageInterface.Kv systemStorage;
    public static final BasePlatformStorageInterface.Kv soundTriggerStorage;
    public static final BasePlatformStorageInterface.Kv wakeupRegionStorage;
    public static final BasePlatformStorageInterface.Kv hiCarStorage;
    public static final BasePlatformStorageInterface.Kv driveModeStorage;

    static {
        // These final fields keep the references read during class initialization, so a later
        // reassignment of the AppManager.BaseStorage fields is not seen through this class.
        driveModeStorage = AppManager.BaseStorage.driveModeStorage;
        hiCarStorage = AppManager.BaseStorage.hiCarStorage;
        wakeupRegionStorage = AppManager.BaseStorage.wakeupRegionStorage;
        soundTriggerStorage = AppManager.BaseStorage.soundTriggerStorage;
        systemStorage = AppManager.BaseStorage.systemStorage;
        vrHeadsetStorage = AppManager.BaseStorage.vrHeadsetStorage;
    }

}
