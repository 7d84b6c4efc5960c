/*
 * Pairs a data id with a mode. Both are set by the only constructor and can be changed later
 * through the setters or the public fields.
 */
package com.huawei.hiassistant.platform.base.bean;

/**
 * Awareness request param.
 *
 */
public class AwarenessReqParam {
    /**
     * The zero initialiser is always overwritten by the constructor.
     */
    public int dataId = 0;

    public int mode = 0;

    public AwarenessReqParam(int dataId, int mode) {
        this.dataId = dataId;
        this.mode = mode;
    }

    public int getDataId() {
        return dataId;
    }

    public int getMode() {
        return mode;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
