package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of Common.RequestHuaweiLogin: the utterance that asked for the login.
 */
public class HmsLoginPayload extends Payload {
    /**
     * user's utterance
     */
    public String utterance;

    public String getUtterance() {
        return utterance;
    }
}
