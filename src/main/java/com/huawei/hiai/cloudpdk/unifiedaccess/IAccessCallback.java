/*
 * Receives the outcome of an access request in one of three forms: a result code with a
 * description, a string result, or an audio stream.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import java.io.InputStream;

/**
 * 统一接入应答的回调：结果码、json 结果或音频流
 */
public interface IAccessCallback {
    void onResultCode(int resultCode, String description);

    void onResult(String result);

    void onResult(InputStream audioStream);
}
