/*
 * Maps one resource description file, including its ids, versions, file name, digest, target
 * device and product, and an optional sub-resource name and version, onto fields read from JSON.
 * The checkValueValid method accepts the file only when the core ids are present, the metadata
 * list is non-empty, the sub-resource fields are set whenever sub-resources are supported, and
 * every metadata entry passes its own check.
 */
package com.huawei.ids.pdk.databean.cloud;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.List;

/**
 * resource description file data class
 */
public class CloudResPackJsonInfo {
    public static final String TAG = "CloudResPackJsonInfo";

    @SerializedName("resId")
    public String resId;

    @SerializedName("version")
    public String version;

    @SerializedName("fileName")
    public String fileName;

    @SerializedName("digest")
    public String digest;

    @SerializedName("district")
    public String district;

    /**
     * This is a primitive boolean, so it reads as false when the JSON has no supportSubRes key,
     * and in that case the sub-resource fields are not checked.
     */
    @SerializedName("supportSubRes")
    public boolean supportSub;

    @SerializedName("domain")
    public String domain;

    @SerializedName("deviceType")
    public String deviceType;

    @SerializedName("productName")
    public String productName;

    @SerializedName("subResName")
    public String subResName;

    @SerializedName("subResVersion")
    public String subResVersion;

    @SerializedName("releaseNotes")
    public String releaseNotes;

    @SerializedName("osVersion")
    public String osVersion;

    @SerializedName("romVersion")
    public String romVersion;

    /**
     * The JSON key starts with a capital letter, ResMetaData, unlike the other camelCase keys, so
     * it must match the file exactly.
     */
    @SerializedName("ResMetaData")
    public List<CloudResMetaData> mCloudResMetaData;

    /**
     * checkValueValid
     * @return boolean true - isValid
     */
    public boolean checkValueValid() {
        // This first check returns false without logging, unlike the checks after it, so a missing
        // resId or version leaves no log line.
        if (TextUtils.isEmpty(resId) || TextUtils.isEmpty(version)) {
            return false;
        }
        // The metadata list must hold at least one entry, since the loop below can only reject
        // entries and would accept an empty list.
        if (mCloudResMetaData == null || mCloudResMetaData.isEmpty()) {
            IdsLog.e(TAG, "mCloudResMetaData is null");
            return false;
        }
        // The sub-resource name and version are required only when supportSub is true. For
        // example, supportSub true with an empty subResVersion fails here, while supportSub false
        // with both empty passes.
        if (isSupportSub() && (TextUtils.isEmpty(subResName) || TextUtils.isEmpty(subResVersion))) {
            IdsLog.e(TAG, "sub error");
            return false;
        }
        // Stops at the first metadata entry whose checkValueValid returns false, so with three
        // entries and the second one invalid, the third is never checked.
        for (int index = 0; index < mCloudResMetaData.size(); index++) {
            if (!mCloudResMetaData.get(index).checkValueValid()) {
                return false;
            }
        }
        return true;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDigest() {
        return digest;
    }

    public String getDistrict() {
        return district;
    }

    public String getDomain() {
        return domain;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getProductName() {
        return productName;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public String getResId() {
        return resId;
    }

    public List<CloudResMetaData> getResMetaData() {
        return mCloudResMetaData;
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

    public String getVersion() {
        return version;
    }

    public boolean isSupportSub() {
        return supportSub;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResMetaData(List<CloudResMetaData> metaData) {
        this.mCloudResMetaData = metaData;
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

    public void setSupportSub(boolean supportSub) {
        this.supportSub = supportSub;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
