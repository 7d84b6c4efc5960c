package com.huawei.hiassistant.platform.base.util;

/**
 * Told of the Bluetooth headset SCO state.
 */
public interface HeadsetListener {
    /**
     * SCO状态变化
     *
     * @param isConnected whether SCO audio is connected
     */
    void onNotifyHeadsetScoStateChanged(boolean isConnected);
}
