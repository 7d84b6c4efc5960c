/*
 * Holds a cloud request's session data: a message id, a device feature value and a flag. Gson
 * reads and writes them as JSON under the names messageId, devF and isGetRequestWithMsgId.
 */
package com.huawei.sdkhiai.translate.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The session of a cloud request: its message id and the device feature value.
 */
public class SessionBean {
    @SerializedName("messageId")
    public String mMessageId;

    @SerializedName("devF")
    public String mDevFeatureValue;

    /**
     * Stays false when the JSON omits it.
     */
    @SerializedName("isGetRequestWithMsgId")
    public boolean mIsGetRequestWithMsgId;

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public String getDevFeatureValue() {
        return mDevFeatureValue;
    }

    public void setDevFeatureValue(String devFeatureValue) {
        mDevFeatureValue = devFeatureValue;
    }

    public boolean isGetRequestWithMsgId() {
        return mIsGetRequestWithMsgId;
    }

    public void setIsGetRequestWithMsgId(boolean isGetRequestWithMsgId) {
        mIsGetRequestWithMsgId = isGetRequestWithMsgId;
    }
}
