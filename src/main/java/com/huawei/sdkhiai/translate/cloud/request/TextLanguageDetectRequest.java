package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parameter parsing of text language detect.
 */

public class TextLanguageDetectRequest extends RequestBase {

    /**
     * list of event content.
     */
    @SerializedName("events")
    public List<TextLanguageDetectRequestEvent> mEvents;

    /**
     * getEvents
     *
     * @return mEvents
     */
    public List<TextLanguageDetectRequestEvent> getEvents() {
        return mEvents;
    }

    /**
     * setEvents
     *
     * @param events mEvents
     */
    public void setEvents(List<TextLanguageDetectRequestEvent> events) {
        // Stores the caller's list itself, not a copy, so later changes to that list show up in
        // the request.
        this.mEvents = events;
    }
}
