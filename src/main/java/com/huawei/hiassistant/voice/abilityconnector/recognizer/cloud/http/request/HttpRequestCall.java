/*
 * Turns a request description into a ready-to-run submit on the shared HTTP client. Callers set
 * optional timeouts through the chained setters and then call prepare. prepare builds the request
 * and either reuses the shared client or derives one with the chosen timeouts. After that,
 * getSubmit returns the object that task code executes or cancels.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpClientManager;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

/**
 * a request for http
 */
public class HttpRequestCall {
    public OkHttpRequest okHttpRequest;

    public Request request;

    public Submit<ResponseBody> submit;

    public HttpClient httpClient;

    /**
     * Zero or negative means unset, and the same holds for the other two timeouts.
     */
    public int readTimeout;

    public int writeTimeout;

    public int connectTimeout;


    public HttpRequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    private Request buildRequest() {
        return okHttpRequest.generateRequest();
    }

    public HttpRequestCall setReadTimeout(int readTimeOutMSec) {
        readTimeout = readTimeOutMSec;
        return this;
    }

    public HttpRequestCall setWriteTimeout(int writeTimeOutMSec) {
        writeTimeout = writeTimeOutMSec;
        return this;
    }

    public HttpRequestCall setConnectTimeout(int connectTimeOutMSec) {
        connectTimeout = connectTimeOutMSec;
        return this;
    }
    /**
     * build Submit
     */
    public void prepare() {
        request = buildRequest();
        // get HttpClientManager to apply client, default one
        HttpClient client  = HttpClientManager.getInstance().getHttpClient();
        // Defaults are filled only when at least one timeout is positive. Example: with only
        // connectTimeout set to 5000, read becomes 50000 and write 40000, and the derived client
        // retries 0 times on connection failure. With none set, the shared client is used with its
        // own settings.
        if (readTimeout > 0 || writeTimeout > 0 || connectTimeout > 0) {
            readTimeout = readTimeout > 0 ? readTimeout : 50000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 40000;
            connectTimeout = connectTimeout > 0 ? connectTimeout : 5000;
            // When the manager returns no client, submit stays null.
            if (client != null) {
                httpClient = client.newBuilder().readTimeout(readTimeout)
                        .writeTimeout(writeTimeout)
                        .connectTimeout(connectTimeout)
                        .retryTimeOnConnectionFailure(0)
                        .build();
                submit = httpClient.newSubmit(request);
            }
        } else {
            if (client != null) {
                submit = client.newSubmit(request);
            }
        }
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }


    /**
     * Null until prepare has run and found a client.
     */
    public Submit<ResponseBody> getSubmit() {
        return submit;
    }
}
