/*
 * Sends recognizer events to the cloud by building an HttpRequestCall through HttpManager's
 * builders. URL and headers come from HttpConfig for the given event. Each call is prepared with a
 * connect timeout of 5000 and handed with the callback to httpManager.execute. Each send method
 * reads the current message id from BusinessFlowId and passes it into the headers. An
 * IllegalArgumentException raised while building or preparing is reported to the callback's
 * onError with a null submit and what 0. A null httpConfig or httpManager makes a send method log
 * and return without calling the callback. cancelRequest forwards its tag to
 * httpManager.cancelTag.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.GetRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.MultipartRequestBuilder;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.RequestBody;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestImpl implements HttpRequestInterface {
    public static final String TAG = "HttpRequestImpl";

    /**
     * May be null; every send method checks it before building a request.
     */
    public HttpConfig httpConfig;

    /**
     * Created once in the constructor, so all requests from this instance share one manager and
     * one cancelTag scope.
     */
    public HttpManager httpManager;

    public HttpRequestImpl(Context context, HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
        this.httpManager = new HttpManager();
    }

    @Override
    public void doRegAsync(Context context, String event, String json, HiVoiceCallback callbackResponse,
                           Bundle params) {
        // Fetched once, so the logged id and the id passed to getRequestHeaders are the same
        // value.
        String messageId = BusinessFlowId.getInstance().getMessageId();
        KitLog.info(TAG, "doRegAsync " + KitLog.getSecurityString(messageId));
        KitLog.debug(TAG, "doRegAsync {}", json);

        // Registration sends a single part named "json", unlike the "metadata" part used by the
        // other POST methods.
        Map<String, RequestBody> requestBodyMap = new LinkedHashMap<>(1);
        requestBodyMap.put("json", RequestBodyProviders
                .create(HttpConfig.HttpMediaTypes.jsonMediaType, json));

        try {
            if (httpConfig != null && httpManager != null) {
                HttpRequestCall call = httpManager.newCommandBuilder()
                        .url(httpConfig.getEventsUrl(event))
                        .headers(httpConfig.getRequestHeaders(event, messageId, params))
                        .setParts(requestBodyMap)
                        .tag(HttpConfig.getLoginTag(event))
                        .event(event)
                        .build();
                // The timeout is set on the built call before prepare, and execute only receives
                // the prepared call.
                call.setConnectTimeout(5000).prepare();
                httpManager.execute(call, callbackResponse);
            } else {
                KitLog.error(TAG, "doRegAsync ignore");
            }
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "IllegalArgumentException when doRegAsync HttpManager post");
            callbackResponse.onError(null, e, 0, event);
        }
    }

    @Override
    public void doPostEventStringAsync(Context context, String event, String json, HiVoiceCallback callbackResponse,
                                       Bundle params) {
        // This is the only send method that returns silently on a null context or callback; it
        // then neither logs nor calls back.
        if (context == null || callbackResponse == null) {
            return;
        }
        String messageId = BusinessFlowId.getInstance().getMessageId();
        KitLog.info(TAG, "doPostEventStringAsync " + KitLog.getSecurityString(messageId));
        KitLog.debug(TAG, "doPostEventStringAsync {}", json);

        Map<String, RequestBody> requestBodyMap = new LinkedHashMap<>();
        // The JSON goes in a part named "metadata".
        requestBodyMap.put("metadata", RequestBodyProviders
                .create(HttpConfig.HttpMediaTypes.jsonMediaType, json));

        try {
            if (httpConfig != null && httpManager != null) {
                MultipartRequestBuilder multipartRequestBuilder = httpManager.newCommandBuilder()
                        .url(httpConfig.getEventsUrl(event))
                        .headers(httpConfig.getRequestHeaders(event, messageId, params))
                        .setParts(requestBodyMap)
                        .tag(HttpConfig.getEventsTag(event))
                        .event(event);
                HttpRequestCall call = multipartRequestBuilder.build();
                call.setConnectTimeout(5000).prepare();
                httpManager.execute(call, callbackResponse);
            } else {
                KitLog.error(TAG, "doPostEventStringAsync ignore");
            }
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "IllegalArgumentException when doPostEventStringAsync HttpManager post");
            callbackResponse.onError(null, e, 0, event);
        }
    }

    @Override
    public void doGetCmdAsync(Context context, String event, HiVoiceCallback callbackResponse, Bundle params) {
        String messageId = BusinessFlowId.getInstance().getMessageId();
        KitLog.debug(TAG, "doGetCmdAsync {}", messageId);
        try {
            if (httpConfig != null && httpManager != null) {
                // Uses newRequestBuilder instead of newCommandBuilder, so this request carries no
                // body parts. Its tag is the fixed "downchannel", not one derived from the event.
                GetRequestBuilder getRequestBuilder = httpManager.newRequestBuilder()
                        .url(httpConfig.getEventsUrl(event))
                        .headers(httpConfig.getRequestHeaders(event, messageId, params))
                        .tag("downchannel")
                        .event(event);
                HttpRequestCall call = getRequestBuilder.build();
                call.setConnectTimeout(5000).prepare();
                httpManager.execute(call, callbackResponse);
            } else {
                KitLog.error(TAG, "doGetCmdAsync ignore");
            }
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "IllegalArgumentException when doGetCmdAsync HttpManager");
            callbackResponse.onError(null, e, 0, event);
        }
    }

    @Override
    public void doPostEventMultipartAsync(Context context, String event, String metaData, StreamRequestBody filePart,
                                          HiVoiceCallback callbackResponse, Bundle params) {
        String messageId = BusinessFlowId.getInstance().getMessageId();
        KitLog.info(TAG, "doPostEventMultipartAsync " + KitLog.getSecurityString(messageId));
        KitLog.debug(TAG, "doPostEventMultipartAsync {}", metaData);

        // LinkedHashMap keeps insertion order, so the metadata part is placed before the audio
        // part.
        Map<String, RequestBody> bodyMap = new LinkedHashMap<>();
        bodyMap.put("metadata", RequestBodyProviders.create(HttpConfig.HttpMediaTypes.jsonMediaType, metaData));
        bodyMap.put("audio", filePart);

        try {
            if (httpConfig != null && httpManager != null) {
                MultipartRequestBuilder multipartRequestBuilder = httpManager.newCommandBuilder()
                        .url(httpConfig.getEventsUrl(event))
                        .headers(httpConfig.getRequestHeaders(event, messageId, params))
                        .setParts(bodyMap)
                        .setDuplex("speechRecognize".equals(event))
                        .tag("startVoiceRecognize")
                        .event(event);
                HttpRequestCall call = multipartRequestBuilder.build();
                call.setConnectTimeout(5000).prepare();
                httpManager.execute(call, callbackResponse);
            } else {
                KitLog.error(TAG, "doPostEventMultipartAsync ignore");
            }
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "IllegalArgumentException when doPostEventMultipartAsync ");
            callbackResponse.onError(null, e, 0, event);
        }
    }

    @Override
    public void cancelRequest(Context context, Object tag) {
        // The field is read once into a local, and the null check and the cancelTag call use that
        // same reference.
        HttpManager manager = this.httpManager;
        if (manager == null) {
            KitLog.warn(TAG, "cancelRequest ignore");
            return;
        }
        manager.cancelTag(tag);
    }

}
