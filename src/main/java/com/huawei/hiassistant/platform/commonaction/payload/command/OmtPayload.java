/*
 * Carries an OMT command payload as plain public fields with getters and setters: a type, pengine
 * parameters, and awareness parameters held twice, once as a raw string and once as a typed list
 * of AwarenessReqParam.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command;

import com.huawei.hiassistant.platform.base.bean.AwarenessReqParam;

import java.util.List;

/**
 * OMT payload
 */
public class OmtPayload {
    public String type;

    public String pengineParams;

    public String awarenessParams;

    /**
     * Set independently of awarenessParams, since nothing in this class derives one from the
     * other; it stays null until a setter or direct assignment fills it.
     */
    public List<AwarenessReqParam> awarenessParamsV2;

    public String getAwarenessParams() {
        return awarenessParams;
    }

    public List<AwarenessReqParam> getAwarenessParamsV2() {
        return awarenessParamsV2;
    }

    public String getPengineParams() {
        return pengineParams;
    }

    public String getType() {
        return type;
    }

    public void setAwarenessParams(String awarenessParams) {
        this.awarenessParams = awarenessParams;
    }

    public void setAwarenessParamsV2(List<AwarenessReqParam> awarenessParamsV2) {
        this.awarenessParamsV2 = awarenessParamsV2;
    }

    public void setPengineParams(String pengineParams) {
        this.pengineParams = pengineParams;
    }

    public void setType(String type) {
        this.type = type;
    }
}
