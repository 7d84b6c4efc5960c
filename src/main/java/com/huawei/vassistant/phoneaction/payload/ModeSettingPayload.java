/*
 * Scene-mode payload with an action, a mode name, that mode's ModeParams and a list of common
 * responses, each exposed through a getter and setter.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景模式
 */
public class ModeSettingPayload extends Payload {
    public String action;

    public String modeName;

    public ModeParams modeParams;

    /**
     * Starts as an empty list, so getResponses returns a list unless setResponses or the JSON
     * supplies null.
     */
    @SerializedName("responses")
    public List<CommonResponse> responses = new ArrayList<>();

    public String getAction() {
        return action;
    }

    public String getModeName() {
        return modeName;
    }

    public ModeParams getModeParams() {
        return modeParams;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setModeParams(ModeParams modeParams) {
        this.modeParams = modeParams;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }
}
