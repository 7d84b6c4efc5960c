/*
 * Top-level text translation request: the contexts, version and session inherited from
 * RequestBase, plus the text events serialized under "events".
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudTextTranslationRequest extends RequestBase {
    @SerializedName("events")
    public List<CloudTextTranslationRequestEvent> mEvents;

    public List<CloudTextTranslationRequestEvent> getEvent() {
        return mEvents;
    }

    public void setEvent(List<CloudTextTranslationRequestEvent> events) {
        this.mEvents = events;
    }
}
