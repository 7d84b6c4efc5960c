/*
 * Holds the outcome of one recognition turn. It records the session, dialog and turn ids, an error
 * code and message, the domain, sub-domain, intent and skill, the raw response object, and slot
 * details. Every string field starts non-null, so getters return empty text until set. errorCode
 * starts at INTENT_RECOGNIZE_NO_INITIAL (-100), so an untouched result is distinct from success
 * (0) and from the failure codes -5, -6 and -11.
 */
package com.huawei.hiassistant.platform.base.bean;

/**
 * The type for nlp parse result
 */
public class IntentRecognizeResult {
    /**
     * The constant INTENT_RECOGNIZE_RESULT_OK indicates that recognition succeeded.
     */
    public static final int INTENT_RECOGNIZE_RESULT_OK = 0;

    /**
     * The constant INTENT_RECOGNIZE_OTHER_ERROR indicates other reasons for recognition failure.
     */
    public static final int INTENT_RECOGNIZE_OTHER_ERROR = -6;

    /**
     * The constant INTENT_RECOGNIZE_NO_SPEECH indicates that the recognition failed because no
     * speech was detected.
     */
    public static final int INTENT_RECOGNIZE_NO_SPEECH = -11;

    /**
     * The constant INTENT_RECOGNIZE_NO_DOMAIN_IDENTIFIED indicates that the recognition failed because no
     * domain was identified.
     */
    public static final int INTENT_RECOGNIZE_NO_DOMAIN_IDENTIFIED = -5;

    public static final String VOICE_RECOGNIZE_TYPE = "voice";
    public static final String TEXT_RECOGNIZE_TYPE = "text";
    /**
     * Marks a result whose errorCode was never set; it differs from every other code defined here.
     */
    public static final int INTENT_RECOGNIZE_NO_INITIAL = -100;
    public String sessionId = "";
    public String dialogId = "";
    public String turnId = "";
    /**
     * Compare with INTENT_RECOGNIZE_RESULT_OK (0) for success; -100 means no outcome has been
     * recorded yet.
     */
    public int errorCode = INTENT_RECOGNIZE_NO_INITIAL;
    public String errorMsg = "";
    public String domainName = "";
    public String subDomainId = "";
    public String intentName = "";
    public String skillId = "";
    /**
     * Typed as Object, so callers must know the concrete type and cast it. It is the only field
     * whose default is null.
     */
    public Object recognizeResponse = null;
    public String recognizerType = "";
    public String lastNlp = "";
    public String missSlot = "";
    public String slotType = "";
    /**
     * Defaults to the text no_word, while the other string fields start empty.
     */
    public String asrResult = "no_word";

    public String getAsrResult() {
        return asrResult;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getDomainName() {
        return domainName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getLastNlp() {
        return lastNlp;
    }

    public String getMissSlot() {
        return missSlot;
    }

    public Object getRecognizeResponse() {
        return recognizeResponse;
    }

    public String getRecognizerType() {
        return recognizerType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getSlotType() {
        return slotType;
    }

    public String getSubDomainId() {
        return subDomainId;
    }

    public String getTurnId() {
        return turnId;
    }

    public void setAsrResult(String asrResult) {
        this.asrResult = asrResult;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setLastNlp(String lastNlp) {
        this.lastNlp = lastNlp;
    }

    public void setMissSlot(String missSlot) {
        this.missSlot = missSlot;
    }

    public void setRecognizeResponse(Object recognizeResponse) {
        this.recognizeResponse = recognizeResponse;
    }

    public void setRecognizerType(String recognizerType) {
        this.recognizerType = recognizerType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public void setSubDomainId(String subDomainId) {
        this.subDomainId = subDomainId;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }

    @Override
    public String toString() {
        // The session, dialog and turn ids, the response object and the slot fields are left out.
        return "[errorCode : " + errorCode + ",errorMsg : " + errorMsg + ",domainName : " + domainName
                + ",subDomainId : " + subDomainId + ",intentName : " + intentName + ",skillId : " + skillId + "]";
    }
}
