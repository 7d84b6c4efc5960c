package com.huawei.vassistant.phonebase.bluetooth;

/**
 * to notify service headset state listener
 */

public interface HeadsetListener {
    /**
     * notify headset sco state change
     * @param result {@link HeadsetManager.ScoResult}
     */
    void onNotifyHeadsetScoStateChanged(HeadsetManager.ScoResult result);

    /**
     * notify headphone state change
     * @param isBluetoothHeadsetConnected connected state
     */
    void onNotifyBluetoothStateChanged(boolean isBluetoothHeadsetConnected);
}
