/*
 * Top-level body of a settings request for the engine. It defaults to the "local" engine, error
 * code "1" and confidence "1". The constructor creates the nested SettingNlpResult, so callers can
 * fill it through getNlpResults without a null check.
 */
package com.huawei.vassistant.phoneaction.setting.request;

/**
 * 设置发送智慧引擎请求的body
 */
public class SettingRequestBody {
    public String engine = "local";
    /**
     * The session, message and device ids and the original text start null and are set by whoever
     * builds the request.
     */
    public String hwSessionId;
    public String hwMsgId;
    public String deviceId;
    public String originalText;
    public SettingNlpResult nlpResults;
    public String errorMsg;
    public String errorCode = "1";
    public String confidence = "1";
    public String info;

    public SettingRequestBody() {
        nlpResults = new SettingNlpResult();
    }

    public String getConfidence() {
        return confidence;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEngine() {
        return engine;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getHwMsgId() {
        return hwMsgId;
    }

    public String getHwSessionId() {
        return hwSessionId;
    }

    public String getInfo() {
        return info;
    }

    public SettingNlpResult getNlpResults() {
        return nlpResults;
    }

    public String getOriginalText() {
        return originalText;
    }

}
