/*
 * Holds a result code plus optional display and speak sub-objects. getDisplayText and getSpeakText
 * flatten these into plain text and return an empty string when a sub-object is absent. Both
 * nested bean types are private, so outside code can take them from the getters but cannot name
 * their type.
 */
package com.huawei.vassistant.phoneaction.payload.common;

/**
 * 通用响应信息
 *
 */
public class CommonResponse {
    /**
     * Starts as an empty string rather than null, so it stays non-null unless a caller sets it to
     * null.
     */
    public String resultCode = "";

    public InteractionDisplayTextBean commandUserInteractionDisplayText;

    public InteractionSpeakBean commandUserInteractionSpeak;

    public InteractionDisplayTextBean getCommandUserInteractionDisplayText() {
        return commandUserInteractionDisplayText;
    }

    public InteractionSpeakBean getCommandUserInteractionSpeak() {
        return commandUserInteractionSpeak;
    }

    /**
     * Returns "" when the display bean is null; otherwise returns its text, which starts empty but
     * becomes null if setText(null) was called.
     */
    public String getDisplayText() {
        return commandUserInteractionDisplayText == null ? "" : commandUserInteractionDisplayText.getText();
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Same null handling as getDisplayText; the speak bean's type field is never read here.
     */
    public String getSpeakText() {
        return commandUserInteractionSpeak == null ? "" : commandUserInteractionSpeak.getText();
    }

    public void setCommandUserInteractionDisplayText(InteractionDisplayTextBean commandUserInteractionDisplayText) {
        this.commandUserInteractionDisplayText = commandUserInteractionDisplayText;
    }

    public void setCommandUserInteractionSpeak(InteractionSpeakBean commandUserInteractionSpeak) {
        this.commandUserInteractionSpeak = commandUserInteractionSpeak;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * The text field starts as an empty string, so a bean with an unset text yields "" rather than
     * null through getDisplayText.
     */
    private static class InteractionDisplayTextBean {
        public String text = "";

        public InteractionDisplayTextBean() {}

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Besides text, carries a type string that also defaults to empty; only the bean's own getter
     * exposes it.
     */
    private static class InteractionSpeakBean {
        public String text = "";

        public String type = "";

        public InteractionSpeakBean() {}

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
