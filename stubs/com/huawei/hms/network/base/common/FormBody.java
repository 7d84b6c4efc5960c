/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

/**
 * Form-encoded request body, written by okhttp3.FormBody.
 */
public final class FormBody {
    private FormBody() {
    }

    public static final class Builder {
        private final okhttp3.FormBody.Builder delegate = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            delegate.add(name, value);
            return this;
        }

        public RequestBody build() {
            return RequestBody.fromOkHttp(delegate.build());
        }
    }
}
