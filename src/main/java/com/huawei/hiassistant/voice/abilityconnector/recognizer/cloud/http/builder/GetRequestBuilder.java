/*
 * Turns the URL, tag, headers, id and event gathered by the shared builder setters into a GET
 * call.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.GetRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;

/**
 * builder of get method http request
 */
public class GetRequestBuilder extends OkHttpRequestBuilder<GetRequestBuilder> {
    @Override
    public HttpRequestCall build() {
        // A null URL makes the GetRequest constructor throw IllegalArgumentException.
        return new GetRequest(requestUrl, requestTag, requestHeaders, requestId, requestEvent).build();
    }
}
