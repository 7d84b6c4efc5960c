/*
 * Holds the identifiers that travel with one recognition message: session, interaction, dialog and
 * message ids, sender and receiver, device and account values, and mode flags such as full duplex.
 * Callers build it through setters that return this, so calls can be chained, with setDurations as
 * the exception since it returns nothing. The object crosses process boundaries as a Parcelable,
 * where the parcel constructor must read fields in exactly the order writeToParcel writes them.
 * Equality and hashing use only a subset of the fields, so two sessions that differ only in
 * messageId, deviceId or flags compare equal.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;
import java.util.Locale;

public class Session implements Parcelable {
    /**
     * Android uses this to rebuild a Session from a parcel through the parcel constructor and to
     * allocate typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override // android.os.Parcelable.Creator
        public Session createFromParcel(Parcel parcel) {
            return new Session(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
    public String appId;
    public String audioStreamId;
    public String deviceId;
    public String deviceModel;
    public long dialogId;
    /**
     * Never written to or read from the parcel, so it is lost when a Session crosses a process
     * boundary.
     */
    public List<Duration> durations;
    public String hwUid;
    public String improveUuid;
    public String messageId;
    public String messageName;
    public String oaid;
    public String receiver;
    public String sender;
    public String sessionId;
    public String vtId;
    public String wakeUpType;
    public String devF;
    /**
     * Sent through the parcel as an int and narrowed back to short on read, so values within the
     * short range survive unchanged.
     */
    public short interactionId = 0;
    public boolean isExperiencePlan = false;
    public boolean isOmt = false;
    public boolean fullDuplexMode = false;

    public Session() {
    }

    /**
     * The read order must match writeToParcel one for one, because a parcel has no field names:
     * moving or adding one read without the matching write shifts every later value. Booleans come
     * back from single bytes, where any nonzero byte reads as true.
     */
    public Session(Parcel parcel) {
        messageName = parcel.readString();
        sender = parcel.readString();
        receiver = parcel.readString();
        sessionId = parcel.readString();
        interactionId = (short) parcel.readInt();
        dialogId = parcel.readLong();
        appId = parcel.readString();
        deviceId = parcel.readString();
        devF = parcel.readString();
        isExperiencePlan = parcel.readByte() != 0;
        messageId = parcel.readString();
        deviceModel = parcel.readString();
        hwUid = parcel.readString();
        vtId = parcel.readString();
        oaid = parcel.readString();
        improveUuid = parcel.readString();
        isOmt = parcel.readByte() != 0;
        wakeUpType = parcel.readString();
        fullDuplexMode = parcel.readByte() != 0;
        audioStreamId = parcel.readString();
    }

    /**
     * Copies only the fields assigned below, and since strings are immutable, sharing the
     * references is enough. The fields not listed here (deviceId, devF, isExperiencePlan and
     * durations) keep their defaults in the copy.
     */
    public Session(Session session) {
        messageName = session.messageName;
        messageId = session.messageId;
        sender = session.sender;
        receiver = session.receiver;
        appId = session.appId;
        sessionId = session.sessionId;
        interactionId = session.interactionId;
        dialogId = session.dialogId;
        deviceModel = session.deviceModel;
        hwUid = session.hwUid;
        vtId = session.vtId;
        oaid = session.oaid;
        improveUuid = session.improveUuid;
        isOmt = session.isOmt;
        wakeUpType = session.wakeUpType;
        fullDuplexMode = session.fullDuplexMode;
        audioStreamId = session.audioStreamId;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        // When obj does not resolve to a Session, the lookup yields nothing and equals returns
        // false, which also covers a null argument.
        Session session = BaseUtils.getTargetInstance(obj, Session.class).orElse(null);
        if (session == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal. The nine strings plus interactionId and
        // dialogId here are exactly the fields hashCode concatenates, which keeps equal sessions
        // hashing alike.
        return TextUtils.equals(messageName, session.messageName) && TextUtils.equals(sender, session.sender) && TextUtils.equals(receiver, session.receiver) && TextUtils.equals(appId, session.appId) && TextUtils.equals(sessionId, session.sessionId) && TextUtils.equals(deviceModel, session.deviceModel) && TextUtils.equals(vtId, session.vtId) && TextUtils.equals(oaid, session.oaid) && TextUtils.equals(improveUuid, session.improveUuid) && interactionId == session.interactionId && dialogId == session.dialogId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAudioStreamId() {
        return audioStreamId;
    }

    public String getDevF() {
        return devF;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getDialogId() {
        return dialogId;
    }

    public List<Duration> getDurations() {
        return durations;
    }

    public String getHwUid() {
        return hwUid;
    }

    public String getImproveUuid() {
        return improveUuid;
    }

    public short getInteractionId() {
        return interactionId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getOaid() {
        return oaid;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * Builds seven space-separated values in a fixed order, passing sessionId and messageId
     * through KitLog.getSecurityString first, while the other values are formatted as they are.
     * Locale.ROOT keeps the numbers free of locale-specific digits.
     */
    public String getSecureInfo() {
        return String.format(Locale.ROOT, "%s %s %s %s %s %s %s", KitLog.getSecurityString(sessionId), Short.valueOf(interactionId), Long.valueOf(dialogId), KitLog.getSecurityString(messageId), sender, receiver, messageName);
    }

    public String getSender() {
        return sender;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVtId() {
        return vtId;
    }

    public String getWakeUpType() {
        return wakeUpType;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Joins the same fields equals compares into one string, with a null appearing as the text
        // null, and hashes that string. Different sessions can join to the same text, e.g.
        // interactionId 3 with dialogId 10 and interactionId 31 with dialogId 0 both give "310";
        // that is only a hash collision, which equals still resolves.
        return (messageName + sender + receiver + appId + sessionId + ((int) interactionId) + dialogId + deviceModel + vtId + oaid + improveUuid).hashCode();
    }

    public boolean isExperiencePlan() {
        return isExperiencePlan;
    }

    public boolean isFullDuplexMode() {
        return fullDuplexMode;
    }

    public boolean isOmt() {
        return isOmt;
    }

    public Session setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public Session setAudioStreamId(String audioStreamId) {
        this.audioStreamId = audioStreamId;
        return this;
    }

    public Session setDevF(String devF) {
        this.devF = devF;
        return this;
    }

    public Session setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Session setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public Session setDialogId(long dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    /**
     * Unlike the other setters it returns void, so it cannot sit inside a setter chain.
     */
    public void setDurations(List<Duration> durations) {
        this.durations = durations;
    }

    public Session setExperiencePlan(boolean isExperiencePlan) {
        this.isExperiencePlan = isExperiencePlan;
        return this;
    }

    public Session setFullDuplexMode(boolean fullDuplexMode) {
        this.fullDuplexMode = fullDuplexMode;
        return this;
    }

    public Session setHwUid(String hwUid) {
        this.hwUid = hwUid;
        return this;
    }

    public Session setImproveUuid(String improveUuid) {
        this.improveUuid = improveUuid;
        return this;
    }

    public Session setInteractionId(short interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    public Session setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public Session setMessageName(String messageName) {
        this.messageName = messageName;
        return this;
    }

    public Session setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    public Session setOmt(boolean isOmt) {
        this.isOmt = isOmt;
        return this;
    }

    public Session setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    public Session setSender(String sender) {
        this.sender = sender;
        return this;
    }

    public Session setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Writes wakeUpType despite the differing capitalisation of its name.
     */
    public Session setWakeupType(String wakeUpType) {
        this.wakeUpType = wakeUpType;
        return this;
    }

    public Session setvtId(String vtId) {
        this.vtId = vtId;
        return this;
    }

    @Override // java.lang.Object
    public String toString() {
        // The int cast makes interactionId print as a number. appId, deviceId, devF, messageId,
        // hwUid, isExperiencePlan, isOmt, wakeUpType and durations are not part of this text.
        return "Session messageName=" + messageName + " sender=" + sender + " receiver=" + receiver + " sessionId=" + sessionId + " interactionId=" + ((int) interactionId) + " dialogId=" + dialogId + " deviceModel=" + deviceModel + " vtId=" + vtId + " oaid=" + oaid + " improveUuid=" + improveUuid + " fullDuplexMode=" + fullDuplexMode + " audioStreamId=" + audioStreamId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcel layout: strings, then interactionId as an int, dialogId as a long, and booleans
        // as one byte each (1 for true, 0 for false), in this exact order. Any change must be
        // mirrored in the parcel constructor.
        parcel.writeString(messageName);
        parcel.writeString(sender);
        parcel.writeString(receiver);
        parcel.writeString(sessionId);
        parcel.writeInt(interactionId);
        parcel.writeLong(dialogId);
        parcel.writeString(appId);
        parcel.writeString(deviceId);
        parcel.writeString(devF);
        parcel.writeByte(isExperiencePlan ? (byte) 1 : (byte) 0);
        parcel.writeString(messageId);
        parcel.writeString(deviceModel);
        parcel.writeString(hwUid);
        parcel.writeString(vtId);
        parcel.writeString(oaid);
        parcel.writeString(improveUuid);
        parcel.writeByte(isOmt ? (byte) 1 : (byte) 0);
        parcel.writeString(wakeUpType);
        parcel.writeByte(fullDuplexMode ? (byte) 1 : (byte) 0);
        parcel.writeString(audioStreamId);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Zero because the parcel holds only strings and primitives, with no file descriptors.
        return 0;
    }

    /**
     * One timed step, with duration as a number and hop as a label; Session only stores and
     * returns these lists.
     */
    public static class Duration {
        public long duration;
        public String hop;

        public long getDuration() {
            return this.duration;
        }

        public String getHop() {
            return this.hop;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setHop(String hop) {
            this.hop = hop;
        }

        @Override // java.lang.Object
        public String toString() {
            // Builds JSON-like text by concatenation, inserting hop as it is.
            return "{\"duration\":" + this.duration + ",\"hop\":" + this.hop + "}";
        }
    }
}
