/*
 * Tracks the phone's Bluetooth headset and A2DP connections and answers questions about them, such
 * as whether a headset or car kit is connected or whether a device is worn. The single instance
 * from getInstance requests both profile proxies when it is constructed. Two listeners store the
 * proxies in shared fields, clear the connecting flags and count down one latch per profile. Each
 * query first checks the profile connection state; if the proxy has not arrived, it blocks up to
 * CONNECT_OUT_TIME on the latch before reading connected devices. The boolean checks merge both
 * profiles' device sets and classify each device by Bluetooth class, wear-detection state or a
 * product property.
 */
package com.huawei.vassistant.phonebase.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.bluetooth.BtTwsWearDetectionEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.service.api.product.ProductService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth device management class
 */

public class BluetoothDeviceManager {
    public static final String TAG = "BluetoothDeviceManager";

    /**
     * Upper bound in milliseconds that waitToGetHeadset and waitToGetA2dp block for a profile
     * proxy, so a query waits at most about half a second per profile.
     */
    public static final int CONNECT_OUT_TIME = 500;

    public static final int MAJOR_AUDIO_VIDEO = 1024;

    public static final int DEVICE_WEARABLE_HEADSET = 1028;

    public static final int DEVICE_HEADPHONES = 1048;

    /**
     * The second field that an entry from ProductService.getBtDeviceType must carry for
     * isWatchDevice to treat the device as a match.
     */
    public static final String ACTION_ACCEPT_AND_REMOVE_SCO = "3";

    /**
     * An entry needs at least the hashed address and the action code; shorter entries are skipped.
     */
    public static final int MIN_DEVICE_INFO_LENGTH = 2;

    /**
     * Created lazily by getInstance under the class lock.
     */
    public static BluetoothDeviceManager bluetoothDeviceManager;

    public BluetoothAdapter adapter;

    public BluetoothHeadset bluetoothHeadset;

    public BluetoothA2dp bluetoothA2dp;

    /**
     * Set true right before getProfileProxy and reset to false by the listener's connect or
     * disconnect callback, so a second init while a request is outstanding is skipped.
     */
    public volatile boolean isHeadsetConnecting = false;

    public volatile boolean isA2dpConnecting = false;

    /**
     * Counted down by headsetListener. waitToGetHeadset installs a new latch once the old one has
     * reached zero, so each wait gets a fresh one-shot gate.
     */
    public volatile CountDownLatch headsetCountDownLatch = new CountDownLatch(1);

    public volatile CountDownLatch a2dpCountDownLatch = new CountDownLatch(1);

