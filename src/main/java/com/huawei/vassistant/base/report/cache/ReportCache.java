/*
 * Holds the id, stream flag and data of one deferred event. Reporter.flushCache replays these
 * through report type 0.
 */
package com.huawei.vassistant.base.report.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报缓存
 *
 */
public class ReportCache {
    public Map<String, Object> data;

    public int eventId;

    public boolean stream;

    public ReportCache(int eventId, boolean isStream, Map<String, Object> data) {
        this.eventId = eventId;
        this.stream = isStream;
        this.data = data;
    }

    /**
     * A null map is replaced with a new empty HashMap, which is kept for later calls.
     */
    public Map<String, Object> getData() {
        if (data == null) {
            data = new HashMap<>();
        }
        return data;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isStream() {
        return stream;
    }
}
