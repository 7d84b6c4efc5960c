/*
 * Carries a device id and a device category for a delete request, built through the nested
 * Builder. SerializedName gives the JSON keys deviceId and deviceCategory. Unlike the other beans
 * here, neither field has an Expose annotation, so a Gson instance limited to exposed fields
 * leaves both out.
 */
package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Data delete Bean
 */
public class DataDeleteBean {

    @SerializedName("deviceId")
    public String mDeviceId;
    @SerializedName("deviceCategory")
    public String mDeviceCategory;

    /**
     * A null builder leaves both fields null.
     */
    private DataDeleteBean(Builder builder) {
        if (builder == null) {
            return;
        }
        this.mDeviceId = builder.mDeviceId;
        this.mDeviceCategory = builder.mDeviceCategory;
    }

    public static class Builder {
        public String mDeviceId;
        public String mDeviceCategory;

        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder setDeviceCategory(String deviceCategory) {
            mDeviceCategory = deviceCategory;
            return this;
        }

        public DataDeleteBean build() {
            return new DataDeleteBean(this);
        }
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
