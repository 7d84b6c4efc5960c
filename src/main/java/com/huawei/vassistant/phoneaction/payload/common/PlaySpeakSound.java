/*
 * Carries a single resource id string that names a sound to play, as a payload.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * PlaySpeakSound消息体的bean类
 *
 */
public class PlaySpeakSound extends Payload {
    /**
     * 资源id
     */
    public String resouceId;

    /**
     * Returns the id as stored; it is null until set.
     */
    public String getResouceId() {
        return resouceId;
    }

    public void setResouceId(String resouceId) {
        this.resouceId = resouceId;
    }
}
