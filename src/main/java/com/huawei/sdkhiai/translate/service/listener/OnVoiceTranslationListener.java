package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;

/**
 * Real-time voice translation Callback Interface.
 *
 */
public interface OnVoiceTranslationListener {
    /**
     * Indicate recording status.
     *
     * @param status recording status.
     */
    void onTranslationState(int status);

    /**
     * Indicate language information。
     *
     * @param response supported language list response.
     */
    void onSupportLanguages(SupportResponse response);

    /**
     * Indicate recongnition results.
     *
     * @param response speech translation response.
     */
    void onTranslationResult(SpeechTranslationResponse response);

    /**
     * Indicate TTS results.
     *
     * @param ttsStream voice stream.
     * @param streamLen voice stream length.
     */
    void onTTSStream(byte[] ttsStream, int streamLen);
}
