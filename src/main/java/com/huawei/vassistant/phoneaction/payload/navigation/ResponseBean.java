/*
 * Holds one response: a result code string plus lists of display texts and text-to-speech texts.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import java.util.List;

public class ResponseBean {
    /**
     * The accessors use the singular names getDisplayText and getTtsText, but the field names, and
     * so their default JSON keys, are plural.
     */
    public List<String> displayTexts;
    public String resultCode;
    public List<String> ttsTexts;

    public List<String> getDisplayText() { return this.displayTexts; }

    public String getResultCode() { return this.resultCode; }

    public List<String> getTtsText() { return this.ttsTexts; }

    public void setDisplayText(List<String> displayText) { this.displayTexts = displayText; }

    public void setResultCode(String resultCode) { this.resultCode = resultCode; }

    public void setTtsText(List<String> ttsText) { this.ttsTexts = ttsText; }
}
