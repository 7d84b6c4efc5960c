/*
 * Measures how long each phase of an OkHttp call takes. callStart creates a NetMeter keyed by the
 * Call in a concurrent map, each phase event stamps the current time into that meter, and callEnd
 * stamps the end, logs every phase as an offset from the start and removes the entry. Phase events
 * for calls with no entry are ignored. A delayed task scheduled at start logs and removes any
 * entry still present after 60 seconds, so calls that never reach callEnd are still reported once
 * and dropped from the map.
 */
package com.huawei.kit.tts.utils;

import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络事件监听类，统计各阶段的耗时
 *
 */
public class NetworkMeterEventListener extends EventListener {
    private static final String TAG = "NetMetEvtListener";

    /**
     * One NetMeter per in-flight call; the map is shared by OkHttp's event callbacks and the
     * delayed cleanup task, and starts with capacity 4.
     */
    public Map<Call, NetMeter> meters = new ConcurrentHashMap<>(4);

    @Override
    public void callEnd(Call call) {
        // The end time is stamped before the entry is logged and removed; if the timeout already
        // removed the entry, nothing happens.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setCallEndTime(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callStart(Call call) {
        if (call == null) {
            return;
        }
        // A new call gets a meter with every phase set to a default; put replaces any earlier
        // entry for the same Call, and a 60-second cleanup is then scheduled.
        NetMeter netMeter = new NetMeter();
        netMeter.start(System.currentTimeMillis());
        meters.put(call, netMeter);
        startTimer(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        // Like every phase event below, this only stamps an existing meter; a call with no entry,
        // or one already removed, is left alone.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectEndTime(System.currentTimeMillis()));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectStartTime(System.currentTimeMillis()));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectAcquiredTime(System.currentTimeMillis()));
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setDnsEndTime(System.currentTimeMillis()));
        // Resolved addresses are logged separated by spaces, with null entries skipped, so two
        // addresses appear as "[a b]"; a null or empty list logs nothing.
        if (inetAddressList != null && !inetAddressList.isEmpty()) {
            StringBuilder hostAddress = new StringBuilder();
            for (InetAddress inetAddress : inetAddressList) {
                if (inetAddress == null) {
                    continue;
                }
                String host = inetAddress.getHostAddress();
                hostAddress.append(host).append(" ");
            }
            TLog.logDebug(TAG, "domainName = " + domainName + " hostAddress = [" + hostAddress.toString().trim()
                    + "]");
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setDnsStartTime(System.currentTimeMillis()));
    }

    public final Optional<HttpUrl> getHttpUrl(Call call) {
        // A null call, request or URL anywhere along the chain gives an empty Optional.
        return Optional.ofNullable(Optional.ofNullable(call)
                .map(Call::request)
                .map(Request::url).orElse(null));
    }

    public final Optional<NetMeter> getNetMeter(Call call) {
        if (call == null) {
            return Optional.empty();
        }
        // A null call and a call with no entry both give an empty Optional.
        return Optional.ofNullable(meters.containsKey(call) ? meters.get(call) : null);
    }

    public final void printAndRemoveNetMeter(Call call) {
        if (call == null) {
            return;
        }
        // Logging and removal happen only while the entry exists, so after callEnd or the timeout
        // has removed it, the other path finds nothing to do.
        if (meters.containsKey(call)) {
            printNetMeterInfo(call);
            meters.remove(call);
        }
    }

