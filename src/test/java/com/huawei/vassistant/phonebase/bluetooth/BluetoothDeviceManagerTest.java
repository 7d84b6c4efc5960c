/*
 * Sets up a headset profile proxy on Robolectric's Bluetooth adapter, with the profile state set
 * to connected, then adds devices to the proxy one at a time. A loudspeaker on its own is not
 * reported as a headset. Once a headphones-class device is added, the same manager instance
 * reports one, so the instance must see devices added after it was built.
 */
package com.huawei.vassistant.phonebase.bluetooth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * The bluetooth device manager (created by the boot): it gets the headset profile from the
 * adapter and reports the connected hands-free devices, by name and by device class.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceManagerTest {
    private BluetoothAdapter adapter;

    private BluetoothHeadset headset;

    @Before
    public void setUp() {
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        // Shadow.newInstanceOf creates a BluetoothHeadset without its normal constructor, giving
        // an object whose shadow can hold connected devices.
        headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        // The adapter shadow hands this object to getProfileProxy requests for the HEADSET
        // profile.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
    }

    @Test
    public void connectedHeadphonesAreReportedButNotALoudspeaker() {
        shadowOf(headset).addConnectedDevice(device("00:11:22:33:44:66", "Speaker", BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER));
        // The manager is built after the loudspeaker is connected, so the first check already sees
        // that device.
        BluetoothDeviceManager manager = new BluetoothDeviceManager();
        assertFalse(manager.isConnectBluetoothHeadset());

        shadowOf(headset).addConnectedDevice(device("00:11:22:33:44:55", "Buds 3", BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES));

        assertTrue(manager.isConnectBluetoothHeadset());
        // Digits are left out of the names that go into the reports.
        assertTrue(manager.getHeadsetDeviceList().contains("Buds "));
    }

    private BluetoothDevice device(String address, String name, int deviceClass) {
        // getRemoteDevice needs a well-formed address. The two addresses here differ only in their
        // last byte, so the test gets two distinct devices.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
        return device;
    }
}
