/*
 * Describes the device as a bean that DialogRequestParam serializes with Gson into the
 * System/Device event. Most fields are filled when the object is constructed, from
 * android.os.Build, PackageUtil, PropertyUtil and the system proxy. Callers then override some of
 * them through the setters before serializing. The static TAG is left out of the JSON, because
 * Gson skips static fields by default.
 */
package com.huawei.hiassistant.voice.common.bean;

import android.os.Build;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

/**
 * device info
 *
 */
public class Device {
    public static final String TAG = Device.class.getSimpleName();
    public String romVersion = Build.DISPLAY;
    public String osVersion = Build.VERSION.RELEASE;
    /**
     * The system version comes from PackageUtil.getFakeEmuiVersion() rather than from Build, and
     * setSysVersion can replace it.
     */
    public String sysVersion = PackageUtil.getFakeEmuiVersion();
    public String deviceType = Build.MODEL;
    /**
     * Defaults to "phone"; buildDevice replaces it when the context holds a "deviceName" value.
     */
    public String deviceName = "phone";
    /**
     * Starts empty and has no setter, so it stays empty unless the public field is written
     * directly.
     */
    public String mccmnc = "";
    /**
     * Null unless set; buildDevice sets it only for the HUAWEI and HONOR manufacturers, so for
     * other makers the serialized JSON normally omits it.
     */
    public String deviceManufacturer;
    public String deviceBrand = PropertyUtil.getBrand();
    public String osType = SystemProxyFactory.getProxy().getOsType();
    /**
     * Defaults to 0 until setOhosApiVersion is called; buildDevice fills it from the system proxy.
     */
    public int ohosApiVersion;
    /**
     * Defaults to true; buildDevice overwrites it with the SDK config value.
     */
    public boolean isSupportCamera = true;
    public String hardWare = SystemProxyFactory.getProxy().getHisiPlatformVersion();

    public String getRomVersion() {
        return romVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMccmnc() {
        return mccmnc;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public boolean isSupportCamera() {
        return isSupportCamera;
    }

    public void setSupportCamera(boolean supportCamera) {
        isSupportCamera = supportCamera;
    }

    public int getOhosApiVersion() {
        return ohosApiVersion;
    }

    public void setOhosApiVersion(int ohosApiVersion) {
        this.ohosApiVersion = ohosApiVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getHardWare() {
        return hardWare;
    }

    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }
}
