/*
 * Uploads a local file with an HTTP PUT through the shared client from ObsHttpClientManager,
 * sending the file as the body with the configured media type. The result arrives asynchronously
 * on the caller's callback. The last submitted call is kept so that cancel can abort it.
 */
package com.huawei.hiassistant.voice.abilityconnector.obs.client;

import android.content.Context;

import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.File;
import java.util.Map;

public class ObsFileUploader {
    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Holds only the most recent putFile call, so a second putFile replaces it and cancel then
     * reaches only the newer upload.
     */
    public Submit<ResponseBody> submit;
    /**
     * Public and read at each putFile, so a caller can change the body's content type before
     * uploading; it defaults to application/octet-stream.
     */
    public MediaType mediaType = OCTET_STREAM;

    public void putFile(Context context, String url, Map<String, String> headerMap, File file, Callback callback) {
        RequestBody body = RequestBodyProviders.create(mediaType, file);
        // 构造请求Request对象
        Request.Builder builder =
                ObsHttpClientManager.getInstance().getHttpClient(context).newRequest().url(url);
        // Every entry in headerMap becomes a request header; a null map throws
        // NullPointerException here, before anything is sent.
        for (String key : headerMap.keySet()) {
            builder.addHeader(key, headerMap.get(key));
        }
        // The request is tagged "ObsHttpRequest" and uses the PUT method with the file body built
        // above.
        Request request = builder.method("PUT").requestBody(body).tag("ObsHttpRequest").build();
        // 发起请求
        submit = ObsHttpClientManager.getInstance().getHttpClient(context).newSubmit(request);
        // 监听请求响应
        submit.enqueue(callback);
    }

    public void cancel() {
        if (submit != null) {
            submit.cancel();
        }
    }
}
