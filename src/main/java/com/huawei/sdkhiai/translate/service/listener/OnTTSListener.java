package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;

/**
 * Real-time TTS Callback Interface.
 *
 */
public interface OnTTSListener {
    /**
     * Indicate support language informations。
     *
     * @param response Response of support language.
     */
    void onSupportLanguages(SupportResponse response);

    /**
     * Indicate TTS results。
     *
     * @param response TTS response.
     */
    void onResult(TTSResponse response);
}
