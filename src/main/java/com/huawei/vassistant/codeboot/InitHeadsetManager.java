/*
 * At startup, calls HeadsetManager.getInstance only when the Bluetooth headset profile is
 * connected, then calls BluetoothDeviceManager.getInstance regardless; both results are discarded.
 */
package com.huawei.vassistant.codeboot;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import com.huawei.vassistant.phonebase.bluetooth.BluetoothDeviceManager;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetManager;

/**
 * 初始化耳机管理器
 */
public class InitHeadsetManager implements Runnable {
    @Override
    public void run() {
        if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
            HeadsetManager.getInstance();
        }
        BluetoothDeviceManager.getInstance();
    }
}
