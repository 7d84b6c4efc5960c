/*
 * Describes an unlock-screen request as a Payload: a list of CommonResponse entries, the text to
 * speak for unlocking, and two flags for whether a response is wanted on failure and on success.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public class UnlockScreen extends Payload {
    /**
     * Starts as an empty list, so getResponses returns non-null until setResponses stores another
     * list, which may be null. The setter keeps the caller's list itself, not a copy.
     */
    public List<CommonResponse> responses = new ArrayList<>();
    public String unlockSpeak = "";
    /**
     * Both flags start false and stay so until a setter or a direct write changes them.
     */
    public boolean needFailResponse = false;
    public boolean needSuccessResponse = false;

    public List<CommonResponse> getResponses() {
        return this.responses;
    }

    public String getUnlockSpeak() {
        return this.unlockSpeak;
    }

    public boolean isNeedFailResponse() {
        return this.needFailResponse;
    }

    public boolean isNeedSuccessResponse() {
        return this.needSuccessResponse;
    }

    public void setNeedFailResponse(boolean needFailResponse) {
        this.needFailResponse = needFailResponse;
    }

    public void setNeedSuccessResponse(boolean needSuccessResponse) {
        this.needSuccessResponse = needSuccessResponse;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }

    public void setUnlockSpeak(String unlockSpeak) {
        this.unlockSpeak = unlockSpeak;
    }
}
