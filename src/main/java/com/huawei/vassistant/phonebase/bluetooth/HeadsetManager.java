package com.huawei.vassistant.phonebase.bluetooth;

/**
 * The headset manager that the boot task creates once a headset is found connected; the headset
 * profile itself is held by BluetoothDeviceManager.
 */
public class HeadsetManager {
    /**
     * Result of a SCO link request, as HeadsetListener reports it.
     */
    public enum ScoResult {
        CONNECTED, DISCONNECTED, FAILED
    }

    private HeadsetManager() {
    }

    private static class Holder {
        private static final HeadsetManager INSTANCE = new HeadsetManager();
    }

    public static HeadsetManager getInstance() {
        return Holder.INSTANCE;
    }
}
