/*
 * Carries one common-setting command as a Payload: intent name, item name, a title, a list of
 * CommonResponse entries, and callParams. callParams is held as a raw String, not a CallParams
 * object.
 */
package com.huawei.vassistant.phoneaction.payload.commonsetting;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

public class CommonSetting extends Payload {
    public String callParams;
    /**
     * Starts as an empty list and has no setter, so it changes only through the public field.
     */
    public List<CommonResponse> responses = new ArrayList<>();
    public String intentName;
    public String itemName;
    public String settingTitle;

    public String getCallParams() {
        return this.callParams;
    }

    public String getIntentName() {
        return this.intentName;
    }

    public String getItemName() {
        return this.itemName;
    }

    public List<CommonResponse> getResponses() {
        return this.responses;
    }

    public String getSettingTitle() {
        return this.settingTitle;
    }

    /**
     * True when either intentName or itemName is null or empty. settingTitle, callParams and
     * responses are not checked.
     */
    public boolean isParamEmpty() {
        return TextUtils.isEmpty(this.intentName) || TextUtils.isEmpty(this.itemName);
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
