/*
 * Records per-call timing for OkHttp requests and logs each call's phase latencies when the call
 * ends. callStart creates a NetMeter for the call in a shared concurrent map. Each later OkHttp
 * event looks that meter up and stamps the current wall-clock time into the matching field, and
 * does nothing if there is no meter. callEnd stamps the end time, then logs the meter as offsets
 * from the call start together with the last path segment of the request URL, and removes the
 * entry. Because lookups are keyed by Call, events for a call whose callStart was not seen are
 * ignored.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import androidx.annotation.NonNull;

import com.huawei.hiai.cloudpdk.utils.PdkLog;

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

public class NetworkMeterEventListener extends EventListener {
    public static final String TAG = "NetworkMeterEventListener";
    public static final long CLEAN_TIME = 60 * 1000;
    public static final int EVENT_TYPE_DEFAULT_SIZE = 4;
    /**
     * Holds one meter per in-flight call, from callStart until callEnd removes it; the map is
     * concurrent because events for different calls may arrive on different threads, and the
     * capacity is only a sizing hint.
     */
    public final Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    public NetworkMeterEventListener() {
        PdkLog.i(TAG, "NetworkMeterEventListener");
    }

    @Override
    public void callEnd(@NonNull Call call) {
        PdkLog.i(TAG, "callEnd");
        // The end is stamped before printing because printAndRemoveNetMeter logs and then drops
        // the entry, so any later stamp would be lost.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callStart(@NonNull Call call) {
        NetMeter netMeter = new NetMeter();
        // A new meter replaces any earlier one for the same call; setCallStart also primes every
        // phase field so phases that never happen log as -1.
        netMeter.setCallStart(System.currentTimeMillis());
        timeMap.put(call, netMeter);
        startTimer(call);
    }

    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy,
            Protocol protocol) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectStart(System.currentTimeMillis()));
    }

    @Override
    public void connectionAcquired(@NonNull Call call, @NonNull Connection connection) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectionAcquired(System.currentTimeMillis()));
    }

    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domainName, List<InetAddress> hostAddress) {
        // The DNS end time is recorded even when the resolved list is empty; only the address log
        // line is skipped.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setDnsEnd(System.currentTimeMillis()));
        if (hostAddress.isEmpty()) {
            return;
        }
        StringBuilder addressBuilder = new StringBuilder();
        // Null entries are skipped and each address is followed by a space, so the bracketed list
        // in the log ends with a trailing space.
        for (InetAddress address : hostAddress) {
            if (address == null) {
                continue;
            }
            addressBuilder.append(address.getHostAddress()).append(" ");
        }
        PdkLog.d(TAG, "domainName = " + domainName + " hostAddress = [" + addressBuilder.toString() + "]");
    }

    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domainName) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setDnsStart(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyEnd(@NonNull Call call, long byteCount) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyStart(@NonNull Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyEnd(@NonNull Call call, long byteCount) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyStart(@NonNull Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersStart(@NonNull Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectEnd(@NonNull Call call, Handshake handshake) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setSecureConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setSecureConnectStart(System.currentTimeMillis()));
    }

    /**
     * Walks call to request to url and yields empty if the call is null or either step returns
     * null.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        PdkLog.i(TAG, "getHttpUrl");
        return Optional.ofNullable(
                Optional.ofNullable(call).map(Call::request).map(Request::url).orElse(null));
    }

    /**
     * Returns empty for a null call or a call with no entry, which is what makes every event
     * handler a no-op before callStart or after callEnd.
     */
    private Optional<NetMeter> getNetMeter(Call call) {
        PdkLog.i(TAG, "getNetMeter");
        if (call == null) {
            return Optional.empty();
        }
        NetMeter netMeter = null;
        if (timeMap.containsKey(call)) {
            PdkLog.i(TAG, "timeMap");
            netMeter = timeMap.get(call);
        }
        return Optional.ofNullable(netMeter);
    }

    /**
     * Logs and removes only when an entry exists, so a second request for the same call does
     * nothing.
     */
    private void printAndRemoveNetMeter(Call call) {
        PdkLog.i(TAG, "printAndRemoveNetMeter");
        if (call == null) {
            return;
        }
        if (timeMap.containsKey(call)) {
            // Printing must come before removal because printNetMeterInfo looks the meter up from
            // the map again.
            printNetMeterInfo(call);
            timeMap.remove(call);
        }
    }

    /**
     * Logs only a marker when either the meter or the URL is missing. Otherwise it reduces the
     * encoded path to its last segment: /v1/tts/ loses its trailing slash to give /v1/tts, and the
     * text after the last slash gives tts, while a bare / becomes an empty string.
     */
    private void printNetMeterInfo(Call call) {
        PdkLog.i(TAG, "printNetMeterInfo");
        Optional<NetMeter> netMeterInfo = getNetMeter(call);
        Optional<HttpUrl> httpUrlInfo = getHttpUrl(call);
        if (!netMeterInfo.isPresent() || !httpUrlInfo.isPresent()) {
            PdkLog.i(TAG, "netMeterInfo");
            return;
        }
        NetMeter netMeter = netMeterInfo.get();
        HttpUrl httpUrl = httpUrlInfo.get();
        String dstPath = "";
        try {
            dstPath = httpUrl.encodedPath();
            // The trailing slash is removed first so that lastIndexOf finds the separator before
            // the final name rather than the trailing one.
            if (dstPath.endsWith("/")) {
                PdkLog.i(TAG, "path");
                dstPath = dstPath.substring(0, dstPath.length() - 1);
            }
            int index = dstPath.lastIndexOf('/');
            if (index >= 0) {
                dstPath = dstPath.substring(index + 1);
            }
        } catch (IndexOutOfBoundsException e) {
            PdkLog.i(TAG, "IndexOutOfBoundsException for httpurl");
        }
        // Every offset in the logged meter is relative to callStart, in milliseconds.
        PdkLog.i(TAG, "requestType = " + dstPath +  " latency -> " + netMeter.toString());
    }

    private void startTimer(Call call) {
        PdkLog.i(TAG, "startTimer");
        if (call == null) {
            return;
        }
        // The runnable checks the map again, so it logs and removes only a call whose meter is
        // still present.
        Runnable runnable = () -> {
            if (timeMap.containsKey(call)) {
                PdkLog.i(TAG, "call");
                printAndRemoveNetMeter(call);
            }
        };
    }

    /**
     * Wall-clock millisecond stamps for one call, one field per OkHttp event. The setters
     * overwrite, so a phase that is reported more than once keeps only its last time.
     */
    private static class NetMeter {
        public long callStart;
        public long callEnd;
        public long dnsStart;
        public long dnsEnd;
        public long connectStart;
        public long secureConnectStart;
        public long secureConnectEnd;
        public long connectEnd;
        public long connectionAcquired;
        public long requestHeadersStart;
        public long requestHeadersEnd;
        public long requestBodyStart;
        public long requestBodyEnd;
        public long responseHeadersStart;
        public long responseHeadersEnd;
        public long responseBodyStart;
        public long responseBodyEnd;

        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        public void setCallStart(long callStart) {
            PdkLog.i(TAG, "setCallStart");
            this.callStart = callStart;
            // Every other field is set to one millisecond before the start, so a phase that never
            // fires logs as -1 and is told apart from a real 0 offset. For example, a call on a
            // reused pooled connection gets no DNS or connect events, so dnsStart through
            // connectEnd all log -1.
            long time = callStart - 1;
            dnsStart = time;
            dnsEnd = time;
            connectStart = time;
            secureConnectStart = time;
            secureConnectEnd = time;
            connectEnd = time;
            connectionAcquired = time;
            requestHeadersStart = time;
            requestHeadersEnd = time;
            requestBodyStart = time;
            requestBodyEnd = time;
            responseHeadersStart = time;
            responseHeadersEnd = time;
            responseBodyStart = time;
            responseBodyEnd = time;
            // callEnd is reset too, so a call that never reaches callEnd also shows -1 for it.
            callEnd = time;
        }

        public void setConnectEnd(long connectEnd) {
            PdkLog.i(TAG, "setConnectEnd");
            this.connectEnd = connectEnd;
        }

        public void setConnectStart(long connectStart) {
            PdkLog.i(TAG, "setConnectStart");
            this.connectStart = connectStart;
        }

        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        public void setDnsStart(long dnsStart) {
            PdkLog.i(TAG, "setDnsStart");
            this.dnsStart = dnsStart;
        }

        public void setRequestBodyEnd(long requestBodyEnd) {
            PdkLog.i(TAG, "setRequestBodyEnd");
            this.requestBodyEnd = requestBodyEnd;
        }

        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        public void setRequestHeadersStart(long requestHeadersStart) {
            PdkLog.i(TAG, "setRequestHeadersStart");
            this.requestHeadersStart = requestHeadersStart;
        }

        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        public void setResponseBodyStart(long responseBodyStart) {
            PdkLog.i(TAG, "setResponseBodyStart");
            this.responseBodyStart = responseBodyStart;
        }

        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        public void setSecureConnectStart(long secureConnectStart) {
            this.secureConnectStart = secureConnectStart;
        }

        /**
         * Builds a brace-wrapped, comma-separated list of name:offset pairs, JSON-like but with
         * unquoted names. Each offset is the field minus callStart; for example, callStart 1000
         * and dnsEnd 1012 give dnsEnd:12. The printed names are short forms such as connStart,
         * sslStart and reqHeaderStart, not the field names.
         */
        private String createLatencyInfo() {
            PdkLog.i(TAG, "createLatencyInfo");
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("dnsStart").append(":").append(dnsStart - callStart).append(",").append("dnsEnd").append(":")
                    .append(dnsEnd - callStart).append(",");
            builder.append("connStart").append(":").append(connectStart - callStart).append(",");
            builder.append("sslStart").append(":").append(secureConnectStart - callStart).append(",");
            builder.append("sslEnd").append(":").append(secureConnectEnd - callStart).append(",");
            builder.append("connEnd").append(":").append(connectEnd - callStart).append(",")
                    .append("connAcquired").append(":").append(connectionAcquired - callStart).append(",");
            builder.append("reqHeaderStart").append(":").append(requestHeadersStart - callStart).append(",");
            builder.append("reqHeaderEnd").append(":").append(requestHeadersEnd - callStart).append(",");
            builder.append("reqBodyStart").append(":").append(requestBodyStart - callStart).append(",")
                    .append("reqBodyEnd").append(":").append(requestBodyEnd - callStart).append(",");
            builder.append("resHeaderStart").append(":").append(responseHeadersStart - callStart).append(",")
                    .append("resHeaderEnd").append(":").append(responseHeadersEnd - callStart).append(",");
            builder.append("resBodyStart").append(":").append(responseBodyStart - callStart).append(",")
                    .append("resBodyEnd").append(":").append(responseBodyEnd - callStart).append(",");
            builder.append("callEnd").append(":").append(callEnd - callStart);
            builder.append("}");
            return builder.toString();
        }

        @Override
        public String toString() {
            PdkLog.i(TAG, "toString");
            return createLatencyInfo();
        }
    }
}
