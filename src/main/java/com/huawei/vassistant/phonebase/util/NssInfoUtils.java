/*
 * Builds extra data for an NSS payload: one entry for each connected A2DP Bluetooth device that
 * answers a query over the iconnect SDK, plus how recording was triggered. Both values live in
 * MemoryCache under "btDevInfo" and "recordingTrigger", so the writers and buildNssInfo never call
 * each other. scheduleBtInfoUpdate binds the SDK through serviceListener when it is not yet bound,
 * and the query then runs from onServiceBind. While serviceBound stays true, later calls query
 * straight away. A disconnect or a dead binding clears the flag and destroys the SDK, so the next
 * schedule binds again.
 */
package com.huawei.vassistant.phonebase.util;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.iconnect.wearable.InterfaceListener;
import com.huawei.iconnect.wearable.SdkHelper;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bluetooth.BluetoothDeviceManager;

import java.util.Set;

/**
 * NSS需要获取的额外信息所在的工具类, 包含蓝牙设备信息和录音触发方式
 */
public class NssInfoUtils {
    private static final String TAG = "NssInfoUtils";

    /**
     * Written only through setServiceBound from the serviceListener callbacks;
     * scheduleBtInfoUpdate reads it to choose between binding and querying.
     */
    public static boolean serviceBound = false;
    public static boolean setServiceBound(boolean active) {
        serviceBound = active;
        return active;
    }

    public static InterfaceListener serviceListener =
            new InterfaceListener() {
                @Override
                public void onServiceBind(int state) {
                    VaLog.i(TAG, "onServiceBind: "+state+", sdkVersion: "+ SdkHelper.getVersion());
                    setServiceBound(true);
                    // The first query after binding starts here, because scheduleBtInfoUpdate only
                    // starts the bind when the service is not yet bound.
                    refreshBtDeviceInfo();
                }

                @Override
                public void onServiceDisConnect() {
                    VaLog.w(TAG, "onServiceDisConnect");
                    setServiceBound(false);
                    SdkHelper.destroy();
                }

                @Override
                public void onBindDied() {
                    VaLog.w(TAG, "onBindDied");
                    setServiceBound(false);
                    SdkHelper.destroy();
                }
            };

    /**
     * Reads whatever is cached. Before any query or setRecordingTrigger call, "bluetooth" is an
     * empty array and "recordingTrigger" is "voice"; userCancelled and recordingAngle are always
     * fixed values.
     */
    public static JsonObject buildNssInfo(){
        JsonObject nss = new JsonObject();
        nss.add("bluetooth", MemoryCache.getCached("btDevInfo",new JsonArray()));
        nss.addProperty("userCancelled", false);
        nss.addProperty("recordingAngle","");
        String recordingTrigger = MemoryCache.getCached("recordingTrigger","voice");
        nss.addProperty("recordingTrigger",recordingTrigger);
        return nss;
    }

    public static synchronized void queryBtDeviceInfo(){
        // 只查询已连接A2DP的设备
        Set<BluetoothDevice> connectedDeviceList = BluetoothDeviceManager.getInstance().getA2dpDevice();
        Bundle requestBundle = new Bundle();
        requestBundle.putString("operation", "getDeviceInfo");
        // The cache is emptied before the loop, so devices that are no longer connected drop out;
        // with no A2DP devices the stored result is an empty array.
        MemoryCache.putCached("btDevInfo",new JsonArray());
        connectedDeviceList.forEach(device -> {
            Bundle reply = SdkHelper.sendCommonData(device.getAddress(), requestBundle);
            // A device that gives no reply is skipped without logging, while a reply whose
            // "result" is false adds nothing but is still logged.
            if(reply == null){
                return;
            }
            boolean isSuccess = reply.getBoolean("result", false);
            if(isSuccess) {
                addBtDevice(reply.getString("device_ota_packagename"), reply.getString("device_type"));
            }
            VaLog.d(TAG, "query btDev: {}, type: {}, isSuccess: {}", device.getName(), device.getType(), isSuccess);
        });
    }

    public static void scheduleBtInfoUpdate(){
            AppExecutors.executeTask(() -> {
                // Only one branch runs per call: when unbound, this call just starts the bind and
                // the data is refreshed later by onServiceBind.
                if(!serviceBound){
                    SdkHelper.init(AppConfig.getAppContext(),serviceListener);
                }else{
                    queryBtDeviceInfo();
                }
            },"updateNssBtInfo");
    }

    public static void refreshBtDeviceInfo(){
        queryBtDeviceInfo();
    }

    /**
     * Maps 0 to "auto" and 11 to "touch"; any other value, for example 5, is stored as "voice".
     */
    public static void setRecordingTrigger(int trigger){
        String recordingTrigger;
        switch(trigger){
            case RecordingTrigger.AUTO:
                recordingTrigger = "auto";
                break;
            case RecordingTrigger.TOUCH:
                recordingTrigger = "touch";
                break;
            default:
                recordingTrigger = "voice";
        }
        MemoryCache.putCached("recordingTrigger",recordingTrigger);
    }

    /**
     * Adds an entry when at least one of the two strings is non-empty, so a reply carrying only a
     * type still counts. The read, append and write-back run under the class lock that
     * queryBtDeviceInfo also holds, so two additions cannot overwrite each other's entry.
     */
    public static synchronized void addBtDevice(String ota, String type){
        if(!TextUtils.isEmpty(ota) || !TextUtils.isEmpty(type)) {
            JsonArray cache = MemoryCache.getCached("btDevInfo", new JsonArray());
            JsonObject newBtDevInfo = new JsonObject();
            newBtDevInfo.addProperty("deviceName", ota);
            newBtDevInfo.addProperty("deviceType", type);
            cache.add(newBtDevInfo);
            MemoryCache.putCached("btDevInfo", cache);
        }
    }

    private interface RecordingTrigger{
        int AUTO = 0;
        int TOUCH = 11;
    }
}
