package com.huawei.vassistant.phonebase.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;

/**
 * Bluetooth state of the phone: adapter, headset (HFP) and A2DP connections, audio outputs.
 */
public class BluetoothUtil {
    private BluetoothUtil() {
    }

    /**
     * Drops the digits of a device name, which often carry a serial number, before it is
     * reported.
     *
     * @param text device name
     * @return the name without digits, "" for null
     */
    public static String filterNumericText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll("[0-9]", "");
    }

    /**
     * Describes a device for the log without its full address: the name without digits, the
     * last part of the address and the type.
     *
     * @param device bluetooth device
     * @return description
     */
    public static String describeDevice(BluetoothDevice device) {
        if (device == null) {
            return "null";
        }
        String address = device.getAddress();
        String tail = address == null || address.length() < 5 ? "" : address.substring(address.length() - 5);
        return "name=" + filterNumericText(device.getName()) + ", address=**:" + tail + ", type=" + device.getType();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Whether a hands-free headset is connected.
     */
    public static boolean isHeadsetConnected() {
        return isProfileConnected(BluetoothProfile.HEADSET);
    }

    /**
     * Whether a media (A2DP) device is connected.
     */
    public static boolean isA2dpConnected() {
        return isProfileConnected(BluetoothProfile.A2DP);
    }

    private static boolean isProfileConnected(int profile) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(profile) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Whether sound goes out through a headset: bluetooth, wired or USB.
     */
    public static boolean hasHeadsetOutput() {
        Context context = AppConfig.getAppContext();
        Object service = context == null ? null : context.getSystemService(Context.AUDIO_SERVICE);
        if (!(service instanceof AudioManager)) {
            return false;
        }
        for (AudioDeviceInfo device : ((AudioManager) service).getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
