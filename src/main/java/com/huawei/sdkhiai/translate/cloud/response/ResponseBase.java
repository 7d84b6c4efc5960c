package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.bean.SessionBean;

/**
 * Base information.
 */

public class ResponseBase {
    /**
     * SessionBean
     */
    @SerializedName("session")
    public SessionBean mSession;

    /**
     * errCode
     */
    @SerializedName("errorCode")
    public String mErrorCode;

    /**
     * errReason
     */
    @SerializedName("errorMsg")
    public String mErrorMsg;

    /**
     * getErrorCode
     *
     * @return mErrorCode
     */
    public String getErrorCode() {
        // The code is a String here and is null when the response omits "errorCode".
        return mErrorCode;
    }

    /**
     * getErrorMsg
     *
     * @return mErrorMsg
     */
    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * getSession
     *
     * @return mSession
     */
    public SessionBean getSession() {
        // The session comes from the "session" key and is null when that key is absent.
        return mSession;
    }

    /**
     * setErrorCode
     *
     * @param errorCode mErrorCode
     */
    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * setErrorMsg
     *
     * @param errorMsg mErrorMsg
     */
    public void setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    /**
     * setSession
     *
     * @param session mSession
     */
    public void setSession(SessionBean session) {
        this.mSession = session;
    }
}
