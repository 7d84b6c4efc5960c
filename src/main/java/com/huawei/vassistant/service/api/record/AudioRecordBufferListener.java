/*
 * Receives each chunk of recorded audio as a non-null byte array.
 */
package com.huawei.vassistant.service.api.record;

import androidx.annotation.NonNull;

public interface AudioRecordBufferListener {
    /**
     * 音频返回。
     * @param data 音频流。
     */
    void onBuffer(@NonNull byte[] data);
}
