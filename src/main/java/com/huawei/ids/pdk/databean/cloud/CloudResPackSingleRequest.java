/*
 * Describes one resource in a batch query, giving its id, its current version, the app, OS and ROM
 * versions, the device type, the product name and the domain. Every serialized field is marked
 * with deserialize set to false, so these values are sent out and never read back from JSON. The
 * filterRule field has neither annotation, so if Gson writes it at all, its key is the field name
 * itself. CloudResPackBatchRequest sorts the values of getResId and getResVersion across all
 * entries to build its tag and its hash.
 */
package com.huawei.ids.pdk.databean.cloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Single resource grouping request class
 */
public class CloudResPackSingleRequest {
    /**
     * Each field pairs a SerializedName key with an Expose setting that allows writing to JSON but
     * blocks reading from it.
     */
    @SerializedName("resId")
    @Expose(deserialize = false)
    public String resId;

    @SerializedName("resVersion")
    @Expose(deserialize = false)
    public String resVersion;

    @SerializedName("appVersion")
    @Expose(deserialize = false)
    public String appVersion;

    @SerializedName("osVersion")
    @Expose(deserialize = false)
    public String osVersion;

    @SerializedName("romVersion")
    @Expose(deserialize = false)
    public String romVersion;

    @SerializedName("deviceType")
    @Expose(deserialize = false)
    public String deviceType;

    @SerializedName("productName")
    @Expose(deserialize = false)
    public String productName;

    @SerializedName("domain")
    @Expose(deserialize = false)
    public String domain;

    // filter rules
    public String filterRule;

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDomain() {
        return domain;
    }

    public String getFilterRule() {
        return filterRule;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * The batch request sorts these ids to build its data tag, so the order of entries in the list
     * does not change that tag.
     */
    public String getResId() {
        return resId;
    }

    /**
     * The batch request sorts these versions to build its value hash, so changing any one version
     * changes the hash even when the ids stay the same.
     */
    public String getResVersion() {
        return resVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFilterRule(String filterRule) {
        this.filterRule = filterRule;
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

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }
}
