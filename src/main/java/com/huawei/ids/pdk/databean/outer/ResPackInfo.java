/*
 * Data holder describing a resource package, with each field mapped by Gson to a JSON key of the
 * same name and exposed through plain getters and setters. toDetailString passes the whole object
 * to the GsonUtil in the ids util package, which is a different helper from the cloudpdk GsonUtil
 * used by the other beans, and returns its Optional result unchanged.
 */
package com.huawei.ids.pdk.databean.outer;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.util.GsonUtil;

import java.util.Optional;

/**
 * Bean of res pack info.
 *
 */
public class ResPackInfo {
    @SerializedName("appCustom")
    public String appCustom;

    /**
     * The int and boolean fields default to 0 and false, so an unset value cannot be told apart
     * from an explicit zero or false.
     */
    @SerializedName("cacheSize")
    public int cacheSize;

    @SerializedName("deviceType")
    public String deviceType;

    @SerializedName("domain")
    public String domain;

    @SerializedName("osVersion")
    public String osVersion;

    @SerializedName("productName")
    public String productName;

    @SerializedName("resId")
    public String resId;

    /**
     * Kept separate from cacheSize; neither value is range-checked anywhere in this class.
     */
    @SerializedName("resSize")
    public int resSize;

    @SerializedName("resVersion")
    public String resVersion;

    @SerializedName("romVersion")
    public String romVersion;

    @SerializedName("subResName")
    public String subResName;

    @SerializedName("subResVersion")
    public String subResVersion;

    @SerializedName("supportSubRes")
    public boolean supportSubRes;

    /**
     * The accessors do no checks, so null strings pass through in both directions.
     */
    public String getAppCustom() {
        return appCustom;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public String getDeviceType() {
        return deviceType;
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

    public int getResSize() {
        return resSize;
    }

    public String getResVersion() {
        return resVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getSubResName() {
        return subResName;
    }

    public String getSubResVersion() {
        return subResVersion;
    }

    public boolean isSupportSubRes() {
        return supportSubRes;
    }

    public void setAppCustom(String appCustom) {
        this.appCustom = appCustom;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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

    public void setResSize(int resSize) {
        this.resSize = resSize;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setSubResName(String subResName) {
        this.subResName = subResName;
    }

    public void setSubResVersion(String subResVersion) {
        this.subResVersion = subResVersion;
    }

    public void setSupportSubRes(boolean supportSubRes) {
        this.supportSubRes = supportSubRes;
    }

    /**
     * To Detail String
     *
     * @return detail string
     */
    public Optional<String> toDetailString() {
        // The Optional comes straight from GsonUtil.parseObjectToStr, so callers must handle
        // whatever empty case that helper returns.
        return GsonUtil.parseObjectToStr(this);
    }
}
