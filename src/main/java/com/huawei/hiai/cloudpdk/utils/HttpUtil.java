/*
 * Sends GET and POST calls through one process-wide OkHttpClient. The client uses the secure SSL
 * socket factory, strict hostname checking and a network-metering event listener. Timeouts are
 * stored as [connect, read, write] in milliseconds, and setTimeoutList swaps in a newly built
 * client. Every request runs synchronously on the calling thread and returns the raw OkHttp
 * Response.
 */
package com.huawei.hiai.cloudpdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.unifiedaccess.HttpConfig;
import com.huawei.hiai.cloudpdk.unifiedaccess.NetworkMeterEventListener;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 云侧访问的 http 工具：一个共享的 OkHttpClient（安全 SSL），超时可按 [连接, 读, 写]（毫秒）设置
 */
public class HttpUtil {
    public static final String TAG = "HttpUtil";

    /**
     * Index order is fixed: 0 is connect, 1 is read, 2 is write. So the defaults are a 5 s connect
     * timeout and 10 s each for read and write.
     */
    public static final List<Integer> DEFAULT_TIMEOUT_LIST = Arrays.asList(5000, 10000, 10000);

    private static final int TIMEOUT_COUNT = 3;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile HttpUtil instance;

    /**
     * Volatile because setTimeoutList may replace the client while another thread is starting a
     * request. Each request reads whichever client is current at that moment.
     */
    private volatile OkHttpClient okHttpClient;

    /**
     * Always holds exactly three positive values, because setTimeoutList only replaces it after
     * validating the input.
     */
    private List<Integer> timeoutList = new ArrayList<>(DEFAULT_TIMEOUT_LIST);

    private HttpUtil(Context context) {
        okHttpClient = buildClient(context, timeoutList);
    }

    /**
     * Only the context passed on the first call is used to build the client. Contexts passed on
     * later calls are ignored.
     */
    public static HttpUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    instance = new HttpUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * url 基本校验：非空且为合法的 http/https 地址
     *
     * @param url 地址
     * @return true 合法
     */
    public static boolean urlBasicValid(String url) {
        return !TextUtils.isEmpty(url) && HttpUrl.parse(url) != null;
    }

    /**
     * Reads timeouts by position 0, 1 and 2, so the list must hold at least three entries.
     */
    private static OkHttpClient buildClient(Context context, List<Integer> timeouts) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeouts.get(0), TimeUnit.MILLISECONDS)
                .readTimeout(timeouts.get(1), TimeUnit.MILLISECONDS)
                .writeTimeout(timeouts.get(2), TimeUnit.MILLISECONDS)
                .eventListener(new NetworkMeterEventListener());
        // If the secure factory or trust manager cannot be created, the error is logged. The
        // client is then built with OkHttp's default TLS settings instead of failing.
        try {
            SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(context);
            SecureX509TrustManager trustManager = SecureX509SingleInstance.getInstance(context);
            builder.sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (IOException | GeneralSecurityException | IllegalAccessException e) {
            PdkLog.e(TAG, "build ssl socket factory failed");
        }
        return builder.build();
    }

    /**
     * 设置超时 [连接, 读, 写]（毫秒），数量不为 3 或含非正数时不生效
     *
     * @param context 上下文
     * @param timeouts 超时
     */
    public void setTimeoutList(Context context, List<Integer> timeouts) {
        // The list is rejected as a whole. For example, [5000, 10000] is too short, and [5000, 0,
        // 10000] fails the loop below. In both cases the current timeouts and client stay in
        // place.
        if (timeouts == null || timeouts.size() != TIMEOUT_COUNT) {
            PdkLog.e(TAG, "timeout list invalid");
            return;
        }
        for (Integer timeout : timeouts) {
            if (timeout == null || timeout <= 0) {
                PdkLog.e(TAG, "timeout invalid");
                return;
            }
        }
        // Stores a copy so later changes to the caller's list cannot alter the stored timeouts.
        // Then it rebuilds the client, because an OkHttpClient's timeouts cannot be changed after
        // it is built.
        timeoutList = new ArrayList<>(timeouts);
        okHttpClient = buildClient(context, timeoutList);
    }

    public List<Integer> getTimeoutList() {
        // Returns a copy so callers cannot change the stored timeouts without going through
        // validation.
        return new ArrayList<>(timeoutList);
    }

    /**
     * Wraps the JSON string as the single part of a multipart/form-data body with a fixed
     * boundary. The part's Content-Disposition header is assembled from the HttpConfig pieces
     * around the JSON field name.
     */
    public Response post(String url, String json, Map<String, String> headMap) throws IOException {
        RequestBody jsonBody = RequestBody.create(MediaType.parse(HttpConfig.APPLICATION_JSON), json);
        MultipartBody body = new MultipartBody.Builder(HttpConfig.BOUNDARY).setType(MultipartBody.FORM)
                .addPart(Headers.of(HttpConfig.CONTENT_DISPOSITION, HttpConfig.MULTIPART_HEADER
                        + HttpConfig.JSON_NAME + HttpConfig.MULTIPART_HEADER_MESSAGE), jsonBody)
                .build();
        return post(url, body, headMap);
    }

    public Response post(String url, RequestBody requestBody, Map<String, String> headMap) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        addHeaders(requestBuilder, headMap);
        // Blocks until the response headers arrive or a timeout fires. The caller owns the
        // returned Response and must close it.
        return okHttpClient.newCall(requestBuilder.post(requestBody).build()).execute();
    }

    /**
     * GET 请求
     *
     * @param url 地址
     * @param headMap 请求头
     * @return 应答
     * @throws IOException 网络异常
     */
    public Optional<Response> getResponse(String url, Map<String, String> headMap) throws IOException {
        // Checks the URL first because Request.Builder.url throws IllegalArgumentException on a
        // bad URL. A bad URL therefore yields an empty Optional rather than an exception.
        if (!urlBasicValid(url)) {
            return Optional.empty();
        }
        Request.Builder requestBuilder = new Request.Builder().url(url);
        addHeaders(requestBuilder, headMap);
        return Optional.ofNullable(okHttpClient.newCall(requestBuilder.get().build()).execute());
    }

    private void addHeaders(Request.Builder requestBuilder, Map<String, String> headMap) {
        if (headMap == null) {
            return;
        }
        // Each header is added in its own try block. A header whose name or value OkHttp rejects,
        // or which is null, is logged and skipped, and the remaining headers are still added.
        for (Map.Entry<String, String> entry : headMap.entrySet()) {
            try {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            } catch (IllegalArgumentException | NullPointerException e) {
                PdkLog.e(TAG, "add header failed");
            }
        }
    }
}
