/*
 * Carries the parameters passed along after wake-up as a plain mutable bean: string identifiers
 * for the assistant session, the small model's skill and turn, and the hagent dialog, plus the
 * backend's wake-up text and an int wake-up type. No field has an initializer, so the strings
 * start null and intValue starts at 0 until the matching setter runs.
 */
package com.huawei.vassistant.phonebase.bean.common;

/**
 * 唤醒后携带的参数
 */
public class UiDisplayParams {
    /**
     * 小助手的sessionid
     */
    public String sessionId;

    /**
     * 小模型的技能ID
     */
    public String subdomainId;

    /**
     * 小模型的turnId
     */
    public String turnId;

    /**
     * hagent的交互id
     */
    public String dialogId;

    /**
     * 后端返回的语音唤醒文案内容
     */
    public String textContent;

    /**
     * 唤醒类型
     */
    public int intValue;

    public String getDialogId() {
        return dialogId;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSubdomainId() {
        return subdomainId;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getTurnId() {
        return turnId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSubdomainId(String subdomainId) {
        this.subdomainId = subdomainId;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }
}
