package com.huawei.vassistant.wakeup.storage;

/**
 * 存储Key定义
 *
 */
public final class StorageKeyDefine {
    /**
     * Secure
     */
    public static final class Secure {
    }
    /**
     * System
     */
    public static final class System {
    }
    /**
     * Global
     */
    public static final class Global {
    }
    /**
     * AppShare
     */
    public static final class AppShare {
    }
}
