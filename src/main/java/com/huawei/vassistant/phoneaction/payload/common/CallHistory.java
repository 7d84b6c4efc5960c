/*
 * Carries a call-history callback type string and an error flag as a payload; the flag is false
 * until set.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 通话记录pay
 *
 */
public class CallHistory extends Payload {
    /**
     * 回调类型
     */
    public String type;

    /**
     * 错误返回码标志
     */
    public boolean errorReturnCode;

    public String getType() {
        return type;
    }

    /**
     * Follows the boolean is-prefix form, so isErrorReturnCode and setErrorReturnCode both address
     * the errorReturnCode field.
     */
    public boolean isErrorReturnCode() {
        return errorReturnCode;
    }

    public void setErrorReturnCode(boolean errorReturnCode) {
        this.errorReturnCode = errorReturnCode;
    }

    public void setType(String type) {
        this.type = type;
    }
}
