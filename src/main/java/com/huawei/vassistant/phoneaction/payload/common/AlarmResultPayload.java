/*
 * Carries one integer alarm id as a payload, read and written through a plain getter and setter
 * pair.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 闹钟pay
 *
 */
public class AlarmResultPayload extends Payload {
    /**
     * 闹钟id
     */
    public int clockId;

    public int getClockId() {
        return clockId;
    }

    public void setClockId(int clockId) {
        this.clockId = clockId;
    }
}
