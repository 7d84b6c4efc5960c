/*
 * Describes how an alarm ring request is handled: async and upload flags, a delay, a control
 * action and the source of the reply text. Getters and setters expose each field, and
 * isNeedReplaceResponse is the one derived check.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 闹钟响铃payload
 *
 */
public class AlarmRingPayload extends Payload {
    /**
     * The JSON keys async and uploadFlag map onto fields with different names.
     */
    @SerializedName("async")
    public boolean isAsync;

    @SerializedName("uploadFlag")
    public boolean isUploadFlag;

    public int delayTime;

    /**
     * Both strings start empty rather than null, so their getters return "" until a value is set.
     */
    public String controlAction = "";

    public String responseTextProvider = "";

    public String getControlAction() {
        return controlAction;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public String getResponseTextProvider() {
        return responseTextProvider;
    }

    public boolean isAsync() {
        return isAsync;
    }

    /**
     * 判断是否需要替换回复
     *
     * @return boolean true:需要替换回复 false:不需要替换
     */
    public boolean isNeedReplaceResponse() {
        // The comparison is case-sensitive: "APP" gives true, while "app" or "" gives false.
        // Calling equals on the literal means a null provider also gives false instead of
        // throwing.
        return "APP".equals(responseTextProvider);
    }

    public boolean isUploadFlag() {
        return isUploadFlag;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public void setControlAction(String controlAction) {
        this.controlAction = controlAction;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setResponseTextProvider(String responseTextProvider) {
        this.responseTextProvider = responseTextProvider;
    }

    public void setUploadFlag(boolean uploadFlag) {
        isUploadFlag = uploadFlag;
    }

    @Override
    public String toString() {
        return "AlarmRingStatePayload{" + ", async=" + isAsync + ", uploadFlag=" + isUploadFlag
            + ", delayTime=" + delayTime + ", controlAction=" + controlAction
            + ", responseTextProvider=" + responseTextProvider + '}';
    }
}
