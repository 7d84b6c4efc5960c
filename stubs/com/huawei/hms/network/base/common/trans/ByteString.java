/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.base.common.trans;

/**
 * Immutable bytes, over okio.ByteString.
 */
public final class ByteString {
    private final okio.ByteString delegate;

    private ByteString(okio.ByteString delegate) {
        this.delegate = delegate;
    }

    public static ByteString encodeUtf8(String value) {
        return new ByteString(okio.ByteString.encodeUtf8(value));
    }

    public String utf8() {
        return delegate.utf8();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
