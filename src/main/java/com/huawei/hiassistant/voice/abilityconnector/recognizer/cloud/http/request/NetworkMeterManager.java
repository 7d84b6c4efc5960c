/*
 * Times HTTP calls per Submit and logs, and usually reports, their phase timings once each call
 * ends. startRequest stores an empty NetMeterTime under the Submit and schedules a check 60
 * seconds later. Whichever of finishRequest or that check runs first while the entry still exists
 * copies the Submit's finish metrics into the meter and logs the last URL path segment with phase
 * offsets from call start. It then hands that line to the operation report, unless the segment
 * equals the tail of HITRANS_PATH, and drops the entry. Callers reach one shared instance through
 * getInstance.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hms.framework.network.restclient.hwhttp.url.HttpUrl;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * to meter network request time
 */
public class NetworkMeterManager {
    private static final String TAG = "NetworkMeterManager";
    /**
     * Only its last segment, "hi", is used: reportMeter compares it with each call's path tail, so
     * a call to /x/hi is logged but not passed to setHttpMeterData.
     */
    private static final String HITRANS_PATH = "/hivoice/v3/hi";

    /**
     * Created lazily by getInstance and never cleared by this class; the meters map lives on it.
     */
    public static NetworkMeterManager instance;
    /**
     * Open meters keyed by Submit; startRequest adds an entry and reportAndRemove takes it out. A
     * concurrent map is used because the delayed removal task reads it from the thread pool while
     * callers write to it.
     */
    public Map<Submit, NetMeterTime> meters = new ConcurrentHashMap<>(4);

    /**
     * Synchronized, with the containsKey check inside, so when finishRequest and the delayed task
     * both run for one Submit only the first reports and the second finds nothing. The meter is
     * reported before removal because reportMeter looks it up in the map again.
     */
    private synchronized void reportAndRemove(Submit submit) {
        if (submit == null) {
            return;
        }
        if (meters.containsKey(submit)) {
            reportMeter(submit);
            meters.remove(submit);
        }
    }

    /**
     * Parses the call's request URL. The result is empty when the call or its request is null, or
     * when getting or parsing the URL throws IOException, in which case reportMeter skips the
     * call.
     */
    private Optional<HttpUrl> getHttpUrl(Submit call) {
        try {
            Request request = null;
            if (call != null) {
                request = call.request();
            }
            if (request != null) {
                HttpUrl httpUrl = new HttpUrl(request.getUrl());
                return Optional.ofNullable(httpUrl);
            } else {
                return Optional.empty();
            }
        } catch (IOException exception) {
            KitLog.error(TAG, "getHttpUrl exception");
            return Optional.empty();
        }
    }

    /**
     * Empty for a null Submit or one with no open meter, e.g. after it was already reported.
     */
    private Optional<NetMeterTime> getMeter(Submit submit) {
        if (submit == null) {
            return Optional.empty();
        }
        NetMeterTime meterTime = null;
        if (meters.containsKey(submit)) {
            meterTime = meters.get(submit);
        }
        return Optional.ofNullable(meterTime);
    }

    /**
     * Does nothing unless both the meter and the URL are available. If getURL throws, urlPath
     * stays null and the log reads "null -> ...". Since null never equals the HITRANS tail, that
     * line is still sent to the report.
     */
    private void reportMeter(Submit submit) {
        Optional<NetMeterTime> optionalNetMeterTime = getMeter(submit);
        Optional<HttpUrl> urlOptional = getHttpUrl(submit);
        if (!optionalNetMeterTime.isPresent() || !urlOptional.isPresent()) {
            return;
        }
        NetMeterTime meter = optionalNetMeterTime.get();
        fillMetrics(submit, meter);

        HttpUrl httpUrl = urlOptional.get();
        String urlPath;
        try {
            urlPath = getUrlTail(httpUrl.getURL().getPath());
        } catch (MalformedURLException exception) {
            urlPath = null;
            KitLog.error(TAG, "getUrlTail failed");
        }
        // For a path of /a/asr/ the line starts "asr -> [" followed by the offsets from
        // NetMeterTime.toString.
        String logPath = urlPath + " -> " + meter.toString();
        KitLog.info(TAG, "netd " + logPath);

        if (!TextUtils.equals(urlPath, getUrlTail(HITRANS_PATH))) {
            OperationReportUtils.getInstance().getNetworkStatusCollection().setHttpMeterData(logPath);
        }
    }

