/*
 * Sends the two kinds of cloud TTS request over one shared OkHttp client. getAccessToken posts
 * credentials to AUTH_URL and returns the token json as a string. getAccessResponse posts an
 * AccessInfo body to its own path and hands the raw Response to the caller. Both build the url
 * from getBaseUrl, wrap the json in a single multipart form part, and run the call with enqueue,
 * so callbacks arrive on OkHttp's threads. Because the client is static, releaseAll and preConnect
 * act on calls and connections from every instance.
 */
package com.huawei.kit.tts.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.sdk.cloud.grs.GrsManager;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AccessHeader;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AccessInfo;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AuthBody;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AuthHeader;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AuthInfo;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.IAsCallback;
import com.huawei.kit.tts.utils.AsMultipartStream;
import com.huawei.kit.tts.utils.AsResponseUtils;
import com.huawei.kit.tts.utils.NetworkMeterEventListener;
import com.huawei.kit.tts.utils.TLog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 云侧 TTS 的统一接入：获取访问令牌（/auth/v3/generateToken）和发送合成请求（/hivoice/v3/tts）。
 * 服务地址取调用方给的 asUrl（ConfigConstants），否则查询 GRS
 */
public class UnifiedManager {
    private static final String TAG = "UnifiedManager";

    private static final String AUTH_URL = "/auth/v3/generateToken";

    private static final String AUTH_RECEIVER = "AS";

    private static final String GRS_SERVICE_NAME = "com.huawei.cloud.hivoice";

    private static final String GRS_SERVICE_KEY = "ROOT";

    private static final String BOUNDARY = "hivoice-boundary";

    /**
     * Content type of the single json part; the multipart body itself uses the fixed BOUNDARY
     * string.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private static final long TIMEOUT_SECONDS = 10L;

    /**
     * Built on first use by getClient and shared by all instances. volatile lets the
     * double-checked lock in getClient see a fully built client.
     */
    private static volatile OkHttpClient sClient;

    private final Context context;

    public UnifiedManager(Context context) {
        this.context = context;
    }

    /**
     * The context is used only when the client is first built, for the secure socket factory and
     * certificate store. Later calls return the existing client whatever context they pass.
     */
    private static OkHttpClient getClient(Context context) {
        if (sClient == null) {
            synchronized (UnifiedManager.class) {
                if (sClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .eventListener(new NetworkMeterEventListener() {
                                @Override
                                public void connectionReleased(Call call, Connection connection) {
                                    super.connectionReleased(call, connection);
                                    // okhttp 3 不经检查就交出池中尚未完成过请求的连接。取消若在连接刚建立时关闭了它，
                                    // 它留在池中，之后的请求会在它上面无休止地重试：被取消的请求放回已关闭的连接时，
                                    // 逐出池中的空闲连接
                                    if (call.isCanceled() && connection.socket().isClosed()) {
                                        // sClient is already set here, because the listener only
                                        // runs for calls made on the client that getClient
                                        // returned after assigning it.
                                        sClient.connectionPool().evictAll();
                                    }
                                }
                            });
                    try {
                        builder.sslSocketFactory(SecureSSLSocketFactory.getInstance(context),
                                SecureX509SingleInstance.getInstance(context))
                                .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                    } catch (IOException | GeneralSecurityException | IllegalAccessException e) {
                        TLog.logError(TAG, "build ssl socket factory failed");
                    }
                    sClient = builder.build();
                }
            }
        }
        return sClient;
    }

    private String getBaseUrl() {
        // ConfigConstants.getToken() is taken as the base url when it is not empty. Otherwise
        // GrsManager is initialized and queried on every call that reaches this branch.
        String url = ConfigConstants.getToken();
        if (TextUtils.isEmpty(url)) {
            GrsManager.getInstance().init(context);
            url = GrsManager.getInstance().grsSyncQueryUrl(GRS_SERVICE_NAME, GRS_SERVICE_KEY);
        }
        // Null becomes "", so callers always get a string, never null.
        return url == null ? "" : url;
    }

