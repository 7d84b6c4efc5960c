/*
 * Describes a device by a type string, a name and a public flag in two serialized forms: Gson keys
 * from the SerializedName annotations, and an org.json object built by toJsonString, which
 * toString reuses. Both forms use the same three key names, so renaming a key means changing it in
 * both places.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.VaLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备数据实体类
 *
 */
public class MeeTimeDeviceEntityToDm {

    @SerializedName("deviceType")
    public String deviceType;

    @SerializedName("deviceName")
    public String deviceName;


    @SerializedName("isPublicDevice")
    public boolean isPublicDevice;

    public MeeTimeDeviceEntityToDm(String deviceType,String deviceName,boolean isPublicDevice) {
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.isPublicDevice = isPublicDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public boolean isPublicDevice() {
        return isPublicDevice;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPublicDevice(boolean publicDevice) {
        isPublicDevice = publicDevice;
    }

    public static String toJsonString(MeeTimeDeviceEntityToDm deviceEntityToDm) {
        if (deviceEntityToDm == null) {
            return "";
        }

        JSONObject object = new JSONObject();
        try {
            // org.json drops a key whose value is null. For example, a null deviceName yields an
            // object with only deviceType and isPublicDevice.
            object.put("deviceType", deviceEntityToDm.deviceType);
            object.put("deviceName", deviceEntityToDm.deviceName);
            object.put("isPublicDevice", deviceEntityToDm.isPublicDevice);
        } catch (JSONException e) {
            VaLog.logError("MeeTimeDeviceEntityToDm", "DriveModeInfo to JSONObject error ");
        }
        return object.toString();
    }


    @Override
    public String toString() {
        // Because this is never null, toString always yields a JSON object and never the empty
        // string toJsonString gives for null input.
        return MeeTimeDeviceEntityToDm.toJsonString(this);
    }


}