    /**
     * Ensures a Submit whose finishRequest never comes is still reported and dropped; a null
     * Submit gets no task.
     */
    private void scheduleRemoval(final Submit submit) {
        if (submit == null) {
            return;
        }
        Runnable runnable = () -> removeExpired(submit);
        // time out in 60s
        ModuleInstanceFactory.Tools.THREAD_POOL.postDelayed(runnable, 60000);
    }

    /**
     * Returns null when the Submit has no finish info. Otherwise it logs the network SDK type and
     * protocol when metrics exist and returns the timing block, which may itself be null.
     */
    private RequestFinishedInfo.MetricsTime getMetricsTime(final Submit submit) {
        RequestFinishedInfo requestFinishedInfo = submit.getRequestFinishedInfo();
        RequestFinishedInfo.MetricsTime metricsTime = null;
        if (requestFinishedInfo != null) {
            RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
            if (metrics != null) {
                String protocol = metrics.getProtocol();
                KitLog.debug(TAG, "network_type: " + requestFinishedInfo.getNetworkSdkType()
                        + " " + "protocol\uff1a" + protocol);
            }
            metricsTime = requestFinishedInfo.getMetricsTime();
        }
        return metricsTime;
    }

    /**
     * The unsynchronized check only saves taking the lock; reportAndRemove repeats it under the
     * lock, so a Submit already finished is not reported twice.
     */
    private void removeExpired(final Submit submit) {
        if (meters.containsKey(submit)) {
            reportAndRemove(submit);
        }
    }

    /**
     * on finish request
     *
     * @param submit submit of request
     */
    public void finishRequest(Submit submit) {
        // A null Submit, or one already reported or expired, is ignored.
        reportAndRemove(submit);
    }

    /**
     * on start request
     *
     * @param submit submit of request
     */
    public void startRequest(Submit submit) {
        // put replaces any meter already stored for the same Submit, and each call schedules its
        // own expiry task. A null Submit makes ConcurrentHashMap.put throw NullPointerException
        // before anything is scheduled.
        NetMeterTime netMeterTime = new NetMeterTime();
        meters.put(submit, netMeterTime);
        scheduleRemoval(submit);
    }

