/*
 * Payload for a switch list card event. It carries the title, switch state, row index, click
 * result, title id and more-settings value, all as strings.
 */
package com.huawei.vassistant.phoneaction.setting.view;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class SettingSwitchCardPayload extends Payload {
    public String title;

    /**
     * Gson fills this from the JSON key switch, which is a Java keyword and cannot be a field
     * name.
     */
    @SerializedName("switch")
    public String switchType;

    public String index;

    public String clickResult;

    public String titleId;

    /**
     * Gson fills this from the JSON key moresettings.
     */
    @SerializedName("moresettings")
    public String moreSetting;

    public String getClickResult() {
        return clickResult;
    }

    public String getIndex() {
        return index;
    }

    public String getMoreSetting() {
        return moreSetting;
    }

    public String getSwitchType() {
        return switchType;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleId() {
        return titleId;
    }

}
