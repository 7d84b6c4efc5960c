package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parameter parsing of voice translation.
 */

public class VoiceTranslationRequest extends RequestBase {

    /**
     * list of event content.
     */
    @SerializedName("events")
    public List<VoiceTranslationRequestEvent> mEvents;

    /**
     * getEvents
     *
     * @return mEvents
     */
    public List<VoiceTranslationRequestEvent> getEvents() {
        return mEvents;
    }

    /**
     * setEvents
     *
     * @param events mEvents
     */
    public void setEvents(List<VoiceTranslationRequestEvent> events) {
        // Stores the caller's list itself, not a copy, and the events are serialized under the
        // "events" key.
        this.mEvents = events;
    }
}
