/*
 * Stores failure text on an HttpMetric and computes request latency from the metric's start time.
 */
package com.huawei.agconnect.apms.network;

import java.util.concurrent.ConcurrentHashMap;

public class HttpErrorRecorder {
    public static final Logger LOG = LoggerHolder.LOG;
    public static final ConcurrentHashMap<String, String> attributes = new ConcurrentHashMap<>();

    public static void recordError(HttpMetric httpMetric, Exception exc) {
        // Throwable.toString gives the exception class name followed by its message.
        String message = exc.toString();
        LOG.debug("catching http error: " + message);
        httpMetric.errorMessage = message;
    }

    public static int calculateLatency(HttpMetric httpMetric) {
        long elapsed = System.currentTimeMillis() - httpMetric.startTime;
        // A difference of zero or less, or of 2147483647 ms or more, gives -1; otherwise a start
        // 250 ms ago returns 250.
        if (elapsed <= 0 || elapsed >= 2147483647L) {
            return -1;
        }
        return (int) elapsed;
    }
}
