package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of UserInteraction.DisplayText: the text to show.
 */
public class DisplayText extends Payload {
    /**
     * text to show
     */
    public String text;

    public String getText() {
        return text;
    }
}
