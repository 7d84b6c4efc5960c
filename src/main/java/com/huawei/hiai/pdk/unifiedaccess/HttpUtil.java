/*
 * Holds one shared OkHttpClient and sends GET and POST requests through it. The client is built
 * over a secure SSL socket factory and trust manager obtained from the given Context, with short
 * timeouts, a small connection pool and a network event listener. getInstance creates the
 * singleton lazily and builds it again whenever the static client is still null, because the
 * constructor only logs setup exceptions and leaves the client unset. POST with a JSON string
 * wraps it as the single "json" form part of a multipart body with a fixed boundary, then hands
 * off to the RequestBody overload, which copies the header map onto the request. Calls run
 * synchronously and return the raw Response, which the caller must close.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.cloudpdk.unifiedaccess.NetworkMeterEventListener;

import android.content.Context;

import com.huawei.sdkhiai.translate.utils.HiAILog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Http client utils
 *
 */
public class HttpUtil {
    /**
     * Connect timeout in milliseconds, a quarter of the 2000 ms read and write timeouts.
     */
    public static final long DEFAULT_CONNECTION_TIME_OUT = 500;

    // default timeout in millisecond
    public static final long DEFAULT_TIME_OUT = 2000;

    public static final long DEFAULT_WRITE_TIME_OUT = 2000;

    /**
     * Maximum number of idle connections the pool keeps.
     */
    public static final int MAX_CONNECTIONPOOL_NUM = 5;

    /**
     * Keep-alive of idle pooled connections, read as seconds by the ConnectionPool call in the
     * constructor.
     */
    public static final int ALIVE_TIME = 5;

    public static final String TAG = "HttpUtil";

    /**
     * Http utils instance
     */
    public static volatile HttpUtil instance;

    /**
     * Use http client
     */
    public static OkHttpClient sOkHttpClient;

    /**
     * The built client goes into the static field, so each construction replaces the client that
     * every instance uses.
     */
    public HttpUtil(Context context) {
        try {
            SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance(context);

            final SecureX509TrustManager manager = SecureX509SingleInstance.getInstance(context);

            // retryOnConnectionFailure lets OkHttp silently retry a failed connection once before
            // the call reports an error.
            sOkHttpClient = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory, manager)
                                                      .hostnameVerifier(
                                                              SecureSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER)
                                                      .connectTimeout(DEFAULT_CONNECTION_TIME_OUT,
                                                              TimeUnit.MILLISECONDS)
                                                      .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
                                                      .writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                                                      .retryOnConnectionFailure(true)
                                                      .connectionPool(
                                                              new ConnectionPool(MAX_CONNECTIONPOOL_NUM, ALIVE_TIME,
                                                                      TimeUnit.SECONDS))
                                                      .eventListener(new NetworkMeterEventListener())
                                                      .build();
        } catch (IOException e) {
            // Each setup failure is only logged; sOkHttpClient keeps its previous value, null on a
            // first attempt, which makes getInstance try construction again on the next call.
            HiAILog.e(TAG, "IOException!");
        } catch (CertificateException e) {
            HiAILog.e(TAG, "CertificateException!");
        } catch (NoSuchAlgorithmException e) {
            HiAILog.e(TAG, "NoSuchAlgorithmException!");
        } catch (KeyStoreException e) {
            HiAILog.e(TAG, "KeyStoreException!");
        } catch (KeyManagementException e) {
            HiAILog.e(TAG, "KeyManagementException!");
        } catch (IllegalAccessException e) {
            HiAILog.e(TAG, "IllegalAccessException!");
        }
    }

    /**
     * Construct multipart body contain http post packet with contain json request content.
     *
     * @param json request content object in json format
     */
    public static Optional<RequestBody> buildMultiBodyWithJsonPart(String json) {
        HiAILog.i(TAG, "buildMultiBodyWithJsonPart");
        // A null json gives an empty Optional instead of a body.
        if (json == null) {
            HiAILog.e(TAG, "json null");
            return Optional.empty();
        }
        RequestBody jsonContent = RequestBody.create(MediaType.parse(HttpConfig.APPLICATION_JSON), json);
        final MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder(HttpConfig.BOUNDARY).setType(
                MultipartBody.FORM);
        // The Content-Disposition value is built as form-data; name="json", naming the only part.
        multipartBodyBuilder.addPart(Headers.of(HttpConfig.CONTENT_DISPOSITION, HttpConfig.MULTIPART_HEADER
                + HttpConfig.JSON_NAME + HttpConfig.MULTIPART_HEADER_MESSAGE), jsonContent);

        // Exactly one part has been added, so build succeeds and the Optional is present whenever
        // json is non-null.
        return Optional.ofNullable(multipartBodyBuilder.build());
    }

    /**
     * Get instance of HTTP client
     *
     * @return instance of HTTP client
     */
    public static HttpUtil getInstance(Context context) {
        // Double-checked locking; volatile makes the fully built instance visible to other
        // threads. Construction is repeated while no client has been built; once one is built,
        // later contexts are ignored.
        if (instance == null || sOkHttpClient == null) {
            synchronized (HttpUtil.class) {
                if (instance == null || sOkHttpClient == null) {
                    instance = new HttpUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * GET request.
     *
     * @param url access server url
     * @return response
     */
    public Response get(final String url) throws IOException {
        HiAILog.d(TAG, "pre connect before access");
        Request request = new Request.Builder().url(url).get().build();
        // execute blocks the calling thread until the response headers arrive, or throws
        // IOException on a timeout or network error.
        return sOkHttpClient.newCall(request).execute();
    }

    /**
     * POST request.
     *
     * @param url request address
     * @param json request content
     * @param headMap request headMap
     * @return response
     */
    public Response post(final String url, String json, Map<String, String> headMap) throws IOException {
        // Builds the same multipart framing as buildMultiBodyWithJsonPart, but inline, so no
        // Optional has to be unwrapped.
        final RequestBody jsonBody = RequestBody.create(MediaType.parse(HttpConfig.APPLICATION_JSON), json);
        final MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder(HttpConfig.BOUNDARY).setType(
                MultipartBody.FORM);
        multipartBodyBuilder.addPart(Headers.of(HttpConfig.CONTENT_DISPOSITION, HttpConfig.MULTIPART_HEADER
                + HttpConfig.JSON_NAME + HttpConfig.MULTIPART_HEADER_MESSAGE), jsonBody);
        return post(url, multipartBodyBuilder.build(), headMap);
    }

    /**
     * Build a POST request.
     *
     * @param url request address
     * @param requestBody request content
     * @param headMap request headMap
     * @return response
     */
    public Response post(final String url, final RequestBody requestBody, final Map<String, String> headMap)
            throws IOException {
        HiAILog.i(TAG, "post body");
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // headMap must be non-null; each entry becomes one request header.
        for (Map.Entry<String, String> entry : headMap.entrySet()) {
            try {
                // addHeader throws IllegalArgumentException for a name or value OkHttp rejects,
                // such as null or non-ASCII text. That entry is logged and skipped, so the other
                // headers and the request still go out.
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            } catch (IllegalArgumentException e) {
                HiAILog.e(TAG, "post IllegalArgumentException occurs");
            }
        }
        Request request = requestBuilder.post(requestBody).build();
        // Any transport failure propagates as IOException; a non-2xx status still returns normally
        // as a Response.
        Response response = sOkHttpClient.newCall(request).execute();
        HiAILog.d(TAG, "POST complete, return value");
        return response;
    }
}
