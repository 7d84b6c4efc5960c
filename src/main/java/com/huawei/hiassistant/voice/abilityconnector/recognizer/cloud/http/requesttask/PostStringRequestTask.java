/*
 * Sends a POST whose single multipart part, named "metadata", is the bundle's "requestBody" text
 * typed as JSON. doExecute reads the URL, access token and event from the bundle into a fresh
 * HttpConfig, builds the call with headers for the event and message id, and passes it to
 * doHttpRequest. The request tag comes from HttpConfig.getEventsTag for the event. A null bundle
 * returns true with nothing sent and no callback.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.MultipartRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.RequestBody;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostStringRequestTask extends AbsHttpRequestTask {

    private static final String TAG = "RequestTask_PostString";

    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback rspCallback) {
        // bundle为空，直接返回true
        if (bundle == null) {
            KitLog.error(TAG, "doExecute bundle is null");
            return true;
        }
        String msgId = getMessageId(bundle);
        KitLog.info(TAG, "doPostEventStringAsync " + KitLog.getSecurityString(msgId));
        String content =  bundle.getString("requestBody");
        KitLog.debug(TAG, "doPostEventStringAsync " + content);
        MultipartRequestBuilder multipartBuilder;

        // Only one part is added, so the body has no stream part and no duplex flag is set on the
        // builder.
        Map<String, RequestBody> requestBodyMap = new LinkedHashMap<>();
        RequestBody metadata = RequestBodyProviders.create(HttpConfig.HttpMediaTypes.jsonMediaType, content);
        requestBodyMap.put("metadata", metadata);
        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setConnectAddress(bundle.getString("recognizeUrl"));
        httpConfig.setAccessToken(bundle.getString("accessToken"));
        String requestEvent = bundle.getString("requestEvent");
        try {
            // The URL is derived from the event alone; the bundle is not passed to getEventsUrl
            // here.
            multipartBuilder = HttpReqManager.newCommandBuilder()
                    .url(httpConfig.getEventsUrl(requestEvent));
            multipartBuilder = multipartBuilder.headers(
                    httpConfig.getRequestHeaders(requestEvent, msgId, bundle));
            // The tag depends on the event through getEventsTag, unlike the fixed tag used for the
            // streamed audio upload.
            multipartBuilder.setParts(requestBodyMap).tag(HttpConfig.getEventsTag(requestEvent))
                    .event(requestEvent);

            HttpRequestCall call = multipartBuilder.build();
            // Only the connect timeout is set, 5000 ms; prepare() runs after it, as in the other
            // tasks.
            call.setConnectTimeout(5000).prepare();
            doHttpRequest(call, httpReqManager, rspCallback, bundle);
        } catch (IllegalArgumentException e) {
            // Build failures from bad arguments are routed to onError with code 0, and the method
            // still returns true.
            KitLog.error(TAG, "IllegalArgumentException when doPostEventStringAsync HttpManager post");
            rspCallback.onError(null, e, 0, requestEvent, bundle);
        }
        return true;
    }
}
