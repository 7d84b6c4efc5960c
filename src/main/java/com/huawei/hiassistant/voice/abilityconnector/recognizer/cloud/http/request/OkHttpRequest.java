package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpClientManager;
import com.huawei.hms.network.base.common.Headers;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;

import java.util.Locale;
import java.util.Map;

/**
 * Abstraction of OKHttp
 */
public abstract class OkHttpRequest {
    public static final String TAG = "OkHttpRequest";

    /**
     * The whole path of network path
     */
    public String url;

    /**
     * a tag of request
     */
    public Object tag;

    /**
     * special headers of request
     */
    public Map<String, String> headers;

    public int id;

    public String event;

    public Request.Builder builder;

    /**
     * constructor of OKHttpRequest
     *
     * @param url net work
     * @param tag tag
     * @param headers headers of request
     * @param id id of request
     * @param event event
     */
    public OkHttpRequest(String url, Object tag, Map<String, String> headers, int id, String event) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.id = id;
        this.event = event;
        // A null url fails here, before any request builder is created. An empty url is not
        // rejected.
        if (this.url == null) {
            throw new IllegalArgumentException(String.format(Locale.ROOT, "url can not be null"));
        }
        // url, tag and headers are copied into builder now. Changing those fields after
        // construction does not change the request that is sent.
        initBuilder();
    }

    /**
     * get event
     *
     * @return event
     */
    public String getEvent() {
        return event;
    }

    /**
     * get request id
     *
     * @return request id
     */
    public int getId() {
        return id;
    }

    /**
     * build the call of this request
     *
     * @return net work request
     */
    public HttpRequestCall build() {
        return new HttpRequestCall(this);
    }

    /**
     * Generate request according to request body
     *
     * @return request
     */
    public Request generateRequest() {
        // The body is built first because buildRequest receives it. GetRequest returns null here.
        RequestBody requestBody = buildRequestBody();
        return buildRequest(requestBody);
    }

    /**
     * build request
     *
     * @param requestBody request content
     * @return request with
     */
    public abstract Request buildRequest(RequestBody requestBody);

    /**
     * Build the request body
     *
     * @return request body
     */
    public abstract RequestBody buildRequestBody();

    /**
     * Append special headers to the original requests
     */
    public void appendHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with an empty key or empty value are logged and skipped rather than failing
            // the whole request.
            if (TextUtils.isEmpty(entry.getKey())) {
                KitLog.error(TAG, "appendHeaders key is null");
                continue;
            }
            if (TextUtils.isEmpty(entry.getValue())) {
                KitLog.error(TAG, entry.getKey() + " appendHeaders value is null");
                continue;
            }
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }

    private void initBuilder() {
        // Requests cannot be built until HttpClientManager holds a client. Until then this throws.
        HttpClient httpClient = HttpClientManager.getInstance().getHttpClient();
        if (httpClient == null) {
            throw new IllegalArgumentException(String.format(Locale.ROOT, "httpClient is null"));
        }
        builder = httpClient.newRequest()
                .url(url)
                .tag(tag);
        // Must run after builder is assigned, because appendHeaders adds directly to builder.
        appendHeaders();
    }
}
