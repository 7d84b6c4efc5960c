package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parameter parsing of cloud text translation response.
 */

public class CloudTextTranslationResponse extends ResponseBase {
    /**
     * list of event content.
     */
    @SerializedName("events")
    public List<CloudTextTranslationResponseEvent> mEvents;

    /**
     * getEvent
     *
     * @return mEvents
     */
    public List<CloudTextTranslationResponseEvent> getEvent() {
        // Despite the singular name, this returns the whole events list, which is null when the
        // response had no "events" key.
        return mEvents;
    }

    /**
     * setEvent
     *
     * @param events mEvents
     */
    public void setEvent(List<CloudTextTranslationResponseEvent> events) {
        this.mEvents = events;
    }
}
