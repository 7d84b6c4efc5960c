/*
 * Holds a result code with arrays of display texts and speech texts; unlike AppResponse, each text
 * field here is a String array.
 */
package com.huawei.vassistant.phoneaction.payload.common;

/**
 * 响应信息
 *
 */
public class Response {
    /**
     * 返回信息
     */
    public String[] displayText;

    /**
     * 结果码
     */
    public String resultCode;

    /**
     * 要说的text文本
     */
    public String[] ttsText;

    /**
     * Arrays are returned and stored by reference, so a change to an element is visible to every
     * holder.
     */
    public String[] getDisplayText() {
        return displayText;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String[] getTtsText() {
        return ttsText;
    }

    public void setDisplayText(String[] displayText) {
        this.displayText = displayText;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setTtsText(String[] ttsText) {
        this.ttsText = ttsText;
    }
}
