package com.huawei.android.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.bluetooth.BtTwsWearDetectionEx
 * (not served by any registry). Android has no wear detection for true-wireless earbuds, so no
 * device reports support (0) and the wear state is unknown (-1).
 */
public class BtTwsWearDetectionEx {
    public static int getTwsWearDetectionSupport(BluetoothDevice device) {
        return 0;
    }

    public static int getTwsWearState(BluetoothDevice device, int side) {
        return -1;
    }
}
