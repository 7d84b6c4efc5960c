/*
 * Plain result holder with the text to display, the text to speak and a result code, each a public
 * string with a getter and setter. All three stay null until set, and nothing here checks or
 * converts them, so the result code is kept as text, not as a number.
 */
package com.huawei.vassistant.phoneaction.communication;

/**
 * msisdn结果
 */
public class MsisdnResponse {

    public String commandInteractionDisplayText;
    public String commandInteractionSpeak;
    public String resultCode;

    public String getCommandInteractionDisplayText() {
        return commandInteractionDisplayText;
    }

    public String getCommandInteractionSpeak() {
        return commandInteractionSpeak;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setCommandInteractionDisplayText(String commandInteractionDisplayText) {
        this.commandInteractionDisplayText = commandInteractionDisplayText;
    }

    public void setCommandInteractionSpeak(String commandInteractionSpeak) {
        this.commandInteractionSpeak = commandInteractionSpeak;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
