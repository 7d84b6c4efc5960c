/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.httpclient;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;

/**
 * A request body. It is sent through okhttp; a duplex body (one that keeps writing after writeTo
 * returns, until it closes the stream) is sent by HttpClient on a connection of its own.
 */
public abstract class RequestBody {
    public abstract String contentType();

    public long contentLength() throws IOException {
        return -1L;
    }

    public abstract void writeTo(OutputStream outputStream) throws IOException;

    public boolean isDuplex() {
        return false;
    }

    public boolean endOfStream() {
        return false;
    }

    /**
     * The okhttp body that writes this body.
     *
     * @return okhttp request body
     */
    public okhttp3.RequestBody toOkHttp() {
        final RequestBody self = this;
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                String type = self.contentType();
                return type == null ? null : okhttp3.MediaType.parse(type);
            }

            @Override
            public long contentLength() throws IOException {
                return self.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                OutputStream out = new FilterOutputStream(sink.outputStream()) {
                    @Override
                    public void write(byte[] bytes, int off, int len) throws IOException {
                        out.write(bytes, off, len);
                    }

                    @Override
                    public void close() throws IOException {
                        flush();
                    }
                };
                self.writeTo(out);
                out.flush();
            }
        };
    }

    /**
     * Wraps an okhttp body.
     *
     * @param body okhttp request body
     * @return request body
     */
    public static RequestBody fromOkHttp(final okhttp3.RequestBody body) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return body.contentType() == null ? null : body.contentType().toString();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                okio.BufferedSink sink = okio.Okio.buffer(okio.Okio.sink(outputStream));
                body.writeTo(sink);
                sink.flush();
            }

            @Override
            public okhttp3.RequestBody toOkHttp() {
                return body;
            }
        };
    }
}
