/*
 * Receives a unified-access result as a stream, a string, a code with a description, or the raw
 * okhttp response.
 */
package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import java.io.InputStream;

import okhttp3.Response;

/**
 * 统一接入（鉴权、TTS 合成）请求的回调
 */
public interface IAsCallback {
    void onResult(InputStream responseStream);

    void onResult(String value);

    void onResultCode(int value, String description);

    void onResponse(Response value);
}
