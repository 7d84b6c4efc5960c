/*
 * Keeps the current dialog flow's identifiers in one process-wide instance, created lazily through
 * a holder class. The fields are volatile, so each read sees the latest write from any thread.
 * setSessionId starts a new session by also renewing messageId and resetting interactionId to
 * zero.
 */
package com.huawei.hiassistant.platform.base.util;

public class BusinessFlowId {
    public static final String TAG = "BusinessFlowId";
    public static final byte RESET_INTERACTION_ID = 0;

    public volatile String sessionId = "";
    public volatile String messageId = UuidUtils.getUuid();
    public volatile long dialogId = 0;
    public volatile short interactionId = 0;
    public volatile String resendNluMessageId = "";

    private BusinessFlowId() {
    }

    private static class SingletonHolder {
        public static final BusinessFlowId INSTANCE = new BusinessFlowId();
    }

    public static BusinessFlowId getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public long getDialogId() {
        return dialogId;
    }

    /**
     * Pre-increments, so the first call after setSessionId or newInteractionId returns 1. Past
     * 32767 the short wraps to -32768.
     */
    public short addInteractionId() {
        interactionId++;
        KitLog.info(TAG, "addInteractionId=" + interactionId);
        return interactionId;
    }

    public void newInteractionId() {
        interactionId = RESET_INTERACTION_ID;
    }

    public short getInteractionId() {
        return interactionId;
    }

    public String getSessionId() {
        // The id starts empty, so calling this before any setSessionId creates a UUID and keeps
        // it.
        if (sessionId.isEmpty()) {
            KitLog.warn(TAG, "sessionId is empty, try to regenerate.");
            sessionId = UuidUtils.getUuid();
        }
        return sessionId;
    }

    public void setSessionId(String id) {
        KitLog.info(TAG, "setSessionId=" + KitLog.getSecurityString(id));
        sessionId = id;
        messageId = UuidUtils.getUuid();
        newInteractionId();
    }

    public String getMessageId() {
        return messageId;
    }

    public void updateDialogId(long id) {
        dialogId = id;
        KitLog.info(TAG, "addDialogId=" + dialogId);
    }

    public String updateMessageId() {
        messageId = UuidUtils.getUuid();
        return messageId;
    }

    public void setResendNluMessageId(String id) {
        resendNluMessageId = id;
    }

    public String getResendNluMessageId() {
        return resendNluMessageId;
    }
}
