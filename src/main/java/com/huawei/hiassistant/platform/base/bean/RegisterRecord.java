/*
 * Plain data record describing a registration: resource id, integer version, device type, product
 * name, OS and ROM versions, domain and district. Every field is public and has a matching getter
 * and setter that only store or return it. Nothing validates input. Strings stay null and version
 * stays 0 until set.
 */
package com.huawei.hiassistant.platform.base.bean;

/**
 * RegisterRecord information
 *
 */
public class RegisterRecord {

    public String resId;

    /**
     * An int that defaults to 0. It is independent of the string osVersion and romVersion fields.
     */
    public int version;

    public String deviceType;

    public String productName;

    public String osVersion;

    public String domain;

    /**
     * Free string with no format enforced here; null until setDistrict is called.
     */
    public String district;

    public String romVersion;

    public String getDeviceType() {
        return deviceType;
    }

    public String getDistrict() {
        return district;
    }

    public String getDomain() {
        return domain;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getProductName() {
        return productName;
    }

    public String getResId() {
        return resId;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public int getVersion() {
        return version;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
