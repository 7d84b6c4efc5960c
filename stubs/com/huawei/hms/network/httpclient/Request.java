/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.httpclient;

import java.util.List;
import java.util.Map;

/**
 * A request, over okhttp3.Request.
 */
public class Request {
    final RequestBody body;

    private final okhttp3.Request delegate;

    Request(okhttp3.Request delegate, RequestBody body) {
        this.delegate = delegate;
        this.body = body;
    }

    public String getUrl() {
        return delegate.url().toString();
    }

    public String getMethod() {
        return delegate.method();
    }

    public Object getTag() {
        return delegate.tag();
    }

    public Map<String, List<String>> getHeaders() {
        return delegate.headers().toMultimap();
    }

    okhttp3.Request toOkHttp() {
        return delegate;
    }

    public static class Builder {
        private final okhttp3.Request.Builder delegate = new okhttp3.Request.Builder();

        private String method = "GET";

        private RequestBody requestBody;

        public Builder url(String url) {
            delegate.url(url);
            return this;
        }

        public Builder tag(Object tag) {
            delegate.tag(tag);
            return this;
        }

        public Builder addHeader(String name, String value) {
            delegate.addHeader(name, value);
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder requestBody(RequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Request build() {
            delegate.method(method, requestBody == null ? null : requestBody.toOkHttp());
            return new Request(delegate.build(), requestBody);
        }
    }
}
