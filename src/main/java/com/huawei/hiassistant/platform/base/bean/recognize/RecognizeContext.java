/*
 * Holds lists of event and context HeaderPayloads, each starting empty and serialized under the
 * keys events and contexts. getContextsPayload delegates lookup by name and namespace to
 * BaseUtils.parseHeaderPayload.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class RecognizeContext {
    @SerializedName("events")
    public List<HeaderPayload> events;

    @SerializedName("contexts")
    public List<HeaderPayload> contexts;

    public RecognizeContext() {
        events = new ArrayList<>(1);
        contexts = new ArrayList<>(1);
    }

    public List<HeaderPayload> getContexts() {
        return contexts;
    }

    public HeaderPayload getContextsPayload(String name, String namespace) {
        // Searches only the contexts list, never events, and passes name before namespace.
        return BaseUtils.parseHeaderPayload(contexts, name, namespace);
    }

    public List<HeaderPayload> getEvents() {
        return events;
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public void setEvents(List<HeaderPayload> events) {
        this.events = events;
    }
}
