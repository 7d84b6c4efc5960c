/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.httpclient;

/**
 * What a finished request took: the protocol and the time stamps of its stages (milliseconds since
 * the epoch, 0 when a stage did not happen), recorded from okhttp's call events.
 */
public class RequestFinishedInfo {
    private final Metrics metrics = new Metrics();

    private final MetricsTime metricsTime = new MetricsTime();

    public Metrics getMetrics() {
        return metrics;
    }

    public MetricsTime getMetricsTime() {
        return metricsTime;
    }

    /**
     * Always "type_okhttp" in this stub, because okhttp carries every call here; the Network Kit
     * class reports the network stack that actually carried the request, so its value there can
     * differ.
     */
    public String getNetworkSdkType() {
        return "type_okhttp";
    }

    public static class Metrics {
        volatile String protocol = "";

        public String getProtocol() {
            return protocol;
        }
    }

    public static class MetricsTime {
        volatile long callStartTime;
        volatile long dnsStartTime;
        volatile long dnsEndTime;
        volatile long connectStartTime;
        volatile long secureConnectStartTime;
        volatile long secureConnectEndTime;
        volatile long connectEndTime;
        volatile long connectionAcquiredTime;
        volatile long requestHeadersStartTime;
        volatile long requestHeadersEndTime;
        volatile long requestBodyStartTime;
        volatile long requestBodyEndTime;
        volatile long responseHeadersStartTime;
        volatile long responseHeadersEndTime;
        volatile long responseBodyStartTime;
        volatile long responseBodyEndTime;
        volatile long callEndTime;

        public long getCallStartTime() {
            return callStartTime;
        }

        public long getDnsStartTime() {
            return dnsStartTime;
        }

        public long getDnsEndTime() {
            return dnsEndTime;
        }

        public long getConnectStartTime() {
            return connectStartTime;
        }

        public long getSecureConnectStartTime() {
            return secureConnectStartTime;
        }

        public long getSecureConnectEndTime() {
            return secureConnectEndTime;
        }

        public long getConnectEndTime() {
            return connectEndTime;
        }

        public long getConnectionAcquiredTime() {
            return connectionAcquiredTime;
        }

        public long getRequestHeadersStartTime() {
            return requestHeadersStartTime;
        }

        public long getRequestHeadersEndTime() {
            return requestHeadersEndTime;
        }

        public long getRequestBodyStartTime() {
            return requestBodyStartTime;
        }

        public long getRequestBodyEndTime() {
            return requestBodyEndTime;
        }

        public long getResponseHeadersStartTime() {
            return responseHeadersStartTime;
        }

        public long getResponseHeadersEndTime() {
            return responseHeadersEndTime;
        }

        public long getResponseBodyStartTime() {
            return responseBodyStartTime;
        }

        public long getResponseBodyEndTime() {
            return responseBodyEndTime;
        }

        public long getCallEndTime() {
            return callEndTime;
        }
    }
}
