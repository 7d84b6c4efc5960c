package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpRequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * abstract of http request builder
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    /**
     * request url of net work
     */
    public String requestUrl;

    /**
     * tag of request
     */
    public Object requestTag;

    /**
     * request header's of net work
     */
    public Map<String, String> requestHeaders;

    /**
     * Identifies the current http operation
     */
    public int requestId;

    /**
     * event of request
     */
    public String requestEvent;

    /**
     * abstract of build method
     *
     * @return net work request
     */
    public abstract HttpRequestCall build();

    /**
     * set request event
     *
     * @param event event
     * @return object of OkHttpRequestBuilder
     */
    public T event(String event) {
        this.requestEvent = event;
        // The unchecked cast lets each setter return the concrete builder type, so a subclass
        // method such as setParts can follow in the same chain. This only works when T is the
        // subclass itself.
        return (T) this;
    }

    /**
     * set header of http
     *
     * @param headers headers
     * @return object of OkHttpRequestBuilder
     */
    public T headers(Map<String, String> headers) {
        // Keeps a reference to the caller's map rather than a copy, so later addHeader calls write
        // into that same map.
        this.requestHeaders = headers;
        return (T) this;
    }

    /**
     * add a header
     *
     * @param key key of header
     * @param val value of header
     * @return object of OkHttpRequestBuilder
     */
    public T addHeader(String key, String val) {
        if (this.requestHeaders == null) {
            // Created only when needed, and insertion-ordered so headers are appended in the order
            // they were added. Adding a key that already exists replaces its earlier value.
            this.requestHeaders = new LinkedHashMap<>(1);
        }
        this.requestHeaders.put(key, val);
        return (T) this;
    }

    /**
     * set request id
     *
     * @param id id
     * @return object of OkHttpRequestBuilder
     */
    public T id(int id) {
        this.requestId = id;
        return (T) this;
    }

    /**
     * set request tag
     *
     * @param tag tag
     * @return object of OkHttpRequestBuilder
     */
    public T tag(Object tag) {
        this.requestTag = tag;
        return (T) this;
    }

    /**
     * set url
     *
     * @param url url
     * @return object of OkHttpRequestBuilder
     */
    public T url(String url) {
        this.requestUrl = url;
        return (T) this;
    }
}
