/*
 * Describes an error by its code, the code it was mapped from, a message, display text, a source
 * type and its session. Gson serialises errorCode and errorMsg under those names. Every
 * constructor that takes arguments funnels into the four-argument one, which fills a missing
 * session from the current ids of the BusinessFlowId singleton. The setters return this so that
 * calls can be chained.
 */
package com.huawei.hiassistant.platform.base.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;

/**
 * The type ErrorInfo
 *
 */
public class ErrorInfo {
    @SerializedName("errorCode")
    public int errorCode;
    /**
     * Equals errorCode unless a caller passes a separate original code to one of the three- or
     * four-argument constructors.
     */
    public int oriErrorCode; //origin errorCode
    @SerializedName("errorMsg")
    public String errorMsg = "";
    public String text = "";
    public Session session;
    public int errorSourceType;

    public ErrorInfo(int errorCode, int oriErrorCode, String errorMsg, Session session) {
        this.errorCode = errorCode;
        this.oriErrorCode = oriErrorCode;
        this.errorMsg = errorMsg;
        // The session, message and interaction ids are read from BusinessFlowId at construction
        // time, not when the error is read later.
        if (session == null) { // when session is null ,use businessFlowId
            this.session = new Session()
                    .setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setMessageId(BusinessFlowId.getInstance().getMessageId())
                    .setInteractionId(BusinessFlowId.getInstance().getInteractionId());
        } else {
            this.session = session;
        }
    }

    public ErrorInfo(int errorCode, int oriErrorCode, String errorMsg) {
        this(errorCode, oriErrorCode, errorMsg, null);
    }

    /**
     * Uses errorCode as the original code too; for example, ErrorInfo(12, "x") gives errorCode 12
     * and oriErrorCode 12.
     */
    public ErrorInfo(int errorCode, String errorMsg) {
        this(errorCode, errorCode, errorMsg, null);
    }

    public ErrorInfo(int errorCode, String errorMsg, Session session) {
        this(errorCode, errorCode, errorMsg, session);
    }

    /**
     * Leaves session null and both codes at 0, unlike the other constructors, which always set a
     * session.
     */
    public ErrorInfo() {
    }

    /**
     * Get error code
     *
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorSourceType() {
        return errorSourceType;
    }

    public int getOriErrorCode() {
        return oriErrorCode;
    }

    public Session getSession() {
        return session;
    }

    /**
     * get text
     *
     */
    public String getText() {
        return text;
    }

    /**
     * Set error code
     *
     */
    public ErrorInfo setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * Set error msg
     *
     */
    public ErrorInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ErrorInfo setErrorSourceType(int errorSourceType) {
        this.errorSourceType = errorSourceType;
        return this;
    }

    public ErrorInfo setOriErrorCode(int oriErrorCode) {
        this.oriErrorCode = oriErrorCode;
        return this;
    }

    /**
     *set text
     *
     */
    public ErrorInfo setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public String toString() {
        // session and errorSourceType are left out of this string.
        return "[errorCode=" + errorCode + ", oriErrorCode=" + oriErrorCode + ", errorMsg=" + errorMsg
                + ", text = " + text + "]";
    }
}
