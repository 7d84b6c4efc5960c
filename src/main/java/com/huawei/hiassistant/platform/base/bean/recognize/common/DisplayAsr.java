/*
 * Carries one recognized-speech text update with a finished flag, a correctable flag and a type
 * tag, as public fields with accessors.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Display asr
 *
 */
public class DisplayAsr extends Payload {
    public boolean correctable = false;

    public boolean isFinish;

    public String text;

    /**
     * Starts as "asr" and correctable starts false, so a new instance keeps these until a setter
     * changes them.
     */
    public String type = "asr";

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isCorrectable() {
        return correctable;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setCorrectable(boolean correctable) {
        this.correctable = correctable;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
