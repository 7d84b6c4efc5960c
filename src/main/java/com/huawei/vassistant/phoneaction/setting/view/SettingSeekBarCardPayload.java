/*
 * Payload for a seek bar card event. It carries the click result, the current progress and the
 * title id as strings, exposed through plain getters.
 */
package com.huawei.vassistant.phoneaction.setting.view;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class SettingSeekBarCardPayload extends Payload {
    public String clickResult;
    public String curProgress;
    public String titleId;

    public String getClickResult() {
        return clickResult;
    }

    public String getCurProgress() {
        return curProgress;
    }

    public String getTitleId() {
        return titleId;
    }
}
