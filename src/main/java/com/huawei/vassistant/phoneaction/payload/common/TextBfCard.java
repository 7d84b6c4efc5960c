/*
 * Carries a call card's title id, caller name, number, entry click value and click result as a
 * Payload. Two getters use other names than their fields: getCallNumber reads callTypeNumber and
 * getEntryValue reads entryClickValue. Only the number has a setter; the other fields can be
 * written only through the public fields.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class TextBfCard extends Payload {
    public String titleId;
    public String callName;
    public String callTypeNumber;
    public String entryClickValue;
    public String clickResult;

    public String getCallName() {
        return callName;
    }

    public String getCallNumber() {
        return callTypeNumber;
    }

    public String getClickResult() {
        return clickResult;
    }

    public String getEntryValue() {
        return entryClickValue;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setCallNumber(String callTypeNumber) {
        this.callTypeNumber = callTypeNumber;
    }
}
