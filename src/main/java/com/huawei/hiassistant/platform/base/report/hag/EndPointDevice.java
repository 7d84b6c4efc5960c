package com.huawei.hiassistant.platform.base.report.hag;

/**
 * end point device.
 *
 */
public class EndPointDevice {
    /**
     * HagReportUtil.generateDevice fills this. deviceId comes from DeviceUtil.getUdid and brand
     * from PropertyUtil.getBrand.
     */
    public String deviceId;

    /**
     * Holds a HagReportUtil DEVICE_TYPE_* value. It is -1 when the device name is null or not in
     * RECEIPT_DEVICE_TYPE_MAP.
     */
    public int deviceType;

    public String brand;

    /**
     * This is Build.MODEL, or Build.PRODUCT when the model is empty.
     */
    public String phoneType;

    /**
     * osVer is Build.VERSION.RELEASE, romVer is Build.DISPLAY, and prdVer is this app's version.
     */
    public String osVer;

    public String romVer;

    public String sysVer;

    public String prdVer;

    /**
     * getBrand
     *
     * @return brand
     */
    public String getBrand() {
        return brand;
    }

    /**
     * getDeviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * getDeviceType
     *
     * @return deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * getOsVer
     *
     * @return osVer
     */
    public String getOsVer() {
        return osVer;
    }

    /**
     * getPhoneType
     *
     * @return phoneType
     */
    public String getPhoneType() {
        return phoneType;
    }

    /**
     * getPrdVer
     *
     * @return prdVer
     */
    public String getPrdVer() {
        return prdVer;
    }

    /**
     * getRomVer
     *
     * @return romVer
     */
    public String getRomVer() {
        return romVer;
    }

    /**
     * getSysVer
     *
     * @return sysVer
     */
    public String getSysVer() {
        return sysVer;
    }

    /**
     * setBrand
     *
     * @param brand brand
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * setDeviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * setDeviceType
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * setOsVer
     *
     * @param osVer osVer
     */
    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    /**
     * setPhoneType
     *
     * @param phoneType phoneType
     */
    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    /**
     * setPrdVer
     *
     * @param prdVer prdVer
     */
    public void setPrdVer(String prdVer) {
        this.prdVer = prdVer;
    }

    /**
     * setRomVer
     *
     * @param romVer romVer
     */
    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    /**
     * setSysVer
     *
     * @param sysVer sysVer
     */
    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }
}
