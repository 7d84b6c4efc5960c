/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

/**
 * Multipart request body, written by okhttp3.MultipartBody.
 */
public final class MultipartBody {
    public static final MediaType FORM = MediaType.get("multipart/form-data");

    private MultipartBody() {
    }

    public static final class Builder {
        private final okhttp3.MultipartBody.Builder delegate;

        public Builder(String boundary) {
            delegate = new okhttp3.MultipartBody.Builder(boundary);
        }

        public Builder setType(MediaType type) {
            delegate.setType(type.toOkHttp());
            return this;
        }

        public Builder addPart(Headers headers, RequestBody body) {
            delegate.addPart(headers == null ? null : headers.toOkHttp(), body.toOkHttp());
            return this;
        }

        public RequestBody build() {
            return RequestBody.fromOkHttp(delegate.build());
        }
    }
}
