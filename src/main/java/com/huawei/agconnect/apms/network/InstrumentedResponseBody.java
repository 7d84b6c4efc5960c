/*
 * Wraps an OkHttp response body so that its bytes pass through an InstrumentedSource tied to the
 * call's metric. Type and length are passed straight through from the wrapped body.
 */
package com.huawei.agconnect.apms.network;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * Wraps a response body so that reading it counts the bytes and records the metric.
 */
public class InstrumentedResponseBody extends ResponseBody {
    public final ResponseBody delegate;
    public final HttpMetric metric;
    private BufferedSource source;

    public InstrumentedResponseBody(ResponseBody delegate, HttpMetric metric) {
        this.delegate = delegate;
        this.metric = metric;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The buffered source is built on the first call and cached, so later calls return it
        // instead of wrapping delegate.source() again.
        if (source == null) {
            source = Okio.buffer(new InstrumentedSource(this, delegate.source(), metric));
        }
        return source;
    }
}