    private static RequestBody jsonPart(String json) {
        // Builds a form with exactly one part named json; a null json is sent as an empty part.
        return new MultipartBody.Builder(BOUNDARY).setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"json\""),
                        RequestBody.create(JSON, json == null ? "" : json))
                .build();
    }

    private Request buildRequest(String url, Map<String, String> headers, String json) {
        // Request.Builder.url throws IllegalArgumentException for a malformed url; the callers
        // catch it and report a failure instead.
        Request.Builder builder = new Request.Builder().url(url).post(jsonPart(json));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with a null key or value are skipped. header() replaces an earlier value of
            // the same name, so a duplicate name keeps only the last value in map order.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 预先建立到服务地址的连接
     *
     * @param ctx 上下文
     */
    public void preConnect(Context ctx) {
        // Sends a HEAD request to the base url so a connection is open in the shared pool before
        // the first real request. Nothing happens when no url is known.
        String baseUrl = getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        try {
            getClient(ctx).newCall(new Request.Builder().url(baseUrl).head().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    TLog.logInfo(TAG, "preConnect failed");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response returns its connection to the pool; left open, the
                    // connection would stay in use.
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            TLog.logError(TAG, "preConnect url invalid");
        }
    }

    /**
     * 取消所有进行中的请求
     */
    public void releaseAll() {
        if (sClient != null) {
            // Cancels every queued and running call of the shared client, including calls started
            // by other instances.
            sClient.dispatcher().cancelAll();
        }
    }

    /**
     * 用初始化参数获取访问令牌
     *
     * @param serviceName 服务名
     * @param initParams 初始化参数
     * @param ctx 上下文
     * @param callback 结果回调（onResult 给出令牌 json）
     */
    public void getAccessToken(String serviceName, AsInitParams initParams, Context ctx, IAsCallback callback) {
        AuthInfo authInfo = new AuthInfo();
        authInfo.setServiceName(serviceName);
        // Only the service name, device id, ak, sk and certificate are copied; the other init
        // parameters do not reach the token request.
        authInfo.setDeviceId(initParams.getDeviceId());
        authInfo.setAk(initParams.getAk());
        authInfo.setSk(initParams.getSk());
        authInfo.setPki(initParams.getPki());
        getAccessToken(authInfo, ctx, callback);
    }

    /**
     * 获取访问令牌
     *
     * @param authInfo 鉴权信息
     * @param ctx 上下文
     * @param callback 结果回调（onResult 给出令牌 json，失败时为空字符串）
     */
    public void getAccessToken(AuthInfo authInfo, Context ctx, final IAsCallback callback) {
        // Failures found before sending call only onResult(""), without onResultCode. Network and
        // server outcomes call onResultCode first and then onResult, so callers reading the code
        // must handle both patterns.
        if (authInfo == null || !authInfo.checkParaIsValid()) {
            TLog.logError(TAG, "auth info invalid");
            callback.onResult("");
            return;
        }
        String baseUrl = getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            TLog.logError(TAG, "no auth url");
            callback.onResult("");
            return;
        }
        AuthHeader header = new AuthHeader();
        header.setContext(ctx);
        header.setReceiver(AUTH_RECEIVER);
        header.setDeviceId(authInfo.getDeviceId());
        // Device category and app name are set on the header only when non-empty; otherwise
        // whatever AuthHeader holds by default stays.
        if (!TextUtils.isEmpty(authInfo.getDeviceCategory())) {
            header.setDeviceCategory(authInfo.getDeviceCategory());
        }
        if (!TextUtils.isEmpty(authInfo.getAppName())) {
            header.setAppName(authInfo.getAppName());
        }
        AuthBody body = new AuthBody();
        body.setAuthenticationAkValue(authInfo.getAk());
        body.setAuthenticationSkValue(authInfo.getSk());
        body.setAuthenticationPkiValue(authInfo.getPki());
        Request request;
        try {
            request = buildRequest(baseUrl + AUTH_URL, header.toMap(), body.toString());
        } catch (IllegalArgumentException e) {
            TLog.logError(TAG, "auth url invalid");
            callback.onResult("");
            return;
        }
        getClient(ctx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TLog.logError(TAG, "get token failed");
                callback.onResultCode(-1, "get token failed");
                callback.onResult("");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed after both callbacks return; the token json is read from
                // its result part before that.
                try (Response closeable = response) {
                    AsMultipartStream stream = AsResponseUtils.createMultipartStream(closeable);
                    String result = stream == null ? null : AsResponseUtils.getResultPart(stream);
                    // The code is 0 for any 2xx status and the HTTP status otherwise. For example,
                    // a 401 reply gives onResultCode(401, message), then onResult with the result
                    // part found, or "" if none.
                    callback.onResultCode(closeable.isSuccessful() ? 0 : closeable.code(), closeable.message());
                    callback.onResult(result == null ? "" : result);
                }
            }
        });
    }

    /**
     * 发送接入请求（如 TTS 合成），应答交给 callback.onResponse，由调用方读取并关闭
     *
     * @param accessInfo 接入信息
     * @param ctx 上下文
     * @param callback 回调
     */
    public void getAccessResponse(AccessInfo accessInfo, Context ctx, final IAsCallback callback) {
        // Invalid input is reported only through onResultCode(-1, ...). onResponse is not called
        // in that case, nor when the url is malformed or the network call fails.
        if (accessInfo == null || !accessInfo.checkRequiredParameter()) {
            callback.onResultCode(-1, "access info invalid");
            return;
        }
        String baseUrl = getBaseUrl();
        AccessHeader header = new AccessHeader();
        header.setAccessHeaderParameter(accessInfo);
        Request request;
        try {
            // AccessInfo supplies the path appended to the base url, so this method is not tied to
            // one endpoint.
            request = buildRequest(baseUrl + accessInfo.getUrl(), header.toMap(), accessInfo.getJsonBody());
        } catch (IllegalArgumentException e) {
            TLog.logError(TAG, "access url invalid");
            callback.onResultCode(-1, "access url invalid");
            return;
        }
        getClient(ctx).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TLog.logError(TAG, "access failed");
                callback.onResultCode(-1, "access failed");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is passed on unread and unclosed. The callback owns it and must
                // close it, or its connection stays out of the pool.
                callback.onResponse(response);
            }
        });
    }
}
