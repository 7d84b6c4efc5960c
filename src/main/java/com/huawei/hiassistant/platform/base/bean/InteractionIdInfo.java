/*
 * Identifies one interaction by a session id plus a short interaction id, and stamps each instance
 * with its creation time. The four build factories take the ids directly or from an
 * AssistantMessage or VoiceKitMessage. All of them pass through build(String, short), which
 * records System.currentTimeMillis(). equals and hashCode use only the two ids, so two instances
 * made at different times still match.
 */
package com.huawei.hiassistant.platform.base.bean;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

public class InteractionIdInfo {
    public short interactionId;

    public String sessionId;

    public long timestamp;

    /**
     * Build InteractionIdInfo
     *
     * @param sessionId sessionId
     * @param interactionId short type id
     * @return InteractionIdInfo
     */
    public static InteractionIdInfo build(String sessionId, short interactionId) {
        InteractionIdInfo interactionIdInfo = new InteractionIdInfo();
        interactionIdInfo.sessionId = sessionId;
        interactionIdInfo.interactionId = interactionId;
        interactionIdInfo.timestamp = System.currentTimeMillis();
        return interactionIdInfo;
    }

    /**
     * Build InteractionIdInfo
     *
     * @param interactionId short type id
     * @return InteractionIdInfo
     */
    public static InteractionIdInfo build(short interactionId) {
        // Leaves sessionId null, which still compares equal to other null-session instances with
        // the same interaction id.
        return build(null, interactionId);
    }

    /**
     * Build InteractionIdInfo
     *
     * @param message AssistantMessage
     * @return InteractionIdInfo
     */
    public static InteractionIdInfo build(AssistantMessage message) {
        // A null message throws NullPointerException here, since nothing checks it.
        return build(message.getHeader().getSessionId(), message.getInteractionId());
    }

    /**
     * Build InteractionIdInfo
     *
     * @param message VoiceKitMessage
     * @return InteractionIdInfo
     */
    public static InteractionIdInfo build(VoiceKitMessage message) {
        return build(message.getSession().getSessionId(), message.getSession().getInteractionId());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof InteractionIdInfo) {
            InteractionIdInfo info = (InteractionIdInfo) obj;
            // TextUtils.equals treats two null session ids as equal, and timestamp takes no part
            // in the comparison.
            return TextUtils.equals(this.sessionId, info.sessionId) && this.interactionId == info.interactionId;
        }
        return false;
    }

    public short getInteractionId() {
        return interactionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // Concatenates the ids before hashing; for example, session "s" with id 12 hashes "s12",
        // and a null session hashes "null12". Equal instances therefore always get equal hashes.
        return (sessionId + interactionId).hashCode();
    }

    @Override
    public String toString() {
        return "sessionId=" + sessionId + ",interactionId=" + interactionId;
    }
}
