/*
 * Gathers what one data upload carries: device and app identity, algorithm name and version, a
 * client timestamp, further device details, a list of DataContentBean records, a raw byte payload
 * and an upload group count. Gson maps each field to its SerializedName key. The payload and the
 * group count are marked Expose(serialize = false), so with exposed-only Gson they can be read
 * from JSON but are never written, and the JSON body holds only the metadata and the data list.
 * Instances come from the nested Builder, whose build copies all fifteen fields by reference into
 * a new bean.
 */
package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data upload object
 */
public class DataUploadBean {
    /**
     * Unique code of the device
     */
    @Expose
    @SerializedName("deviceId")
    public String mDeviceId;

    /**
     * App version
     */
    @Expose
    @SerializedName("appVer")
    public String mAppVersion;

    /**
     * App Name
     */
    @Expose
    @SerializedName("appName")
    public String mAppName;

    /**
     * Algorithm version
     */
    @Expose
    @SerializedName("algorithmVer")
    public String mAlgorithmVersion;

    /**
     * Algorithm name
     */
    @Expose
    @SerializedName("algorithmName")
    public String mAlgorithmName;

    /**
     * Local timestamp
     */
    @Expose
    @SerializedName("clientTime")
    public long mClientTime;

    /**
     * Device type
     */
    @Expose
    @SerializedName("deviceCategory")
    public String mDeviceCategory;

    /**
     * Equipment model
     */
    @Expose
    @SerializedName("deviceModel")
    public String mDeviceModel;

    /**
     * ROM version
     */
    @Expose
    @SerializedName("romVer")
    public String mRomVersion;

    /**
     * Chip platform
     */
    @Expose
    @SerializedName("chipsetPlatform")
    public String mChipPlatform;

    /**
     * Device brand
     */
    @Expose
    @SerializedName("deviceBrand")
    public String mDeviceBrand;

    /**
     * OS version
     */
    @Expose
    @SerializedName("osVersion")
    public String mOsVersion;

    /**
     * Data content
     */
    @Expose(serialize = false)
    @SerializedName("dataValue")
    public byte[] mDataValue;

    /**
     * Data json information object list
     */
    @Expose
    @SerializedName("data")
    public List<DataContentBean> mDataContentList;

    /**
     * Upload group count
     */
    @Expose(serialize = false)
    @SerializedName("uploadGroupCount")
    public int mUploadGroupCount;

    /**
     * Copies every builder field one by one. A null builder leaves the strings, the list and the
     * array null and both numeric fields at 0. A new field has to be declared in the Builder and
     * assigned here, or build leaves it at its default.
     */
    private DataUploadBean(Builder builder) {
        if (builder == null) {
            return;
        }
        this.mDeviceId = builder.mDeviceId;
        this.mAppVersion = builder.mAppVersion;
        this.mAppName = builder.mAppName;
        this.mAlgorithmVersion = builder.mAlgorithmVersion;
        this.mAlgorithmName = builder.mAlgorithmName;
        // Copied as given with no conversion, so whatever was passed to setClientTime is written
        // as clientTime.
        this.mClientTime = builder.mClientTime;
        this.mDeviceCategory = builder.mDeviceCategory;
        this.mDeviceModel = builder.mDeviceModel;
        this.mRomVersion = builder.mRomVersion;
        this.mChipPlatform = builder.mChipPlatform;
        this.mDeviceBrand = builder.mDeviceBrand;
        this.mOsVersion = builder.mOsVersion;
        // The array is shared, not copied, so changes the caller makes to its payload after build
        // are seen through getDataValue.
        this.mDataValue = builder.mDataValue;
        // The list is stored by reference as well; entries added to it after build change what
        // this bean serializes under the key data.
        this.mDataContentList = builder.mDataContentList;
        // Stays 0 unless setUploadGroupCount was called, and exposed-only Gson never writes it.
        this.mUploadGroupCount = builder.mUploadGroupCount;
    }

    public String getAlgorithmName() {
        return mAlgorithmName;
    }

    public String getAlgorithmVersion() {
        return mAlgorithmVersion;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getChipPlatform() {
        return mChipPlatform;
    }

    public long getClientTime() {
        return mClientTime;
    }

    /**
     * Returns the stored list itself, so callers can change this bean's data entries through it;
     * it is null if the builder never set one.
     */
    public List<DataContentBean> getDataContentList() {
        return mDataContentList;
    }

    /**
     * Returns the stored array itself, or null when no payload was set.
     */
    public byte[] getDataValue() {
        return mDataValue;
    }

    public String getDeviceBrand() {
        return mDeviceBrand;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getRomVersion() {
        return mRomVersion;
    }

    public int getUploadGroupCount() {
        return mUploadGroupCount;
    }

    /**
     * Each setter stores its argument unchanged and returns the same builder for chaining, and
     * unset fields keep Java defaults. build can be called more than once; each bean takes the
     * values the builder holds at that moment, with arrays and lists shared between the beans.
     */
    public static class Builder {
        public String mDeviceId;
        public String mAppVersion;
        public String mAppName;
        public String mAlgorithmVersion;
        public String mAlgorithmName;
        public long mClientTime;
        public String mDeviceCategory;
        public String mDeviceModel;
        public String mRomVersion;
        public String mChipPlatform;
        public String mDeviceBrand;
        public String mOsVersion;
        public byte[] mDataValue;
        public List<DataContentBean> mDataContentList;
        public int mUploadGroupCount;

        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder setAlgorithmVersion(String algorithmVersion) {
            mAlgorithmVersion = algorithmVersion;
            return this;
        }

        public Builder setAlgorithmName(String algorithmName) {
            mAlgorithmName = algorithmName;
            return this;
        }

        public Builder setClientTime(long clientTime) {
            mClientTime = clientTime;
            return this;
        }

        public Builder setDeviceCategory(String deviceCategory) {
            mDeviceCategory = deviceCategory;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            mDeviceModel = deviceModel;
            return this;
        }

        public Builder setRomVersion(String romVersion) {
            mRomVersion = romVersion;
            return this;
        }

        public Builder setChipPlatform(String chipPlatform) {
            mChipPlatform = chipPlatform;
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            mDeviceBrand = deviceBrand;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            mOsVersion = osVersion;
            return this;
        }

        public Builder setDataValue(byte[] dataValue) {
            mDataValue = dataValue;
            return this;
        }

        /**
         * The list is kept as passed; if the caller changes it after build, every bean built from
         * it sees the change.
         */
        public Builder setDataContentList(List<DataContentBean> dataContentList) {
            mDataContentList = dataContentList;
            return this;
        }

        public Builder setUploadGroupCount(int uploadGroupCount) {
            mUploadGroupCount = uploadGroupCount;
            return this;
        }

        public DataUploadBean build() {
            return new DataUploadBean(this);
        }
    }
}
