/*
 * Holds the caller's settings for one unified-access request, including the target URL and JSON
 * body; AccessHeader.setAccessHeaderParameter reads it to fill a request header. Setters and
 * getters store and return values unchanged, and checkRequiredParameter is the one place here
 * where fields are validated.
 */
package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.text.TextUtils;

import com.huawei.kit.tts.utils.TLog;

/**
 *  Unified access information
 *
 */
public class AccessInfo {
    public static final String TAG = AccessInfo.class.getSimpleName();
    /**
     * Primitive ints default to 0, so an unset person or device type cannot be told apart from 0
     * and reaches the header as 0.
     */
    public int mPerson;
    public String mUrl;
    /**
     * Kept here with the URL; AccessHeader does not copy either into the header.
     */
    public String mJsonBody;
    public String mLanguage;
    public String mReceiver;
    public String mSender;
    public String mMessageName;
    public String mDeviceId;
    public String mDeviceModel;
    /**
     * Stored without a prefix; AccessHeader.setToken adds it after "Bearer ".
     */
    public String mToken;
    public int mDeviceType;
    public String mEnvironment;
    public String mDeviceCategory;
    public String mAppName;

    public void setMessageName(String messageName) {
        this.mMessageName = messageName;
    }

    public String getMessageName() {
        return mMessageName;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setBody(String body) {
        this.mJsonBody = body;
    }

    public String getReceiver() {
        return mReceiver;
    }

    public void setReceiver(String receiver) {
        this.mReceiver = receiver;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }

    public String getSender() {
        return mSender;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.mDeviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setToken(String accessToken) {
        this.mToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setPerson(int person) {
        this.mPerson = person;
    }

    public int getPerson() {
        return mPerson;
    }

    public void setEnvironment(String environment) {
        this.mEnvironment = environment;
    }

    public String getEnvironment() {
        return mEnvironment;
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

    public String getUrl() {
        return mUrl;
    }

    public String getJsonBody() {
        return mJsonBody;
    }

    // Check the required parameters
    public boolean checkRequiredParameter() {
        // Checks stop at the first failure and log which value is missing. Receiver, message name,
        // device ID and URL are only checked against null, so an empty string passes: after
        // setUrl("") the URL check still succeeds.
        if (null == getReceiver()) {
            TLog.logError(TAG, "receiver parameter is empty");
            return false;
        }
        if (null == getMessageName()) {
            TLog.logError(TAG, "message name parameter is empty");
            return false;
        }
        if (null == getDeviceId()) {
            TLog.logError(TAG, "device ID parameter is empty");
            return false;
        }
        if (null == getUrl()) {
            TLog.logError(TAG, "URL parameter is empty");
            return false;
        }
        // Only the token is checked with TextUtils.isEmpty, so both null and "" fail. Language,
        // person, device type, sender, body and the optional fields are not checked at all.
        if (TextUtils.isEmpty(getToken())) {
            TLog.logError(TAG, "AccessToken is empty");
            return false;
        }
        return true;
    }

}
