/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.httpclient;

import com.huawei.hms.network.NetworkKit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.connection.RealConnection;

/**
 * HTTP client over okhttp3.OkHttpClient. QUIC is not available; requests go over HTTP/1.1 or HTTP/2. A duplex
 * request goes over a connection of its own (DuplexSubmit), as okhttp carries duplex bodies over HTTP/2 only.
 */
public class HttpClient {
    private static final Map<Call, RequestFinishedInfo> FINISHED_INFOS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private static final Map<Call, Connection> CONNECTIONS = Collections.synchronizedMap(new WeakHashMap<>());

    private final OkHttpClient delegate;

    private HttpClient(OkHttpClient delegate) {
        this.delegate = delegate;
    }

    public Request.Builder newRequest() {
        return new Request.Builder();
    }

    public Submit<ResponseBody> newSubmit(Request request) {
        if (request.body != null && request.body.isDuplex()) {
            return new DuplexSubmit(delegate, request);
        }
        return new RealSubmit(delegate.newCall(request.toOkHttp()), request);
    }

    public Builder newBuilder() {
        return new Builder(delegate.newBuilder());
    }

    public static class Builder {
        private final OkHttpClient.Builder delegate;

        public Builder() {
            this(new OkHttpClient.Builder().connectionPool(NetworkKit.getInstanceConnectionPool())
                    .eventListenerFactory(call -> new MetricsListener()));
        }

        private Builder(OkHttpClient.Builder delegate) {
            this.delegate = delegate;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            delegate.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            delegate.hostnameVerifier(hostnameVerifier);
            return this;
        }

        /**
         * The flag is ignored in this stub, so no request ever goes over QUIC, unlike Network Kit,
         * where enableQuic(true) lets requests use QUIC.
         */
        public Builder enableQuic(boolean enable) {
            return this;
        }

        public Builder readTimeout(int millis) {
            delegate.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder writeTimeout(int millis) {
            delegate.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder connectTimeout(int millis) {
            delegate.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder callTimeout(int millis) {
            delegate.callTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        /**
         * Only whether the count is above zero reaches okhttp, whose setting is just on or off, so
         * in this stub a count of 3 gives okhttp's own retry behaviour rather than three retries,
         * as the count would give in Network Kit.
         */
        public Builder retryTimeOnConnectionFailure(int times) {
            delegate.retryOnConnectionFailure(times > 0);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(delegate.build());
        }
    }

    private static final class RealSubmit extends Submit<ResponseBody> {
        private final Call call;

        private final Request request;

        RealSubmit(Call call, Request request) {
            this.call = call;
            this.request = request;
        }

        @Override
        public Response<ResponseBody> execute() throws IOException {
            okhttp3.Response response = call.execute();
            return new Response<>(response, response.body() == null ? null : new ResponseBody(response.body()));
        }

        @Override
        public void enqueue(final Callback<ResponseBody> callback) {
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call okCall, IOException e) {
                    callback.onFailure(RealSubmit.this, e);
                }

                @Override
                public void onResponse(Call okCall, okhttp3.Response response) {
                    callback.onResponse(RealSubmit.this, new Response<>(response,
                            response.body() == null ? null : new ResponseBody(response.body())));
                }
            });
        }

        @Override
        public void cancel() {
            call.cancel();
            retireIfClosed(CONNECTIONS.get(call));
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RequestFinishedInfo getRequestFinishedInfo() {
            return FINISHED_INFOS.get(call);
        }
    }

    /**
     * okhttp 3.14.9 hands out a pooled connection that has carried no exchange yet without a health check.
     * A cancel that closes such a connection's socket (the call's own new connection, before its first
     * exchange) left it in the pool, and every later call on it failed with "Socket is closed". A closed
     * connection takes no new exchanges, so the pool closes it once its call lets it go.
     *
     * @param connection the connection of a call, or null
     */
    private static void retireIfClosed(Connection connection) {
        if (connection != null && connection.socket().isClosed()) {
            ((RealConnection) connection).noNewExchanges();
        }
    }

    /**
     * Records the stage times of one call into its RequestFinishedInfo.
     */
    private static final class MetricsListener extends EventListener {
        private final RequestFinishedInfo info = new RequestFinishedInfo();

        private RequestFinishedInfo.MetricsTime time() {
            return info.getMetricsTime();
        }

        private static long now() {
            return System.currentTimeMillis();
        }

        @Override
        public void callStart(Call call) {
            time().callStartTime = now();
            FINISHED_INFOS.put(call, info);
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            time().dnsStartTime = now();
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            time().dnsEndTime = now();
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            time().connectStartTime = now();
        }

        @Override
        public void secureConnectStart(Call call) {
            time().secureConnectStartTime = now();
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            time().secureConnectEndTime = now();
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            time().connectEndTime = now();
        }

        @Override
        public void connectionAcquired(Call call, Connection connection) {
            time().connectionAcquiredTime = now();
            info.getMetrics().protocol = connection.protocol().toString();
            CONNECTIONS.put(call, connection);
            retireIfClosed(connection);
        }

        @Override
        public void requestHeadersStart(Call call) {
            time().requestHeadersStartTime = now();
        }

        @Override
        public void requestHeadersEnd(Call call, okhttp3.Request request) {
            time().requestHeadersEndTime = now();
        }

        @Override
        public void requestBodyStart(Call call) {
            time().requestBodyStartTime = now();
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            time().requestBodyEndTime = now();
        }

        @Override
        public void responseHeadersStart(Call call) {
            time().responseHeadersStartTime = now();
        }

        @Override
        public void responseHeadersEnd(Call call, okhttp3.Response response) {
            time().responseHeadersEndTime = now();
        }

        @Override
        public void responseBodyStart(Call call) {
            time().responseBodyStartTime = now();
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            time().responseBodyEndTime = now();
        }

        @Override
        public void callEnd(Call call) {
            time().callEndTime = now();
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            time().callEndTime = now();
        }
    }
}
