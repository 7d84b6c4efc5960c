/*
 * Top-level language support request: the contexts, version and session inherited from
 * RequestBase, plus the query events serialized under "events".
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageSupportRequest extends RequestBase {
    @SerializedName("events")
    public List<LanguageSupportRequestEvent> mEvents;

    public List<LanguageSupportRequestEvent> getEvents() {
        return mEvents;
    }

    /**
     * Setter function of events
     *
     * @param eventList
     */
    public void setEvents(List<LanguageSupportRequestEvent> eventList) {
        this.mEvents = eventList;
    }

}
