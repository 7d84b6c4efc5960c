/*
 * Collects HTTP events into a shared CollectData batch and sends them through HiAnalytics. The
 * EventQueue drainer feeds events to addHttpEvent, which caps the batch at 1000, and then calls
 * sendData. sendData packs the events with the agent version, user identifier and user settings
 * into one map, records it as a "KPMS" event, asks HiAnalytics to report, and clears the batch.
 * collectData is created by KpmsController.startCollection and set to null by stopCollection, so
 * these methods rely on collection having started.
 */
package com.huawei.agconnect.apms.network;

import android.text.TextUtils;

import com.huawei.agconnect.apms.network.collect.model.CollectData;
import com.huawei.agconnect.apms.network.collect.model.event.Events;
import com.huawei.agconnect.apms.network.collect.model.event.network.HttpEvent;
import com.huawei.hianalytics.process.HiAnalyticsInstance;

import java.util.LinkedHashMap;

public class EventCollector {
    public static final Logger LOG = LoggerHolder.LOG;
    public static EventCollector instance = new EventCollector();
    /**
     * Current batch; it is null until startCollection creates it and is set back to null by
     * stopCollection.
     */
    public CollectData collectData;

    public static void addHttpEvent(HttpEvent httpEvent) {
        Events<HttpEvent> events = instance.collectData.getHttpEvents();
        if (hasInstance()) {
            // Once 1000 events are held, each further event is dropped with a debug log until
            // sendData resets the batch.
            if (events.count() >= 1000) {
                LOG.debug(StringHelper.newStringBuilder("Collector: events count limitation 1000 reached, ").append(httpEvent.getClass().getSimpleName()).append(" dropped.").toString());
            } else {
                events.add(httpEvent);
            }
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public void sendData() {
        // When collection is disabled nothing is sent, but the batch is still reset at the end of
        // the method.
        if (KpmsController.getInstance().collectionDisabled) {
            LOG.info("Collector: KPMS has been disabled, skipping data collection.");
        } else {
            LOG.debug(StringHelper.newStringBuilder("Collector: sending [").append(this.collectData.getEventCount()).append("] Http events.").toString());
            // The event map is built only when the batch holds events; with zero events the method
            // goes straight to onReport.
            if (this.collectData.getEventCount() > 0) {
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
                hashMap.put("agent_version", "1.3.2.505");
                KpmsController controller = KpmsController.getInstance();
                // A null or empty user identifier is sent as an empty string.
                hashMap.put("user_identifier", TextUtils.isEmpty(controller.userIdentifier) ? "" : controller.userIdentifier);
                hashMap.put("user_settings", KpmsController.buildUserSettings().toJsonString());
                hashMap.put("lib_http", this.collectData.getHttpEvents().toJsonString());
                HiAnalyticsInstance analytics = AnalyticsHolder.getInstance().analyticsInstance;
                if (analytics == null) {
                    AnalyticsHolder.LOG.error("can not operate with HiAnalytics null instance.");
                } else {
                    // Exceptions from HiAnalytics are caught and logged here, so they don't escape
                    // into the scheduled drainer that calls this method.
                    try {
                        analytics.onEvent(1, "KPMS", hashMap);
                    } catch (Throwable th) {
                        AnalyticsHolder.LOG.error(StringHelper.newStringBuilder("exception occurred when operate HiAnalytics: ").append(th.getMessage()).toString());
                    }
                }
            }
            // onReport is requested whether or not an event was recorded above.
            HiAnalyticsInstance analytics = AnalyticsHolder.getInstance().analyticsInstance;
            if (analytics == null) {
                AnalyticsHolder.LOG.error("can not operate with HiAnalytics null instance.");
            } else {
                try {
                    analytics.onReport(1);
                } catch (Throwable th) {
                    AnalyticsHolder.LOG.error(StringHelper.newStringBuilder("exception occurred when operate HiAnalytics: ").append(th.getMessage()).toString());
                }
            }
        }
        // Runs on both the enabled and the disabled path, so every call empties the batch.
        this.collectData.reset();
    }
}
