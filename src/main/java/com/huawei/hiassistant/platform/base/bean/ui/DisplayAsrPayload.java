/*
 * UI payload carrying a type tag, which is usually one of the three constants below, plus a flag
 * telling whether ASR has finished.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

/**
 * DisplayAsrPayload class.
 *
 */
public class DisplayAsrPayload extends UiPayload {

    public static final String TYPE_ASR = "asr";
    public static final String TYPE_PROMPT = "prompt";
    public static final String TYPE_VAD_TIMEOUT = "messageVADTimeout";
    /**
     * The only constructor assigns type, so the caller's value always replaces this default, even
     * when that value is null.
     */
    public String type = TYPE_ASR;
    public boolean isAsrFinish;

    /**
     * Constructor for DisplayAsrPayload.
     *
     * @param isAsrFinish is asr finish.
     * @param type payload type
     */
    public DisplayAsrPayload(boolean isAsrFinish, String type) {
        this.isAsrFinish = isAsrFinish;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isAsrFinish() {
        return isAsrFinish;
    }

    public void setAsrFinish(boolean isAsrFinish) {
        this.isAsrFinish = isAsrFinish;
    }

    public void setType(String type) {
        this.type = type;
    }
}
