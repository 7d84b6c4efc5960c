package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate2.DetectResponse;

/**
 * Text detection Callback Interface.
 *
 */
public interface OnTextDetectListener {
    /**
     * Indicate detection results。
     *
     * @param detectResponse detectResponse.
     */
    void onDetect(DetectResponse detectResponse);
}
