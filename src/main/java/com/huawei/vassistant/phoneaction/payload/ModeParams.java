/*
 * Parameters for a scene mode: a vtId, a sound value, and light and dark variants of the message
 * colour, alpha and image and of the top and bottom background colours. Every field has a getter.
 * Setters cover the vtId, the sound and the light-theme values; the dark-theme fields have getters
 * only.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 情景模式参数
 *
 */
public class ModeParams extends Payload {
    public String vtId;

    public int sound;

    public String messageColor;

    public int messageAlpha;

    /**
     * Dark counterpart of messageColor, returned by getMessageColorDark.
     */
    public String messageColorDark;

    public int messageAlphaDark;

    public String messageImageDark;

    public String messageImage;

    /**
     * The background colour fields pair a top and a bottom value for each theme. They are kept as
     * plain strings, so their format is decided by whoever parses them.
     */
    public String backgroundColorTopDark;

    public String backgroundColorBottomDark;

    public String backgroundColorBottom;

    public String backgroundColorTop;

    public String getBackgroundColorBottom() {
        return backgroundColorBottom;
    }

    public String getBackgroundColorBottomDark() {
        return backgroundColorBottomDark;
    }

    public String getBackgroundColorTop() {
        return backgroundColorTop;
    }

    public String getBackgroundColorTopDark() {
        return backgroundColorTopDark;
    }

    public int getMessageAlpha() {
        return messageAlpha;
    }

    public int getMessageAlphaDark() {
        return messageAlphaDark;
    }

    public String getMessageColor() {
        return messageColor;
    }

    public String getMessageColorDark() {
        return messageColorDark;
    }

    public String getMessageImage() {
        return messageImage;
    }

    public String getMessageImageDark() {
        return messageImageDark;
    }

    public int getSound() {
        return sound;
    }

    public String getVtId() {
        return vtId;
    }

    public void setBackgroundColorBottom(String backgroundColorBottom) {
        this.backgroundColorBottom = backgroundColorBottom;
    }

    public void setBackgroundColorTop(String backgroundColorTop) {
        this.backgroundColorTop = backgroundColorTop;
    }

    public void setMessageAlpha(int messageAlpha) {
        this.messageAlpha = messageAlpha;
    }

    public void setMessageColor(String messageColor) {
        this.messageColor = messageColor;
    }

    public void setMessageImage(String messageImage) {
        this.messageImage = messageImage;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }
}
