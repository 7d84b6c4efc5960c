/*
 * Plain mutable record of eight strings describing a device: id, type, system, OS, ROM and product
 * versions, phone type and brand. Every field is public and has a matching getter and setter with
 * no checks, so unset fields stay null.
 */
package com.huawei.vassistant.phonebase.bean.common;

/**
 * Device结构体
 */
public class Device {
    /**
     * deviceId, deviceType and prdVer share their names with the private Device nested in
     * OperateCardReceiptBean, but the two are separate types.
     */
    public String deviceId;
    public String deviceType;
    public String sysVer;
    public String phoneType;
    public String brand;
    public String osVer;
    public String romVer;
    public String prdVer;

    public String getBrand() {
        return brand;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOsVer() {
        return osVer;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getPrdVer() {
        return prdVer;
    }

    public String getRomVer() {
        return romVer;
    }

    public String getSysVer() {
        return sysVer;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPrdVer(String prdVer) {
        this.prdVer = prdVer;
    }

    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }
}
