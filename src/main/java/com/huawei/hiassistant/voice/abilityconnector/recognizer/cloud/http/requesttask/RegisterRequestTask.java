/*
 * Sends a registration POST whose only multipart part, named "json", is the bundle's "requestBody"
 * text typed as JSON. doExecute fills an HttpConfig from the bundle's "recognizeUrl",
 * "accessToken" and "requestEvent", builds the call with the event URL, headers and a tag from
 * HttpConfig.getLoginTag, and hands it to doHttpRequest. This task sets explicit read and write
 * timeouts as well as the connect timeout. A null bundle returns true with nothing sent.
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

public class RegisterRequestTask extends AbsHttpRequestTask {

    private static final String TAG = "RequestTask_Register";

    @Override
    public boolean doExecute(Bundle bundle, HttpReqManager httpReqManager, HttpRspCallback rspCallback) {
        // bundle为空，直接返回true
        if (bundle == null) {
            // The literal tag strings used in this method equal TAG.
            KitLog.error("RequestTask_Register", "doExecute bundle is null");
            return true;
        }

        String msgId = getMessageId(bundle);
        KitLog.info("RequestTask_Register", "doRegAsync " + KitLog.getSecurityString(msgId));
        String content =  bundle.getString("requestBody");
        KitLog.debug("RequestTask_Register", "doRegAsync " + content);
        MultipartRequestBuilder multipartBuilder;

        // Capacity 1 because exactly one part is put into the map.
        Map<String, RequestBody> requestBodyMap = new LinkedHashMap<>(1);
        RequestBody requestMetada = RequestBodyProviders.create(HttpConfig.HttpMediaTypes.jsonMediaType, content);
        // The part is named "json", not "metadata" as in the other POST tasks.
        requestBodyMap.put("json", requestMetada);
        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setConnectAddress(bundle.getString("recognizeUrl"));
        httpConfig.setAccessToken(bundle.getString("accessToken"));
        String requestEvent = bundle.getString("requestEvent");
        try {
            multipartBuilder = HttpReqManager.newCommandBuilder()
                    .url(httpConfig.getEventsUrl(requestEvent));
            multipartBuilder = multipartBuilder.headers(
                    httpConfig.getRequestHeaders(requestEvent, msgId, bundle));
            // The tag comes from getLoginTag for the event, so register calls are tagged apart
            // from the event requests.
            multipartBuilder.setParts(requestBodyMap).tag(HttpConfig.getLoginTag(requestEvent))
                    .event(requestEvent);

            HttpRequestCall call = multipartBuilder.build();
            // Connect is limited to 5000 ms, while read and write allow 10000 ms each; all three
            // are set before prepare().
            call.setConnectTimeout(5000)
                    .setReadTimeout(10000)
                    .setWriteTimeout(10000)
                    .prepare();
            doHttpRequest(call, httpReqManager, rspCallback, bundle);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught; it goes to onError with code 0 and the
            // event and bundle, and true is still returned.
            KitLog.error(TAG, "IllegalArgumentException when doRegAsync HttpManager post");
            rspCallback.onError(null, e, 0, requestEvent, bundle);
        }
        return true;
    }
}
