package com.huawei.iconnect.wearable;

/**
 * Listener of an accessory device channel: data received, device connected, device disconnected.
 */
public interface IDeviceChannelListener {
    void onReceiveData(String device, byte[] data);

    void onDeviceConnected(String deviceAddress);

    void onDeviceDisconnect(String deviceAddress);
}
