package com.huawei.hiassistant.platform.base.report.hag;

/**
 * operate chips payload.
 *
 */
public class OperateChipsPayload {
    /**
     * Neither field has a default, so params and type may be null.
     */
    public OperateChips params;
    public String type;

    /**
     * getParams
     *
     * @return params
     */
    public OperateChips getParams() {
        return params;
    }

    /**
     * getType
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * setParams
     *
     * @param params params
     */
    public void setParams(OperateChips params) {
        this.params = params;
    }

    /**
     * setType
     *
     * @param type type
     */
    public void setType(String type) {
        this.type = type;
    }
}
