/*
 * Gson-mapped record of five string attributes: device type, district, OS version, product name
 * and ROM version. Each is serialized under a JSON key identical to its field name. No field has a
 * default or any check, so one left unset stays null, and each setter replaces one value at a
 * time.
 */
package com.huawei.hiai.pdk.dataservice.kv.bean;

import com.google.gson.annotations.SerializedName;

public class ResPackageUpdateValue {
    @SerializedName("deviceType")
    public String deviceType;
    @SerializedName("district")
    public String district;
    @SerializedName("osVersion")
    public String osVersion;
    @SerializedName("productName")
    public String productName;
    @SerializedName("romVersion")
    public String romVersion;

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getDistrict() {
        return this.district;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getRomVersion() {
        return this.romVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }
}
