/*
 * Lazy singleton that owns one shared SwitchMonitor; the holder class, and with it the instance,
 * is created once, on the first getInstance call, by JVM class initialization.
 */
package com.huawei.vassistant.wakeup.storage;

/**
 * SwitchManager
 *
 */
public class SwitchManager {
    public SwitchMonitor switchMonitor = new SwitchMonitor();

    private SwitchManager() {
    }

    public static SwitchManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 单例持有者
     */
    private static class SingletonHolder {
        public static final SwitchManager instance = new SwitchManager();

        public SingletonHolder() {
        }
    }
}
