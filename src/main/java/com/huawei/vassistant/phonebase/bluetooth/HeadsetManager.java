package com.huawei.vassistant.phonebase.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Holds the hands-free (HFP) headset profile of the bluetooth adapter while a headset is
 * connected. Created on first use, from the boot task once a headset is found connected.
 */
public class HeadsetManager {
    private static final String TAG = "HeadsetManager";

    private volatile BluetoothHeadset bluetoothHeadset;

    /**
     * Result of a SCO link request, as HeadsetListener reports it.
     */
    public enum ScoResult {
        CONNECTED, DISCONNECTED, FAILED
    }

    private final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET && proxy instanceof BluetoothHeadset) {
                VaLog.info(TAG, "headset service connected");
                bluetoothHeadset = (BluetoothHeadset) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                VaLog.info(TAG, "headset service disconnected");
                bluetoothHeadset = null;
            }
        }
    };

    private HeadsetManager() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Context context = AppConfig.getAppContext();
        if (adapter == null || context == null) {
            VaLog.warn(TAG, "no bluetooth adapter");
            return;
        }
        adapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
    }

    private static class Holder {
        private static final HeadsetManager INSTANCE = new HeadsetManager();
    }

    public static HeadsetManager getInstance() {
        return Holder.INSTANCE;
    }
}
