/*
 * Holds authentication settings (service name, device ID, AK/SK pair, an optional certificate,
 * device category and app name) and checks that the required ones are set.
 */
package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.text.TextUtils;

/**
 * Authentication information
 *
 */
public class AuthInfo {
    public String mServiceName;
    public String mDeviceId;
    public String mAk;
    public String mSk;
    /**
     * Optional: checkParaIsValid does not look at it, nor at the device category or app name.
     */
    public String mPki;
    public String mDeviceCategory;
    public String mAppName;

    public void setServiceName(String serviceName) {
        this.mServiceName = serviceName;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setAk(String ak) {
        this.mAk = ak;
    }

    public String getAk() {
        return mAk;
    }

    public void setSk(String sk) {
        this.mSk = sk;
    }

    public String getSk() {
        return mSk;
    }

    public void setPki(String pki) {
        this.mPki = pki;
    }

    public String getPki() {
        return mPki;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.mDeviceCategory = deviceCategory;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * Check the required parameters
     *
     * @return boolean
     */
    public boolean checkParaIsValid() {
        // Returns false at the first empty value without logging which one, checking service name,
        // device ID, sk, then ak. TextUtils.isEmpty treats null and "" alike, so setSk("") fails
        // just as an unset sk does.
        if (TextUtils.isEmpty(mServiceName)) {
            return false;
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            return false;
        }
        if (TextUtils.isEmpty(mSk)) {
            return false;
        }
        if (TextUtils.isEmpty(mAk)) {
            return false;
        }
        return true;
    }
}
