package com.huawei.agconnect.apms.network;

/**
 * Metric of one http call: what was asked, when, the answer and how it ended.
 */
public class HttpMetric {
    public String url;
    public String method;
    public int statusCode = -1;
    public long startTime = System.currentTimeMillis();
    public int completeTime = -1;
    public long responseSize = -1;
    public String errorMessage = "";
    public String errorReason = "";
    private volatile boolean finished;
    private volatile boolean cancelled;

    public HttpMetric(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The metric data to send, or null while no url has been recorded.
     */
    public HttpMetric getMetricData() {
        return url == null ? null : this;
    }
}
