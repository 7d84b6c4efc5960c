/*
 * Holds an SMS confirmation card as a Payload: a title id, a name-and-number line, the message
 * text, an entry click value and a click result. Each is a public String with a plain getter and
 * setter, so code can read or write it either way. No field has a default, so each stays null
 * until it is set.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class SmsConfirmCard extends Payload {
    public String titleId;
    public String nameAndNumber;
    public String text;
    public String entryClickValue;
    public String clickResult;

    public String getClickResult() {
        return clickResult;
    }

    public String getEntryClickValue() {
        return entryClickValue;
    }

    public String getNameAndNumber() {
        return nameAndNumber;
    }

    public String getText() {
        return text;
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

    public void setNameAndNumber(String nameAndNumber) {
        this.nameAndNumber = nameAndNumber;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}
