package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of UserInteraction.ResendMsg: text to recognize again after a delay.
 */
public class ResendTextInfo extends Payload {
    /**
     * text to send
     */
    public String text;

    /**
     * delay in milliseconds
     */
    public int delay;

    public String getText() {
        return text;
    }

    public int getDelay() {
        return delay;
    }
}
