/*
 * Carries one string naming the kind of drive-mode volume change as a payload; the value is stored
 * and returned unchecked.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 驾驶模式音量调节
 *
 */
public class DriveModeVolumeChange extends Payload {
    /**
     * 音量调节类型
     */
    public String changeType;

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }
}
