/*
 * Carries one mutable text string, reachable both as a public field and through the getter and
 * setter, which do no checking or copying.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of UserInteraction.DisplayText: a text to show.
 */
public class DisplayText extends Payload {
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