    public final void printNetMeterInfo(Call call) {
        Optional<NetMeter> netMeterOpt = getNetMeter(call);
        Optional<HttpUrl> urlOpt = getHttpUrl(call);
        // Nothing is logged unless both the meter and the URL are available.
        if (netMeterOpt.isPresent() && urlOpt.isPresent()) {
            NetMeter netMeter = netMeterOpt.get();
            HttpUrl httpUrl = urlOpt.get();
            String requestType = "";
            try {
                // The request type is the last path segment, with one trailing slash ignored:
                // "/v1/tts/" becomes "/v1/tts" and then "tts", and a bare "/" gives an empty
                // string.
                requestType = httpUrl.encodedPath();
                if (requestType.endsWith("/")) {
                    requestType = requestType.substring(0, requestType.length() - 1);
                }
                final int slashIndex = requestType.lastIndexOf('/');
                if (slashIndex >= 0) {
                    requestType = requestType.substring(slashIndex + 1);
                }
            } catch (IndexOutOfBoundsException exception) {
                TLog.logError(TAG, "IndexOutOfBoundsException for httpurl");
            }
            // Timings print as millisecond offsets from the call's start.
            TLog.logInfo(TAG, "requestType = " + requestType + " latency -> " + netMeter.toString());
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestBodyEndTime(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestBodyStartTime(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestHeadersEndTime(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestHeadersStartTime(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseBodyEndTime(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseBodyStartTime(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseHeadersEndTime(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseHeadersStartTime(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setSecureConnectEndTime(System.currentTimeMillis()));
    }

    /**
     * Secure-connect times are stamped only when OkHttp performs a TLS handshake; otherwise they
     * keep their default.
     */
    @Override
    public void secureConnectStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setSecureConnectStartTime(System.currentTimeMillis()));
    }

    public final void startTimer(Call call) {
        if (call == null) {
            return;
        }
        // After 60000 ms the entry is logged and removed if it is still there; a call that ends
        // through callFailed, which is not overridden here, is cleaned up only by this task.
        final int delayMillis = 60000;
        TtsSdkThreadPool.getInstance().scheduleDelayed(() -> {
            if (meters.containsKey(call)) {
                printAndRemoveNetMeter(call);
            }
        }, delayMillis);
    }

    /**
     * Holds absolute System.currentTimeMillis timestamps for one call; offsets are computed only
     * when it is printed.
     */
    private static class NetMeter {
        /**
         * Reference point that every offset is measured from.
         */
        public long startTime;

        public long dnsStartTime;

        public long dnsEndTime;

        public long connectStartTime;

        public long secureConnectStartTime;

        public long secureConnectEndTime;

        public long connectEndTime;

        public long connectAcquiredTime;

        public long requestHeadersStartTime;

        public long requestHeadersEndTime;

        public long requestBodyStartTime;

        public long requestBodyEndTime;

        public long responseHeadersStartTime;

        public long responseHeadersEndTime;

        public long responseBodyStartTime;

        public long responseBodyEndTime;

        public long callEndTime;

        public void setCallEndTime(long callEndTime) {
            this.callEndTime = callEndTime;
        }

        /**
         * Every phase starts at startTime - 1, so a phase that never happened prints as -1 and
         * stays distinct from one that happened at offset 0.
         */
        public void start(long startTime) {
            this.startTime = startTime;
            long defaultTime = startTime - 1;
            dnsStartTime = defaultTime;
            dnsEndTime = defaultTime;
            connectStartTime = defaultTime;
            secureConnectStartTime = defaultTime;
            secureConnectEndTime = defaultTime;
            connectEndTime = defaultTime;
            connectAcquiredTime = defaultTime;
            requestHeadersStartTime = defaultTime;
            requestHeadersEndTime = defaultTime;
            requestBodyStartTime = defaultTime;
            requestBodyEndTime = defaultTime;
            responseHeadersStartTime = defaultTime;
            responseHeadersEndTime = defaultTime;
            responseBodyStartTime = defaultTime;
            responseBodyEndTime = defaultTime;
            callEndTime = defaultTime;
        }

        public void setConnectEndTime(long connectEndTime) {
            this.connectEndTime = connectEndTime;
        }

        public void setConnectStartTime(long connectStartTime) {
            this.connectStartTime = connectStartTime;
        }

        public void setConnectAcquiredTime(long connectAcquiredTime) {
            this.connectAcquiredTime = connectAcquiredTime;
        }

        public void setDnsEndTime(long dnsEndTime) {
            this.dnsEndTime = dnsEndTime;
        }

        public void setDnsStartTime(long dnsStartTime) {
            this.dnsStartTime = dnsStartTime;
        }

        public void setRequestBodyEndTime(long requestBodyEndTime) {
            this.requestBodyEndTime = requestBodyEndTime;
        }

        public void setRequestBodyStartTime(long requestBodyStartTime) {
            this.requestBodyStartTime = requestBodyStartTime;
        }

        public void setRequestHeadersEndTime(long requestHeadersEndTime) {
            this.requestHeadersEndTime = requestHeadersEndTime;
        }

        public void setRequestHeadersStartTime(long requestHeadersStartTime) {
            this.requestHeadersStartTime = requestHeadersStartTime;
        }

        public void setResponseBodyEndTime(long responseBodyEndTime) {
            this.responseBodyEndTime = responseBodyEndTime;
        }

        public void setResponseBodyStartTime(long responseBodyStartTime) {
            this.responseBodyStartTime = responseBodyStartTime;
        }

        public void setResponseHeadersEndTime(long responseHeadersEndTime) {
            this.responseHeadersEndTime = responseHeadersEndTime;
        }

        public void setResponseHeadersStartTime(long responseHeadersStartTime) {
            this.responseHeadersStartTime = responseHeadersStartTime;
        }

        public void setSecureConnectEndTime(long secureConnectEndTime) {
            this.secureConnectEndTime = secureConnectEndTime;
        }

        public void setSecureConnectStartTime(long secureConnectStartTime) {
            this.secureConnectStartTime = secureConnectStartTime;
        }

        /**
         * Prints each field minus startTime; with start 1000, dnsStart 1005 and dnsEnd 1020, the
         * output includes "dnsStart:5,dnsEnd:20", and phases that were never set show -1.
         */
        public final String formatTimings() {
            StringBuilder builder = new StringBuilder();
            builder.append("{").append("dnsStart:").append(dnsStartTime - startTime)
                    .append(",dnsEnd:").append(dnsEndTime - startTime)
                    .append(",connStart:").append(connectStartTime - startTime)
                    .append(",sslStart:").append(secureConnectStartTime - startTime)
                    .append(",sslEnd:").append(secureConnectEndTime - startTime)
                    .append(",connEnd:").append(connectEndTime - startTime)
                    .append(",connAcquired:").append(connectAcquiredTime - startTime)
                    .append(",reqHeaderStart:").append(requestHeadersStartTime - startTime)
                    .append(",reqHeaderEnd:").append(requestHeadersEndTime - startTime)
                    .append(",reqBodyStart:").append(requestBodyStartTime - startTime)
                    .append(",reqBodyEnd:").append(requestBodyEndTime - startTime)
                    .append(",resHeaderStart:").append(responseHeadersStartTime - startTime)
                    .append(",resHeaderEnd:").append(responseHeadersEndTime - startTime)
                    .append(",resBodyStart:").append(responseBodyStartTime - startTime)
                    .append(",resBodyEnd:").append(responseBodyEndTime - startTime)
                    .append(",callEnd:").append(callEndTime - startTime)
                    .append("}");
            return builder.toString();
        }

        @Override
        public String toString() {
            return formatTimings();
        }
    }
}
