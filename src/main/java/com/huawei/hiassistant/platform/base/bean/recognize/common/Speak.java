package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of UserInteraction.Speak: text or SSML to speak.
 */
public class Speak extends Payload {
    public String text;

    /**
     * SSML to speak when type is "ssml"
     */
    public String ssml;

    /**
     * text type: text or ssml
     */
    public String type;

    public String language;

    /**
     * whether the action goes on without waiting for the speech
     */
    public boolean async;

    public String getText() {
        return text;
    }

    public String getSsml() {
        return ssml;
    }

    public String getType() {
        return type;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isAsync() {
        return async;
    }
}
