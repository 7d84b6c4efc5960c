/*
 * Keeps a list of events of one type, and every method locks on the instance, so events can be
 * added and read from several threads.
 */
package com.huawei.agconnect.apms.network.collect.model.event;

import com.huawei.agconnect.apms.network.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of events of one kind.
 */
public class Events<T> {
    private final List<T> events = new ArrayList<>();

    public synchronized int count() {
        return events.size();
    }

    public synchronized void add(T event) {
        events.add(event);
    }

    /**
     * Serialises while the lock is held, so no add can change the list halfway through.
     */
    public synchronized String toJsonString() {
        return JsonHelper.toJsonElement(events).toString();
    }
}
