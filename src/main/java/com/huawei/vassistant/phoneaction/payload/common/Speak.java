package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of UserInteraction.Speak: text or SSML to speak.
 */
public class Speak extends Payload {
    /**
     * text to speak
     */
    public String text;

    /**
     * SSML to speak when type is ssml
     */
    public String ssml;

    /**
     * text type: text or ssml
     */
    public String type;

    /**
     * language of the text
     */
    public String language;

    /**
     * whether the action ends without waiting for the speech
     */
    public boolean async;

    /**
     * whether the speech is forced as user voice input
     */
    public boolean forced;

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

    public boolean isForced() {
        return forced;
    }
}
