/*
 * Top-level request that carries TTS events under "events", together with the contexts, version
 * and session inherited from RequestBase.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ITTSRequest extends RequestBase {
    @SerializedName("events")
    public List<ITTSRequestEvent> mEvents;

    public List<ITTSRequestEvent> getEvents() {
        return mEvents;
    }

    /**
     * Setter of events
     *
     * @param eventList
     */
    public void setEvents(List<ITTSRequestEvent> eventList) {
        this.mEvents = eventList;
    }
}
