/*
 * Holds one decision-learning event as a plain bean: an event id and name, a local flag, and a
 * list of EventInfo records, each with an app, a time, the original text, a session and a JSON
 * array of intentions. DecisionServiceManager.reportDecisionLog wraps one instance in a list and
 * serializes it to JSON. In that JSON the @SerializedName keys _LOCAL, tm and viaGreen replace the
 * Java field names. Most setters return this so calls chain, e.g. new
 * DecisionLearnParam().setEventId(1).setLocal(true).
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;

import java.util.List;

/**
 * Decision learning parameters
 */
public class DecisionLearnParam {
    public int eventId;
    /**
     * Written by Gson under the key _LOCAL instead of isLocal.
     */
    @SerializedName("_LOCAL")
    public boolean isLocal;
    /**
     * Stays null until setEventInfo is called; no empty list is created here, so toString then
     * prints eventInfo=null.
     */
    public List<EventInfo> eventInfo;
    public String eventName;

    public int getEventId() {
        return eventId;
    }

    public List<EventInfo> getEventInfo() {
        return eventInfo;
    }

    public String getEventName() {
        return eventName;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public DecisionLearnParam setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    public DecisionLearnParam setEventInfo(List<EventInfo> eventInfo) {
        this.eventInfo = eventInfo;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it must come last in a chain or be called on
     * its own.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public DecisionLearnParam setLocal(boolean local) {
        isLocal = local;
        return this;
    }

    @Override
    public String toString() {
        return "DecisionLogParam{"
                + "eventId=" + eventId
                + ", isLocal=" + isLocal
                + ", eventInfo=" + eventInfo
                + ", eventName='" + eventName + '\''
                + '}';
    }

    /**
     * Event information.
     */
    public static class EventInfo {
        public String app;
        /**
         * Key tm in JSON; a long, unlike the string timestamp in NluRecognizeBody, and no unit is
         * fixed here.
         */
        @SerializedName("tm")
        public long timeStamp;
        @SerializedName("viaGreen")
        public boolean isViaGreen;
        public String origText;
        public Session session;
        /**
         * Kept as a Gson JsonArray, so its elements pass through without a typed model.
         */
        public JsonArray intentions;

        public String getApp() {
            return app;
        }

        public JsonArray getIntentions() {
            return intentions;
        }

        public String getOrigText() {
            return origText;
        }

        public Session getSession() {
            return session;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public boolean isViaGreen() {
            return isViaGreen;
        }

        public EventInfo setApp(String app) {
            this.app = app;
            return this;
        }

        public EventInfo setIntentions(JsonArray intentions) {
            this.intentions = intentions;
            return this;
        }

        public EventInfo setOrigText(String origText) {
            this.origText = origText;
            return this;
        }

        public EventInfo setSession(Session session) {
            this.session = session;
            return this;
        }

        public EventInfo setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public EventInfo setViaGreen(boolean viaGreen) {
            isViaGreen = viaGreen;
            return this;
        }
    }
}
