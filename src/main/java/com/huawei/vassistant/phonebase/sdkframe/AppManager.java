/*
 * Holds shared entry points as static constants: the provider, recognize and decision proxies are
 * built when AppManager is initialised, and the nested BaseStorage collects the key-value stores.
 * BaseStorage fields are set when that nested class is first used, not when AppManager loads. The
 * lower BaseStorage fields are aliases that point to the same objects as the general stores above
 * them.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import com.huawei.vassistant.phonebase.storage.AppShareKvStorage;
import com.huawei.vassistant.phonebase.storage.AppSharePrefsKvStorage;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.GlobalKvStorage;
import com.huawei.vassistant.phonebase.storage.SecureKvStorage;
import com.huawei.vassistant.phonebase.storage.StorageManager;
import com.huawei.vassistant.phonebase.storage.SystemKvStorage;

/**
 * Provide inner proxy interface
 */
public abstract class AppManager {
    /**
     * context service
     */
    public static final PhoneAiProvider SDK = new PhoneAiProvider();

    /**
     * Recognize utils
     */
    public static final RecognizeProxy RECOGNIZE = new RecognizeProxy();

    /**
     * Decision proxy
     */
    public static final DecisionProxy DECISION = new DecisionProxy();

    /**
     * Store proxy
     */
    public static class BaseStorage {
        public static final BasePlatformStorageInterface.Kv appShareKv = AppShareKvStorage.getShareInstance();

        /**
         * Holds the instance from getPrivateInstance, while appShareKv holds the one from
         * getShareInstance.
         */
        public static final BasePlatformStorageInterface.Kv appShareKvDefault =
                AppShareKvStorage.getPrivateInstance();

        public static final BasePlatformStorageInterface.Kv appSharePrefsKv = AppSharePrefsKvStorage.getInstance();

        public static final BasePlatformStorageInterface.Kv secureKv = SecureKvStorage.getInstance();

        public static final BasePlatformStorageInterface.Kv globalKv = GlobalKvStorage.getInstance();

        public static final BasePlatformStorageInterface.Kv systemKv = SystemKvStorage.getInstance();

        public static final StorageManager storageManager = StorageManager.getInstance();

        /**
         * Stores of the wake-up part, by the settings table each key lives in.
         */
        public static final BasePlatformStorageInterface.Kv soundTriggerStorage = secureKv;

        /**
         * Same object as secureKv, as are soundTriggerStorage and systemStorage, so these names
         * are interchangeable references to one store.
         */
        public static final BasePlatformStorageInterface.Kv driveModeStorage = secureKv;

        public static final BasePlatformStorageInterface.Kv vrHeadsetStorage = systemKv;

        /**
         * Its keys (hw_soundtrigger_enabled, hw_soundtrigger_type) are secure settings.
         */
        public static final BasePlatformStorageInterface.Kv systemStorage = secureKv;

        public static final BasePlatformStorageInterface.Kv hiCarStorage = globalKv;

        /**
         * The aliases must stay below the fields they refer to: static initialisers run in textual
         * order, and a forward reference by simple name does not compile.
         */
        public static final BasePlatformStorageInterface.Kv wakeupRegionStorage = appShareKv;
    }
}
