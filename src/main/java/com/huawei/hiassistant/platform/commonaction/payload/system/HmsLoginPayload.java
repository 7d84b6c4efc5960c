package com.huawei.hiassistant.platform.commonaction.payload.system;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of Common.RequestHuaweiLogin: the utterance that asked for the sign-in.
 */
public class HmsLoginPayload extends Payload {
    public String utterance;

    public String getUtterance() {
        return utterance;
    }
}
