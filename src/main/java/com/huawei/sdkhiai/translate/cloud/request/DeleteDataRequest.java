/*
 * Top-level delete-data request: the contexts, version and session inherited from RequestBase,
 * plus the delete events under "events".
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteDataRequest extends RequestBase {
    @SerializedName("events")
    public List<DeleteDataRequestEvent> mEvents;

    public List<DeleteDataRequestEvent> getEvents() {
        return mEvents;
    }

    public void setEvents(List<DeleteDataRequestEvent> mEvents) {
        this.mEvents = mEvents;
    }
}
