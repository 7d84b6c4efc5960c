/*
 * Holds the settings for data uploading: an upload mode, app and algorithm names and versions,
 * chip platform, ROM and OS versions, device brand, the upload and authentication URLs, and an
 * AuthInfo. It has no Gson annotations, and from outside the class the nested Builder is the only
 * way to create one; build copies all twelve fields into a new config. The UploadMode enum offers
 * two choices, efficiency and power consumption. Every field is a reference, so anything the
 * builder never set stays null, the mode included. The fields are public and non-final, so code
 * holding a config can still reassign them after build.
 */
package com.huawei.hiai.pdk.dataupload.bean;

import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;

/**
 * Data upload configuration
 */
public class DataUploadConfig {
    /**
     * Data upload Mode
     */
    public UploadMode mUploadMode;

    /**
     * App name
     */
    public String mAppName;

    /**
     * App version
     */
    public String mAppVersion;

    /**
     * Algorithm name
     */
    public String mAlgorithmName;

    /**
     * Algorithm version number
     */
    public String mAlgorithmVersion;

    /**
     * Chip platform
     */
    public String mChipPlatform;

    /**
     * Rom Version
     */
    public String mRomVersion;

    /**
     * OS information
     */
    public String mOsVersion;

    /**
     * Device brand
     */
    public String mDeviceBrand;

    /**
     * URL for uploading data
     */
    public String mDataUploadUrl;

    /**
     * URL for authentication
     */
    public String mAuthenticationUrl;

    /**
     * Authentication information
     */
    public AuthInfo mAuthInfo;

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

    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    /**
     * Returned exactly as set; nothing in this class checks its format or that it is non-null.
     */
    public String getAuthenticationUrl() {
        return mAuthenticationUrl;
    }

    public String getChipPlatform() {
        return mChipPlatform;
    }

    /**
     * Returned exactly as set, with no format or null check in this class.
     */
    public String getDataUploadUrl() {
        return mDataUploadUrl;
    }

    public String getDeviceBrand() {
        return mDeviceBrand;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getRomVersion() {
        return mRomVersion;
    }

    /**
     * Returns null when the builder never set a mode, and a switch on that null value throws
     * NullPointerException.
     */
    public UploadMode getUploadMode() {
        return mUploadMode;
    }

    /**
     * A null builder yields a config in which every field, including the mode, both URLs and the
     * AuthInfo, is null.
     */
    private DataUploadConfig(Builder builder) {
        if (builder == null) {
            return;
        }
        // The config and the builder hold the same AuthInfo object, not a copy.
        this.mAuthInfo = builder.mAuthInfo;
        this.mUploadMode = builder.mUploadMode;
        this.mAppName = builder.mAppName;
        this.mAppVersion = builder.mAppVersion;
        this.mAlgorithmName = builder.mAlgorithmName;
        this.mAlgorithmVersion = builder.mAlgorithmVersion;
        this.mChipPlatform = builder.mChipPlatform;
        this.mRomVersion = builder.mRomVersion;
        this.mOsVersion = builder.mOsVersion;
        this.mDeviceBrand = builder.mDeviceBrand;
        this.mDataUploadUrl = builder.mDataUploadUrl;
        this.mAuthenticationUrl = builder.mAuthenticationUrl;
    }

    /**
     * Each setter stores its argument unchanged, with no check on URLs or strings, and returns
     * this for chaining. build may be called more than once, and each call takes the values the
     * builder holds at that moment.
     */
    public static class Builder {
        public UploadMode mUploadMode;
        public String mAppName;
        public String mAppVersion;
        public String mAlgorithmName;
        public String mAlgorithmVersion;
        public String mChipPlatform;
        public String mRomVersion;
        public String mOsVersion;
        public String mDeviceBrand;
        public String mDataUploadUrl;
        public String mAuthenticationUrl;
        public AuthInfo mAuthInfo;

        public Builder setUploadMode(UploadMode uploadMode) {
            mUploadMode = uploadMode;
            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        public Builder setAlgorithmName(String algorithmName) {
            mAlgorithmName = algorithmName;
            return this;
        }

        public Builder setAlgorithmVersion(String algorithmVersion) {
            mAlgorithmVersion = algorithmVersion;
            return this;
        }

        public Builder setChipPlatform(String chipPlatform) {
            mChipPlatform = chipPlatform;
            return this;
        }

        public Builder setRomVersion(String romVersion) {
            mRomVersion = romVersion;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            mOsVersion = osVersion;
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            mDeviceBrand = deviceBrand;
            return this;
        }

        public Builder setDataUploadUrl(String dataUploadUrl) {
            mDataUploadUrl = dataUploadUrl;
            return this;
        }

        public Builder setAuthenticationUrl(String authenticationUrl) {
            mAuthenticationUrl = authenticationUrl;
            return this;
        }

        public Builder setAuthInfo(AuthInfo authInfo) {
            this.mAuthInfo = authInfo;
            return this;
        }

        /**
         * Beans built from one builder share its AuthInfo object and mode value, while the strings
         * are immutable, so sharing them has no effect.
         */
        public DataUploadConfig build() {
            return new DataUploadConfig(this);
        }
    }

    /**
     * Data upload Mode
     */
    public enum UploadMode {
        /**
         * Efficiency
         */
        EFFICIENCY,

        /**
         * Power consumption
         */
        POWER_CONSUMPTION
    }
}
