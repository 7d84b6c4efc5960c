package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

import java.util.List;

/**
 * Parameter parsing of delete data response.
 */

public class DeleteDataResponse extends ResponseBase {
    /**
     * list of event content.
     */
    @SerializedName("events")
    public List<EventBean> mEvents;

    /**
     * getEvents
     * @return mEvents
     */
    public List<EventBean> getEvents() {
        // Events are parsed as plain EventBean, not DeleteDataResponseEvent, so only base event
        // fields are read.
        return mEvents;
    }

    /**
     * setEvents
     * @param events mEvents
     */
    public void setEvents(List<EventBean> events) {
        this.mEvents = events;
    }
}
