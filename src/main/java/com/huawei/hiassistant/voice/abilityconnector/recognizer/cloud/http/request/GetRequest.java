/*
 * Builds a bodyless GET request from the request builder that the parent constructor has already
 * filled with URL, tag and headers.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;

import java.util.Map;

/**
 * null request body
 **/
public class GetRequest extends OkHttpRequest {
    public GetRequest(String url, Object tag, Map<String, String> headers, int id, String event) {
        super(url, tag, headers, id, event);
    }

    @Override
    public RequestBody buildRequestBody() {
        return null;
    }

    @Override
    public Request buildRequest(RequestBody requestBody) {
        // The requestBody argument is ignored; only the method is set before building.
        return builder.method("GET").build();
    }
}
