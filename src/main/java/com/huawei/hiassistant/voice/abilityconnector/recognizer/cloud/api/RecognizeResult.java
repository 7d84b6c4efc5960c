/*
 * Carries one cloud recognition result as four public string fields: result text, NLU result,
 * directive and extra data.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

/**
 * RecognizeResult：云端识别结果结构体
 */
public class RecognizeResult {
    public String resultText = null;
    public String nluResult;
    public String directive;
    /**
     * extraData has no accessor, so it is read and written only through the public field.
     */
    public String extraData = null;

    public String getResultText() {
        return resultText;
    }

    public String getNluResult() {
        return nluResult;
    }

    public String getDirective() {
        return directive;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public void setNluResult(String nluResult) {
        this.nluResult = nluResult;
    }

    public void setDirective(String directive) {
        this.directive = directive;
    }
}
