/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response body, over okhttp3.ResponseBody.
 */
public class ResponseBody implements Closeable {
    private final okhttp3.ResponseBody delegate;

    public ResponseBody(okhttp3.ResponseBody delegate) {
        this.delegate = delegate;
    }

    public InputStream getInputStream() {
        return delegate.byteStream();
    }

    public byte[] bytes() throws IOException {
        return delegate.bytes();
    }

    public String string() throws IOException {
        return delegate.string();
    }

    public String getContentType() {
        return delegate.contentType() == null ? null : delegate.contentType().toString();
    }

    public long getContentLength() {
        return delegate.contentLength();
    }

    @Override
    public void close() {
        delegate.close();
    }
}
