package com.huawei.agconnect.apms.network;

import com.huawei.agconnect.apms.network.collect.model.event.network.HttpEvent;

import okhttp3.Response;

/**
 * Records the stages of an http call into its metric and queues the finished metric as an event.
 */
public class NetworkMetrics {
    /**
     * The response head arrived: its status is kept and the call waits, active, for its body.
     */
    public static void recordResponse(HttpMetric metric, Response response) {
        metric.url = response.request().url().toString();
        metric.method = response.request().method();
        metric.statusCode = response.code();
        ActiveRequests.requests.add(metric);
    }

    /**
     * The body was read (to its end, up to an error or until closed): the metric is sent once.
     */
    public static void recordBodyRead(HttpMetric metric, String errorReason, long bytesRead) {
        if (metric == null || metric.isFinished() || metric.isCancelled()) {
            return;
        }
        metric.setResponseSize(bytesRead);
        HttpMetric payloadMetric = metric.getMetricData();
        if (payloadMetric != null) {
            metric.setFinished(true);
            ActiveRequests.requests.remove(metric);
            EventQueue.enqueue(new HttpEvent(payloadMetric, errorReason));
        }
    }
}
