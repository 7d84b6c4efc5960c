/*
 * Caches events in two lists, type 1 in one and every other type in the other. Reaching a positive
 * threshold in that type's config triggers onReport, which only logs and clears the list, since no
 * server is reached. Builder.create registers a new instance under its tag before refresh attaches
 * the configs.
 */
package com.huawei.hianalytics.process;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the HiAnalytics SDK's com.huawei.hianalytics.process.HiAnalyticsInstance (not
 * served by any registry). The analytics server is not reached here: events are cached per type
 * and onReport writes the cached events of a type to the log and clears them.
 */
public class HiAnalyticsInstance {
    private static final String TAG = "HiAnalyticsInstance";

    private final List<String>[] cached = new List[] {new ArrayList<String>(), new ArrayList<String>()};

    private HiAnalyticsConfig operConf;

    private HiAnalyticsConfig maintConf;

    private String appId;

    public void setAppid(String appId) {
        this.appId = appId;
    }

    public synchronized void onEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        List<String> events = cached[type == 1 ? 1 : 0];
        events.add(eventId + "=" + data);
        HiAnalyticsConfig conf = type == 1 ? maintConf : operConf;
        if (conf != null && conf.autoReportThreshold > 0 && events.size() >= conf.autoReportThreshold) {
            onReport(type);
        }
    }

    public void onStreamEvent(int type, String eventId, LinkedHashMap<String, String> data) {
        onEvent(type, eventId, data);
        onReport(type);
    }

    public synchronized void onReport(int type) {
        List<String> events = cached[type == 1 ? 1 : 0];
        if (events.isEmpty()) {
            return;
        }
        Log.i(TAG, "report " + events.size() + " events of type " + type + " for " + appId + ": " + events);
        events.clear();
    }

    /**
     * Builder that creates or refreshes the instance under a tag.
     */
    public static class Builder {
        private final Context context;

        private HiAnalyticsConfig operConf;

        private HiAnalyticsConfig maintConf;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOperConf(HiAnalyticsConfig operConf) {
            this.operConf = operConf;
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig maintConf) {
            this.maintConf = maintConf;
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            HiAnalyticsInstance instance = new HiAnalyticsInstance();
            HiAnalyticsManager.putInstance(tag, instance);
            return refresh(tag);
        }

        public HiAnalyticsInstance refresh(String tag) {
            HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(tag);
            if (instance != null) {
                instance.operConf = operConf;
                instance.maintConf = maintConf;
            }
            return instance;
        }
    }
}
