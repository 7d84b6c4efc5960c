package com.huawei.hiassistant.platform.base.bean;

import android.os.Bundle;

/**
 * Voicekit callback info
 *
 */
public class VoicekitCallbackInfo {

    /**
     * 正常
     */
    public static final int SUCCESS = 0;

    /**
     * 异常
     */
    public static final int COMMON_ERROR = -1;

    /**
     * resultCode
     */
    public int resultCode;

    /**
     * 指令下发内容
     */
    public Bundle content;

    /**
     * Voicekit callback info
     *
     * @param resultCode resultCode
     * @param content bundle
     */
    public VoicekitCallbackInfo(int resultCode, Bundle content) {
        // Any int is stored; nothing limits it to SUCCESS or COMMON_ERROR.
        this.resultCode = resultCode;
        this.content = content;
    }

    public Bundle getContent() {
        return content;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setContent(Bundle content) {
        this.content = content;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        // content may be null here; string concatenation then renders it as "null".
        return "VoicekitCallbackInfo{"
                + "resultCode='"
                + resultCode
                + '\''
                + ", content='"
                + content
                + '\''
                + '}';
    }
}