    /**
     * Receives the headset proxy requested by initHeadset. Any callback clears the connecting flag
     * and releases the latch, even when the proxy has an unexpected type or the service
     * disconnected, so a waiting query stops blocking.
     */
    public BluetoothProfile.ServiceListener headsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            VaLog.logInfoOrError(TAG, "onServiceConnected:" + profile
                    + " time is " + System.currentTimeMillis());
            isHeadsetConnecting = false;
            if (profile == BluetoothProfile.HEADSET && proxy instanceof BluetoothHeadset) {
                bluetoothHeadset = (BluetoothHeadset) proxy;
                VaLog.logIfEnabled(TAG, " bluetooth headset is {}", bluetoothHeadset);
            }
            headsetCountDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(int profile) {
            VaLog.logInfoOrError(TAG, "onServiceDisconnected:" + profile);
            isHeadsetConnecting = false;
            headsetCountDownLatch.countDown();
            // After a disconnect the cached proxy is dropped, so the next getHeadsetDevice call
            // waits for a new one.
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = null;
            }
        }
    };

    /**
     * Follows the same scheme as headsetListener for the A2DP proxy, its flag and its latch.
     */
    public BluetoothProfile.ServiceListener bluetoothListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            VaLog.logInfoOrError(TAG, "onServiceConnected:" + profile + " time is " + System.currentTimeMillis());
            isA2dpConnecting = false;
            if (profile == BluetoothProfile.A2DP && proxy instanceof BluetoothA2dp) {
                bluetoothA2dp = (BluetoothA2dp) proxy;
                VaLog.logIfEnabled(TAG, " bluetooth a2dp is {}", bluetoothA2dp);
            }
            a2dpCountDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(int profile) {
            VaLog.logInfoOrError(TAG, "onServiceDisconnected:" + profile);
            isA2dpConnecting = false;
            a2dpCountDownLatch.countDown();
            if (profile == BluetoothProfile.A2DP) {
                bluetoothA2dp = null;
            }
        }
    };

    /**
     * Fetches the adapter from the Bluetooth system service and requests both proxies at once. The
     * proxies arrive asynchronously, so right after construction bluetoothHeadset and
     * bluetoothA2dp may still be null. If the service is not a BluetoothManager, the adapter stays
     * null and both init calls do nothing.
     */
    public BluetoothDeviceManager() {
        Context context = AppConfig.getAppContext();
        Object blueTooth = context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (blueTooth instanceof BluetoothManager) {
            adapter = ((BluetoothManager) blueTooth).getAdapter();
        }
        initHeadset(context);
        initBlueTooth(context);
    }

    /**
     * bluetooth headset
     *
     * @return bluetooth headset devices
     */
    private Set<BluetoothDevice> getHeadsetDevice() {
        Set<BluetoothDevice> devices = new HashSet<>(10);
        if (adapter == null) {
            return devices;
        }
        // Checking the profile-level state first avoids waiting for the proxy when no headset is
        // connected at all.
        int connectionState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            VaLog.logInfoOrError(TAG, "no Headset device connected");
            return devices;
        }

        // Read into a local because the listener may null the field on another thread. If there is
        // no proxy yet, block up to CONNECT_OUT_TIME and read the field again.
        BluetoothHeadset headset = bluetoothHeadset;
        if (headset == null) {
            waitToGetHeadset();
            headset = bluetoothHeadset;
            if (headset == null) {
                VaLog.logWarning(TAG, "Headset null");
                return devices;
            }
        }
        List<BluetoothDevice> list = headset.getConnectedDevices();
        for (BluetoothDevice device : list) {
            if (device != null) {
                devices.add(device);
            }
        }
        VaLog.logInfoOrError(TAG, "getHeadsetDevice:" + devices.size());
        return devices;
    }

    /**
     * singleton
     *
     * @return bluetooth device manager
     */
    public static BluetoothDeviceManager getInstance() {
        // The check-and-create runs under the class lock on every call, so only one instance is
        // built; its construction also starts the proxy requests.
        synchronized (BluetoothDeviceManager.class) {
            if (bluetoothDeviceManager == null) {
                bluetoothDeviceManager = new BluetoothDeviceManager();
            }
        }
        return bluetoothDeviceManager;
    }

    private void initBlueTooth(Context context) {
        VaLog.logInfoOrError(TAG, "init bluetooth a2dp time is " + System.currentTimeMillis());
        // Prevents a second getProfileProxy while one is pending. With a null adapter the flag
        // stays false, so a later wait can retry.
        if (!isA2dpConnecting) {
            if (adapter != null) {
                isA2dpConnecting = true;
                adapter.getProfileProxy(context, bluetoothListener, BluetoothProfile.A2DP);
            }
        } else {
            VaLog.logWarning(TAG, "already connecting no need to connect");
        }
    }

    private void initHeadset(Context context) {
        VaLog.logInfoOrError(TAG, "init bluetooth headset time is " + System.currentTimeMillis());
        if (!isHeadsetConnecting) {
            if (adapter != null) {
                isHeadsetConnecting = true;
                adapter.getProfileProxy(context, headsetListener, BluetoothProfile.HEADSET);
            }
        } else {
            VaLog.logWarning(TAG, "already connecting no need to connect");
        }
    }

    /**
     * 是否连接了蓝牙耳机 {major=1024(AUDIO_VIDEO), detail=1028(WEARABLE_HEADSET) 或 1048(HEADPHONES)}
     *
     * @param device 蓝牙设备
     * @return 是否连接蓝牙耳机
     */
    private boolean isConnectBluetoothHeadset(@NonNull BluetoothDevice device) {
        // Classifies by Bluetooth class alone: true only for the audio/video major class with one
        // of the two headset detail values, and false when the class is missing.
        boolean ret = false;
        // 消除空指针的安全警告
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        if (bluetoothClass == null) {
            VaLog.logWarning(TAG, "isConnectBluetoothHeadset:" + "bluetoothClass is null");
            return false;
        }
        int major = bluetoothClass.getMajorDeviceClass();
        int detail = bluetoothClass.getDeviceClass();

        VaLog.logIfEnabled(TAG, "isConnectBluetoothHeadset:{},major={},detail={}", device, major, detail);
        if (major == MAJOR_AUDIO_VIDEO) {
            ret = detail == DEVICE_WEARABLE_HEADSET || detail == DEVICE_HEADPHONES;
        }
        return ret;
    }

    private boolean isConnectCarBluetooth(@NonNull BluetoothDevice device) {
        // True when the device class is car audio or hands-free; a device without a Bluetooth
        // class counts as not a car device.
        boolean ret = false;
        // 消除空指针的安全警告
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        if (null != bluetoothClass) {
            ret = device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
                    || device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE;
        }
        return ret;
    }

    /**
     * 支持佩戴检测但未佩戴的设备
     *
     * @param device bluetooth devices
     * @return 是否非耳机设备
     */
    private boolean isNotWearDevice(@NonNull BluetoothDevice device) {
        // True only on EMUI SDK 21 or later, for a device that supports wear detection and whose
        // getTwsWearState result for argument 0 is not 1.
        return !RomVersionUtil.isEmuiSdkBelow21() && BtTwsWearDetectionEx.getTwsWearDetectionSupport(device) == 1
            && BtTwsWearDetectionEx.getTwsWearState(device, 0) != 1;
    }

    private boolean isTwsDeviceAndAbsent(BluetoothDevice device) {
        // True when the device supports wear detection and getTwsWearState returns 0 for both
        // argument 1 and argument 2; unlike the other wear checks, this one has no EMUI version
        // check.
        return BtTwsWearDetectionEx.getTwsWearDetectionSupport(device) == 1
            && BtTwsWearDetectionEx.getTwsWearState(device, 1) == 0
            && BtTwsWearDetectionEx.getTwsWearState(device, 2) == 0;
    }

    private boolean isWatchDevice(@NonNull BluetoothDevice device) {
        // The property is a semicolon-separated list of comma-separated entries. An entry matches
        // when its first field equals the decimal hashCode of the device address and its second
        // equals ACTION_ACCEPT_AND_REMOVE_SCO. For example, "12345,3" matches a device whose
        // address hashes to 12345. If no entry matches, the device class is compared against 1796.
        ProductService productService = VoiceRouter.getService(ProductService.class);
        String property = productService.getBtDeviceType("");
        VaLog.logIfEnabled(TAG, "getProperty:{}", property);
        String[] list = property.split(";");
        for (int i = 0; i < list.length; i++) {
            String[] data = list[i].split(",");
            if (data.length >= MIN_DEVICE_INFO_LENGTH && data[0].equals(String.valueOf(device.
                getAddress().hashCode())) && data[1].equals(ACTION_ACCEPT_AND_REMOVE_SCO)) {
                return true;
            }
        }
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        return bluetoothClass != null && bluetoothClass.getDeviceClass() == 1796;
    }

    /**
     * 是否为佩戴中的设备
     *
     * @param device bluetooth devices
     * @return 是否Wear device
     */
    private boolean isWearDevice(@NonNull BluetoothDevice device) {
        // Where wear detection is available, the wear state for argument 0 decides. Otherwise the
        // code falls back to the class check, so a device without detection counts as worn
        // whenever it is an audio/video headset or headphones.
        if (!RomVersionUtil.isEmuiSdkBelow21() && BtTwsWearDetectionEx.getTwsWearDetectionSupport(device) == 1) {
            return BtTwsWearDetectionEx.getTwsWearState(device, 0) == 1;
        } else {
            // Judging to adapt non-hw bluetooth devices
            return isConnectBluetoothHeadset(device);
        }
    }


    private void waitToGetA2dp() {
        // A latch already at zero would make await return at once, so a fresh one is installed
        // before waiting. A proxy request is issued only when none is pending.
        if (a2dpCountDownLatch.getCount() == 0) {
            a2dpCountDownLatch = new CountDownLatch(1);
        }
        if (isA2dpConnecting) {
            VaLog.logInfoOrError(TAG, "a2dp service is connecting");
        } else {
            initBlueTooth(AppConfig.getAppContext());
        }
        boolean result = false;
        try {
            // Returns false on timeout, and an interrupt is logged and treated the same way. The
            // caller then rereads the field and treats a still-null proxy as no devices.
            result = a2dpCountDownLatch.await(CONNECT_OUT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.logWarning(TAG, "await error");
        }
        VaLog.logInfoOrError(TAG, "get wait a2dp result " + result);
    }

    private void waitToGetHeadset() {
        // Does for the headset latch and proxy what waitToGetA2dp does for A2DP.
        if (headsetCountDownLatch.getCount() == 0) {
            headsetCountDownLatch = new CountDownLatch(1);
        }
        if (isHeadsetConnecting) {
            VaLog.logInfoOrError(TAG, "headset service is connecting");
        } else {
            initHeadset(AppConfig.getAppContext());
        }
        boolean result = false;
        try {
            result = headsetCountDownLatch.await(CONNECT_OUT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.logWarning(TAG, "await error");
        }
        VaLog.logInfoOrError(TAG, "get wait headset result " + result);
    }

    /**
     * bluetooth a2dp devices
     *
     * @return bluetooth a2dp devices
     */
    public Set<BluetoothDevice> getA2dpDevice() {
        // Follows the same flow as getHeadsetDevice for A2DP: an empty set when there is no
        // adapter, no connected A2DP device or no proxy within the wait, and otherwise the proxy's
        // non-null connected devices.
        Set<BluetoothDevice> devices = new HashSet<>(10); // 10 init set size
        if (adapter == null) {
            return devices;
        }
        int connectionState = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            VaLog.logInfoOrError(TAG, "no A2dp device connected");
            return devices;
        }

        BluetoothA2dp a2dp = bluetoothA2dp;
        if (a2dp == null) {
            waitToGetA2dp();
            a2dp = bluetoothA2dp;
            if (a2dp == null) {
                VaLog.logInfoOrError(TAG, "A2dp null");
                return devices;
            }
        }
        List<BluetoothDevice> list = a2dp.getConnectedDevices();
        for (BluetoothDevice device : list) {
            if (device != null) {
                devices.add(device);
            }
        }
        VaLog.logInfoOrError(TAG, "getA2dpDevice:" + devices.size());
        return devices;
    }

    /**
     * get bluetooth a2dp device name
     *
     * @return bluetooth a2dp device name list
     */
    public List<String> getA2dpDeviceList() {
        List<String> deviceList = new ArrayList<>(10);
        // Names come from a HashSet, so their order in the list is unspecified; each name is
        // passed through BluetoothUtil.filterNumericText.
        Set<BluetoothDevice> devices = getA2dpDevice();
        for (BluetoothDevice device : devices) {
            if (device != null) {
                deviceList.add(BluetoothUtil.filterNumericText(device.getName()));
            }
        }
        return deviceList;
    }

    /**
     * 获取蓝牙设备名称
     *
     * isConnected是@hide的,所以通过反射
     *
     * @return Connected devices name list
     */
    public List<String> getConnectedDevices() {
        List<String> deviceList = new ArrayList<>(10);
        if (adapter == null) {
            return deviceList;
        }
        // Uses bonded devices rather than profile proxies, so no proxy wait happens here.
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null) {
            return deviceList;
        }
        for (BluetoothDevice device : devices) {
            if (device == null) {
                continue;
            }
            try {
                // The hidden isConnected method is looked up by reflection for each device. A
                // failed lookup or call skips only that device, and a result that is not a Boolean
                // counts as not connected.
                Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                Object result = isConnected.invoke(device);
                boolean isActive = result instanceof Boolean && ((Boolean) result);
                if (isActive) {
                    deviceList.add(BluetoothUtil.filterNumericText(device.getName()));
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                VaLog.logError(TAG, "getConnectedDevices error");
            }
        }
        return deviceList;
    }

    /**
     * get bluetooth headset device name
     *
     * @return bluetooth headset device name list
     */
    public List<String> getHeadsetDeviceList() {
        List<String> deviceList = new ArrayList<>(10);
        Set<BluetoothDevice> devices = getHeadsetDevice();
        for (BluetoothDevice device : devices) {
            if (device != null) {
                deviceList.add(BluetoothUtil.filterNumericText(device.getName()));
            }
        }
        return deviceList;
    }

    /**
     * 是否有穿戴类设备在连接，综合A2dp和Headset两种设备判断
     *
     * @return 返回是否为穿戴类设备
     */
    public boolean hasWearDevice() {
        Set<BluetoothDevice> devices = new HashSet<>(10);
        // A device connected on both profiles appears once because the set removes duplicates. The
        // first worn device returns true, and an empty set returns false.
        devices.addAll(getA2dpDevice());
        devices.addAll(getHeadsetDevice());
        VaLog.logIfEnabled(TAG, "list size:{}", devices.size());
        for (BluetoothDevice device : devices) {
            if (isWearDevice(device)) {
                VaLog.logIfEnabled(TAG, "hasWearDevice:{}", true);
                return true;
            }
        }
        VaLog.logIfEnabled(TAG, "hasWearDevice:{}", false);
        return false;
    }

    /**
     * 判断是否有A2dp和Headset设备连接
     *
     * @return true 连接
     */
    public boolean isBluetoothDeviceActive() {
        Set<BluetoothDevice> devices = new HashSet<>(10);
        // True as soon as one connected device is not a wear-detecting device reported absent for
        // both arguments; with no devices the result is false.
        devices.addAll(getA2dpDevice());
        devices.addAll(getHeadsetDevice());
        VaLog.logInfoOrError(TAG, "list size:" + devices.size());
        for (BluetoothDevice device : devices) {
            if (!isTwsDeviceAndAbsent(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是耳机或者车机连接
     *
     * @return 监听结果
     */

    public boolean isConnectBluetoothHeadsetOrCarBluetooth() {
        Set<BluetoothDevice> devices = new HashSet<>(10);
        // True if any device on either profile is a headset or headphones by class, or a car or
        // hands-free device.
        devices.addAll(getA2dpDevice());
        devices.addAll(getHeadsetDevice());
        VaLog.logIfEnabled(TAG, "list size:{}", devices.size());
        for (BluetoothDevice device : devices) {
            if (isConnectBluetoothHeadset(device) || isConnectCarBluetooth(device)) {
                VaLog.logInfoOrError(TAG, "isConnectBluetoothHeadsetOrCarBluetooth");
                return true;
            }
        }
        VaLog.logInfoOrError(TAG, "is not ConnectBluetoothHeadsetOrCarBluetooth");
        return false;
    }

    /**
     * 是否需要加上handFree蓝牙
     *
     * @return 需要加上handFree蓝牙(true),不需要加上handFree蓝牙(false)
     */
    public boolean isNeedSendHandFree() {
        Set<BluetoothDevice> set = new HashSet<>(10);
        // Returns false at the first device that has an address and is neither a watch nor a
        // detected-but-unworn wearable. Devices without an address, watches and unworn wearables
        // are skipped, so an empty set, or one made only of skipped devices, gives true. Example:
        // an unworn earbud plus a car kit returns false because of the car kit.
        set.addAll(getA2dpDevice());
        set.addAll(getHeadsetDevice());
        VaLog.logInfoOrError(TAG, "list size:" + set.size());
        for (BluetoothDevice device : set) {
            if (device == null || TextUtils.isEmpty(device.getAddress())) {
                VaLog.logInfoOrError(TAG, "device is null.");
                continue;
            }

            if (isWatchDevice(device)) {
                VaLog.logInfoOrError(TAG, "watch is connected." + BluetoothUtil.describeDevice(device));
                continue;
            }

            if (isNotWearDevice(device)) {
                VaLog.logInfoOrError(TAG, "wear is connected." + BluetoothUtil.describeDevice(device));
                continue;
            }
            VaLog.logInfoOrError(TAG, "isNeedSendHandFree false" + BluetoothUtil.describeDevice(device));
            return false;
        }
        VaLog.logInfoOrError(TAG, "isNeedSendHandFree true");
        return true;
    }

    public boolean isConnectBluetoothHeadset() {
        // Works like isConnectBluetoothHeadsetOrCarBluetooth but counts only the headset and
        // headphone classes and ignores wear state.
        Set<BluetoothDevice> devices = new HashSet<>(10);
        devices.addAll(getA2dpDevice());
        devices.addAll(getHeadsetDevice());
        VaLog.logIfEnabled(TAG, "list size:{}", devices.size());
        for (BluetoothDevice device : devices) {
            if (isConnectBluetoothHeadset(device)) {
                VaLog.logInfoOrError(TAG, "isConnectBluetoothHeadset():true");
                return true;
            }
        }
        VaLog.logInfoOrError(TAG, "isConnectBluetoothHeadset():false");
        return false;
    }
}
