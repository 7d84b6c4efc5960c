/*
 * Mutable holder that pairs a raw response with the call that produced it. Both fields stay null
 * until their setters run.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

public class HttpResponse {
    public Response<ResponseBody> responseBodyResponse;
    public HttpRequestCall requestCall;

    public HttpRequestCall getRequestCall() {
        return requestCall;
    }

    public void setRequestCall(HttpRequestCall requestCall) {
        this.requestCall = requestCall;
    }

    public void setResponseBodyResponse(Response<ResponseBody> responseBodyResponse) {
        this.responseBodyResponse = responseBodyResponse;
    }


    /**
     * Callers such as getBoundary and onResponse call methods on the result directly, so the
     * response must be set before the holder is passed on.
     */
    public Response<ResponseBody> get() {
        return responseBodyResponse;
    }
}
