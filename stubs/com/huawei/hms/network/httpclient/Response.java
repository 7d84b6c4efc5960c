/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

/**
 * A response: code, message, headers, url and body.
 *
 * @param <T> body type
 */
public class Response<T> implements Closeable {
    private final okhttp3.Response delegate;

    private final T body;

    public Response(okhttp3.Response delegate, T body) {
        this.delegate = delegate;
        this.body = body;
    }

    public int getCode() {
        return delegate.code();
    }

    public String getMessage() {
        return delegate.message();
    }

    public String getUrl() {
        return delegate.request().url().toString();
    }

    public Map<String, List<String>> getHeaders() {
        return delegate.headers().toMultimap();
    }

    public T getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return delegate.isSuccessful();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
