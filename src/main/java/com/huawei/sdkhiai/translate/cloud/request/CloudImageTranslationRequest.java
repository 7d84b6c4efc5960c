/*
 * Top-level image translation request: the contexts, version and session inherited from
 * RequestBase, plus the image events serialized under "events".
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudImageTranslationRequest extends RequestBase {
    @SerializedName("events")
    public List<CloudImageTranslationRequestEvent> mEvents;

    public List<CloudImageTranslationRequestEvent> getEvent() {
        return mEvents;
    }

    public void setEvent(List<CloudImageTranslationRequestEvent> events) {
        this.mEvents = events;
    }
}
