/*
 * Holds the batch of http events gathered until reset starts a new, empty batch.
 */
package com.huawei.agconnect.apms.network.collect.model;

import com.huawei.agconnect.apms.network.collect.model.event.Events;
import com.huawei.agconnect.apms.network.collect.model.event.network.HttpEvent;

/**
 * The events collected since the last send.
 */
public class CollectData {
    private Events<HttpEvent> httpEvents = new Events<>();

    public Events<HttpEvent> getHttpEvents() {
        return httpEvents;
    }

    public int getEventCount() {
        return httpEvents.count();
    }

    /**
     * Replaces the list instead of clearing it, so a caller that still holds the old Events keeps
     * its events.
     */
    public void reset() {
        httpEvents = new Events<>();
    }
}
