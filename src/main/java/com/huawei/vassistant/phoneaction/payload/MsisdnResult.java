/*
 * Wraps a list of MSISDN responses in a payload with a getter and setter; the list is null until
 * it is set.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.communication.MsisdnResponse;

import java.util.List;

/**
 * MSISDN结果payload
 *
 */
public class MsisdnResult extends Payload {
    public List<MsisdnResponse> responses;

    public List<MsisdnResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<MsisdnResponse> responses) {
        this.responses = responses;
    }
}
