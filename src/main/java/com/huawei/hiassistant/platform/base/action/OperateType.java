/*
 * Operation kinds, each with a fixed int code: OPER_APP is 0, OTHER is -1.
 */
package com.huawei.hiassistant.platform.base.action;

/**
 * 操作类型
 *
 */
public enum OperateType {
    /**
     * 操作App
     */
    OPER_APP(0),

    /**
     * 其他操作
     */
    OTHER(-1);

    public final int type;

    OperateType(int type) {
        this.type = type;
    }
}
