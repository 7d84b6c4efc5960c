/*
 * Bundles one recognizer callback (source type, callback name, session and response) into a fact
 * for the decision engine. At construction it derives a condition id through ResultEventMapper and
 * a coordination id from the session. Both ids are computed once, so later changes to the session
 * or response do not update them. The two init-success flags start false and are set afterwards
 * through chained setters.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.event.ResultEventMapper;

public class RecognizeResultInfo {
    public int recognizeType;

    public String callbackName;

    public String conditionId;

    public String coordinationId;

    public boolean isHiaiInitSuccess;

    public boolean isCloudInitSuccess;

    public Session session;

    public VoiceKitMessage response;

    public RecognizeResultInfo(int recognizeType,
                               String callbackName,
                               Session session,
                               VoiceKitMessage response) {
        this.recognizeType = recognizeType;
        this.callbackName = callbackName;
        this.session = session;
        this.response = response;
        // Needs callbackName, recognizeType and response to be assigned first; decision statuses
        // later read the result through getConditionId.
        this.conditionId = ResultEventMapper.resolveEventName(callbackName, recognizeType, response);
        this.coordinationId = generateCoordinationId();
    }

    /**
     * An onResult fact is keyed by session id plus interaction id, for example session "s1" with
     * interaction 3 gives "s1_3", so results with the same session and interaction share one key.
     * Other callbacks use the message id. The interaction id is cast to int before joining, and
     * session must be non-null.
     */
    private String generateCoordinationId() {
        return TextUtils.equals(callbackName, "onResult")
                ? session.getSessionId() + "_"
                + (int) session.getInteractionId()
                : session.getMessageId();
    }

    public String getCallbackName() {
        return callbackName;
    }

    public String getConditionId() {
        return conditionId;
    }

    public String getCoordinationId() {
        return coordinationId;
    }

    public int getRecognizeType() {
        return recognizeType;
    }

    public VoiceKitMessage getResponse() {
        return response;
    }

    public Session getSession() {
        return session;
    }

    public boolean isCloudInitSuccess() {
        return isCloudInitSuccess;
    }

    public boolean isHiaiInitSuccess() {
        return isHiaiInitSuccess;
    }

    public RecognizeResultInfo setCloudInitSuccess(boolean cloudInitSuccess) {
        this.isCloudInitSuccess = cloudInitSuccess;
        return this;
    }

    public RecognizeResultInfo setHiaiInitSuccess(boolean hiaiInitSuccess) {
        this.isHiaiInitSuccess = hiaiInitSuccess;
        return this;
    }

    @Override
    public String toString() {
        // The coordination id goes through KitLog.getSecurityString and the session through
        // getSecureInfo, so neither is appended directly.
        return "fact: "
                + "[type=" + recognizeType
                + ", currentConditionId=" + conditionId + ']'
                + ", coordinationId="
                + KitLog.getSecurityString(coordinationId)
                + ", session={" + session.getSecureInfo()
                + ", isHiaiInitSuccess=" + isHiaiInitSuccess
                + ", isCloudInitSuccess=" + isCloudInitSuccess
                + ']';
    }
}
