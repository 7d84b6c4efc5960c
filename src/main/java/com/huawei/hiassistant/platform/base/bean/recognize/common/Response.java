/*
 * Groups one reply entry: three typed interaction objects (ASR display, text display and speech)
 * plus plain result-code, TTS-text and display-text strings, held in public fields with accessors.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

/**
 * Response
 *
 */
public class Response {
    public DisplayAsr commandUserInteractionDisplayAsr;

    /**
     * Separate from the String displayText below: this field holds a DisplayText object, while
     * that one holds raw text.
     */
    public DisplayText commandUserInteractionDisplayText;

    public Speak commandUserInteractionSpeak;

    /**
     * When a Response is parsed for CourierEx or Messenger, a default Gson fills these fields by
     * their Java names, such as resultCode and ttsText.
     */
    public String resultCode;

    public String ttsText;

    public String displayText;

    public DisplayAsr getCommandUserInteractionDisplayAsr() {
        return commandUserInteractionDisplayAsr;
    }

    public DisplayText getCommandUserInteractionDisplayText() {
        return commandUserInteractionDisplayText;
    }

    public Speak getCommandUserInteractionSpeak() {
        return commandUserInteractionSpeak;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getTtsText() {
        return ttsText;
    }

    public void setCommandUserInteractionDisplayAsr(DisplayAsr displayAsr) {
        this.commandUserInteractionDisplayAsr = displayAsr;
    }

    public void setCommandUserInteractionDisplayText(DisplayText displayText) {
        this.commandUserInteractionDisplayText = displayText;
    }

    public void setCommandUserInteractionSpeak(Speak speak) {
        this.commandUserInteractionSpeak = speak;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }
}