    /**
     * get instance of network metrics
     *
     * @return instance of network metrics
     */
    public static synchronized NetworkMeterManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share one object.
        if (instance == null) {
            instance = new NetworkMeterManager();
        }
        return instance;
    }

    /**
     * Returns the last path segment after dropping one trailing slash: "/hivoice/v3/hi" gives "hi"
     * and "/a/b/" gives "b", while null, empty, "/" or a string without any slash gives "".
     */
    private String getUrlTail(String url) {
        String urlTail = "";
        if (TextUtils.isEmpty(url)) {
            return urlTail;
        }
        try {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            int tailIndex = url.lastIndexOf('/');
            if (tailIndex >= 0) {
                urlTail = url.substring(tailIndex + 1);
            }
        } catch (IndexOutOfBoundsException exception) {
            KitLog.warn(TAG, "getUrlTail failed");
        }
        return urlTail;
    }

    /**
     * Copies each timestamp from the finish metrics into the meter, replacing any value of 0 with
     * callStartTime - 1 so that unrecorded phases print as -1 in the offsets. If there are no
     * metrics, the meter keeps all zeros and every offset prints 0.
     */
    private void fillMetrics(final Submit submit, final NetMeterTime netMeterTime) {
        RequestFinishedInfo.MetricsTime metricsTime = getMetricsTime(submit);
        if (metricsTime != null) {
            long defaultTime;
            long callStartTime = metricsTime.getCallStartTime();
            netMeterTime.setCallStartTime(callStartTime);
            // Example: callStartTime 1000 and a DNS start of 0 store 999, which formatDeltas shows
            // as -1.
            defaultTime = callStartTime - 1;
            netMeterTime.setDnsStartTime(
                metricsTime.getDnsStartTime() == 0 ? defaultTime : metricsTime.getDnsStartTime());
            netMeterTime.setDnsEndTime(
                metricsTime.getDnsEndTime() == 0 ? defaultTime : metricsTime.getDnsEndTime());
            netMeterTime.setConnectStartTime(metricsTime.getConnectStartTime() == 0 ? defaultTime
                : metricsTime.getConnectStartTime());
            netMeterTime.setSecureConnectStartTime(
                metricsTime.getSecureConnectStartTime() == 0 ? defaultTime
                    : metricsTime.getSecureConnectStartTime());
            netMeterTime.setSecureConnectEndTime(metricsTime.getSecureConnectEndTime() == 0
                ? defaultTime : metricsTime.getSecureConnectEndTime());
            netMeterTime.setConnectEndTime(
                metricsTime.getConnectEndTime() == 0 ? defaultTime : metricsTime.getConnectEndTime());
            netMeterTime.setConnectionAcquiredTime(metricsTime.getConnectionAcquiredTime() == 0 ? defaultTime
                : metricsTime.getConnectionAcquiredTime());
            netMeterTime.setRequestHeadersStartTime(metricsTime.getRequestHeadersStartTime() == 0 ? defaultTime
                : metricsTime.getRequestHeadersStartTime());
            netMeterTime.setRequestHeadersEndTime(metricsTime.getRequestHeadersEndTime() == 0 ? defaultTime
                : metricsTime.getRequestHeadersEndTime());
            netMeterTime.setRequestBodyStartTime(
                metricsTime.getRequestBodyStartTime() == 0 ? defaultTime
                    : metricsTime.getRequestBodyStartTime());
            netMeterTime.setRequestBodyEndTime(
                metricsTime.getRequestBodyEndTime() == 0 ? defaultTime : metricsTime.getRequestBodyEndTime());
            netMeterTime.setResponseHeadersStartTime(metricsTime.getResponseHeadersStartTime() == 0 ? defaultTime
                : metricsTime.getResponseHeadersStartTime());
            netMeterTime.setResponseHeadersEndTime(metricsTime.getResponseHeadersEndTime() == 0 ? defaultTime
                : metricsTime.getResponseHeadersEndTime());
            netMeterTime.setResponseBodyStartTime(metricsTime.getResponseBodyStartTime() == 0 ? defaultTime
                : metricsTime.getResponseBodyStartTime());
            netMeterTime.setResponseBodyEndTime(metricsTime.getResponseBodyEndTime() == 0 ? defaultTime
                : metricsTime.getResponseBodyEndTime());
            netMeterTime.setCallEndTime(metricsTime.getCallEndTime() == 0 ? defaultTime
                : metricsTime.getCallEndTime());
        } else {
            KitLog.debug(TAG, "metricsTime==null");
        }
        KitLog.debug(TAG, "getNetMeterTime==" + netMeterTime.toString());
    }

    /**
     * Raw timestamps of one call's phases, all copied from MetricsTime by fillMetrics; toString
     * prints them relative to callStartTime.
     */
    private static class NetMeterTime {
        public long callStartTime;
        public long dnsStartTime;
        public long dnsEndTime;
        public long connectStartTime;
        public long secureConnectStartTime;
        public long secureConnectEndTime;
        public long connectEndTime;
        public long connectionAcquiredTime;
        public long requestHeadersStartTime;
        public long requestHeadersEndTime;
        public long requestBodyStartTime;
        public long requestBodyEndTime;
        public long responseHeadersStartTime;
        public long responseHeadersEndTime;
        public long responseBodyStartTime;
        public long responseBodyEndTime;
        public long callEndTime;

        public void setCallStartTime(long callStartTime) {
            this.callStartTime = callStartTime;
        }

        public void setDnsStartTime(long dnsStartTime) {
            this.dnsStartTime = dnsStartTime;
        }

        public void setDnsEndTime(long dnsEndTime) {
            this.dnsEndTime = dnsEndTime;
        }

        public void setConnectStartTime(long connectStartTime) {
            this.connectStartTime = connectStartTime;
        }

        public void setSecureConnectStartTime(long secureConnectStartTime) {
            this.secureConnectStartTime = secureConnectStartTime;
        }

        public void setSecureConnectEndTime(long secureConnectEndTime) {
            this.secureConnectEndTime = secureConnectEndTime;
        }

        public void setConnectEndTime(long connectEndTime) {
            this.connectEndTime = connectEndTime;
        }

        public void setConnectionAcquiredTime(long connectionAcquiredTime) {
            this.connectionAcquiredTime = connectionAcquiredTime;
        }

        public void setRequestHeadersStartTime(long requestHeadersStartTime) {
            this.requestHeadersStartTime = requestHeadersStartTime;
        }

        public void setRequestHeadersEndTime(long requestHeadersEndTime) {
            this.requestHeadersEndTime = requestHeadersEndTime;
        }

        public void setRequestBodyStartTime(long requestBodyStartTime) {
            this.requestBodyStartTime = requestBodyStartTime;
        }

        public void setRequestBodyEndTime(long requestBodyEndTime) {
            this.requestBodyEndTime = requestBodyEndTime;
        }

        public void setResponseHeadersStartTime(long responseHeadersStartTime) {
            this.responseHeadersStartTime = responseHeadersStartTime;
        }

        public void setResponseHeadersEndTime(long responseHeadersEndTime) {
            this.responseHeadersEndTime = responseHeadersEndTime;
        }

        public void setResponseBodyStartTime(long responseBodyStartTime) {
            this.responseBodyStartTime = responseBodyStartTime;
        }

        public void setResponseBodyEndTime(long responseBodyEndTime) {
            this.responseBodyEndTime = responseBodyEndTime;
        }

        public void setCallEndTime(long callEndTime) {
            this.callEndTime = callEndTime;
        }

        @Override
        public String toString() {
            return formatDeltas();
        }

        /**
         * Prints each timestamp minus callStartTime in three groups split by " | ": seven
         * connection values from DNS start to connection acquired, four request header and body
         * values, then four response values plus call end. The call start itself is not printed,
         * e.g. "[-1,-1,2,3,9,10,10 | 11,11,12,30 | 80,81,81,95,96]".
         */
        private String formatDeltas() {
            StringBuilder builder = new StringBuilder();
            long callStart = callStartTime;
            String separator = ",";
            String nextSeparator = " | ";
            builder.append("[").append(dnsStartTime - callStart).append(separator)
                .append(dnsEndTime - callStart).append(separator).append(connectStartTime - callStart).append(separator)
                .append(secureConnectStartTime - callStart).append(separator)
                .append(secureConnectEndTime - callStart).append(separator).append(connectEndTime - callStart)
                .append(separator).append(connectionAcquiredTime - callStart).append(nextSeparator)
                .append(requestHeadersStartTime - callStart).append(separator)
                .append(requestHeadersEndTime - callStart).append(separator).append(requestBodyStartTime - callStart)
                .append(separator).append(requestBodyEndTime - callStart).append(nextSeparator)
                .append(responseHeadersStartTime - callStart).append(separator)
                .append(responseHeadersEndTime - callStart).append(separator).append(responseBodyStartTime - callStart)
                .append(separator).append(responseBodyEndTime - callStart).append(separator)
                .append(callEndTime - callStart).append("]");
            return builder.toString();
        }
    }
}
