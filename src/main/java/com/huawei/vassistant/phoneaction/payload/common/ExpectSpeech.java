/*
 * Carries a speech timeout in milliseconds as a payload.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 下发超时时长
 *
 */
public class ExpectSpeech extends Payload {
    /**
     * 超时时长，单位毫秒
     */
    public long timeoutInMilliseconds;

    /**
     * A long, so values beyond the int range fit; it reads 0 until set, and nothing here rejects
     * negative values.
     */
    public long getTimeoutInMilliseconds() {
        return timeoutInMilliseconds;
    }

    public void setTimeoutInMilliseconds(long timeoutInMilliseconds) {
        this.timeoutInMilliseconds = timeoutInMilliseconds;
    }
}
