/*
 * Carries an integer operation type, which defaults to 0, and a list of response texts that starts
 * null, both behind plain accessors.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class OperatePayload extends Payload {
    public List<ResponseBean> responses;
    public int type;

    public List<ResponseBean> getResponses() { return this.responses; }

    public int getType() { return this.type; }

    public void setResponses(List<ResponseBean> responses) { this.responses = responses; }

    public void setType(int type) { this.type = type; }
}
