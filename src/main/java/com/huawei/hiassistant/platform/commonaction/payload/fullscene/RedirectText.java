package com.huawei.hiassistant.platform.commonaction.payload.fullscene;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of FullScene.RedirectText: a text redirected from another device, recognized here when
 * isDis is 1.
 */
public class RedirectText extends Payload {
    public int isDis;

    public String asrText;

    public int getIsDis() {
        return isDis;
    }

    public String getAsrText() {
        return asrText;
    }
}
