/*
 * Bundles a Session with three HeaderPayload lists, for contexts, events and directives, that Gson
 * maps to the JSON keys of the same names, plus an isLocal flag. The lists start empty with room
 * for one entry, so their getters return non-null lists unless a setter has stored null.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VoiceEvent {
    public Session session;

    @SerializedName("contexts")
    public List<HeaderPayload> contexts = new ArrayList<>(1);

    @SerializedName("events")
    public List<HeaderPayload> events = new ArrayList<>(1);

    @SerializedName("directives")
    public List<HeaderPayload> directives = new ArrayList<>(1);
    /**
     * Defaults to false and changes only through setLocal.
     */
    public boolean isLocal = false;

    public List<HeaderPayload> getContexts() {
        return this.contexts;
    }

    public List<HeaderPayload> getDirectives() {
        return this.directives;
    }

    public List<HeaderPayload> getEvents() {
        return this.events;
    }

    public Session getSession() {
        return this.session;
    }

    public boolean isLocal() {
        return this.isLocal;
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public void setDirectives(List<HeaderPayload> directives) {
        this.directives = directives;
    }

    public void setEvents(List<HeaderPayload> events) {
        this.events = events;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
