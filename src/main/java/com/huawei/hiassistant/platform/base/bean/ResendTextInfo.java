package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of UserInteraction.ResendMsg: a text to recognize again after a delay in milliseconds.
 */
public class ResendTextInfo extends Payload {
    public String text;

    public int delay;

    public String getText() {
        return text;
    }

    public int getDelay() {
        return delay;
    }
}
