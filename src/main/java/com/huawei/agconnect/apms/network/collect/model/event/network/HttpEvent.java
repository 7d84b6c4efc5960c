/*
 * Takes the values of an HttpMetric when it is built, so later changes to the metric's fields do
 * not reach the event.
 */
package com.huawei.agconnect.apms.network.collect.model.event.network;

import com.huawei.agconnect.apms.network.HttpErrorRecorder;
import com.huawei.agconnect.apms.network.HttpMetric;

/**
 * One finished http call as it is reported.
 */
public class HttpEvent {
    public final String url;
    public final String method;
    public final int statusCode;
    public final int latency;
    public final int completeTime;
    public final long responseSize;
    public final String errorMessage;
    public final String errorReason;

    public HttpEvent(HttpMetric metric, String errorReason) {
        this.url = metric.url;
        this.method = metric.method;
        this.statusCode = metric.statusCode;
        // Latency is not stored on the metric; HttpErrorRecorder computes it from the metric at
        // this point.
        this.latency = HttpErrorRecorder.calculateLatency(metric);
        this.completeTime = metric.completeTime;
        this.responseSize = metric.responseSize;
        this.errorMessage = metric.errorMessage;
        // The reason comes from the argument, not from metric.errorReason.
        this.errorReason = errorReason;
    }
}
