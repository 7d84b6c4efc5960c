/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.base.common;

/**
 * A media type, over okhttp3.MediaType.
 */
public final class MediaType {
    private final okhttp3.MediaType delegate;

    private MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    public static MediaType get(String value) {
        return new MediaType(okhttp3.MediaType.get(value));
    }

    public static MediaType parse(String value) {
        okhttp3.MediaType parsed = okhttp3.MediaType.parse(value);
        return parsed == null ? null : new MediaType(parsed);
    }

    public String type() {
        return delegate.type();
    }

    public String subtype() {
        return delegate.subtype();
    }

    public okhttp3.MediaType toOkHttp() {
        return delegate;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
