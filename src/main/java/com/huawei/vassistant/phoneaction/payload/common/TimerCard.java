/*
 * Timer card payload with a title id, an entry click value and a click result. Each is a public
 * String with a matching getter and setter, and all three start null.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class TimerCard extends Payload {
    public String titleId;
    public String entryClickValue;
    public String clickResult;

    public String getClickResult() {
        return clickResult;
    }

    public String getEntryClickValue() {
        return entryClickValue;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public void setEntryClickValue(String entryClickValue) {
        this.entryClickValue = entryClickValue;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}
