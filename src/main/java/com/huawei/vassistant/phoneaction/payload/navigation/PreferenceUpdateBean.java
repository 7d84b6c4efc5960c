/*
 * Carries a single integer parameter and a list of response texts, set and read through plain
 * accessors with no checks. params defaults to 0 and responses to null.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class PreferenceUpdateBean extends Payload {
    public int params;
    public List<ResponseBean> responses;

    public int getParams() { return this.params; }

    public List<ResponseBean> getResponses() { return this.responses; }

    public void setParams(int params) { this.params = params; }

    public void setResponses(List<ResponseBean> responses) { this.responses = responses; }
}
