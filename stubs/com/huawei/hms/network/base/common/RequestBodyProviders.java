/*
 * Stand-in for HMS Network Kit (com.huawei.hms.network), which no registry serves: the calls hand on
 * to okhttp 3 (and its okio), which does the real network work.
 */
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Factory of request bodies from text, bytes or a file.
 */
public final class RequestBodyProviders {
    private RequestBodyProviders() {
    }

    public static RequestBody create(MediaType mediaType, String content) {
        return create(mediaType, content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
    }

    public static RequestBody create(MediaType mediaType, byte[] content) {
        return RequestBody.fromOkHttp(okhttp3.RequestBody.create(mediaType == null ? null : mediaType.toOkHttp(),
                content));
    }

    public static RequestBody create(MediaType mediaType, File file) {
        return RequestBody.fromOkHttp(okhttp3.RequestBody.create(mediaType == null ? null : mediaType.toOkHttp(),
                file));
    }
}
