package com.huawei.vassistant.base.sdkframe;

import com.huawei.vassistant.base.util.VaLog;

/**
 * VoiceKit framework initialization listener
 *
 */
public interface VoicekitInitListener {
    /**
     * The voicekit frame is initialized successfully.
     *
     */
    void onKitFrameSuccess();

    /**
     * Tts engine initialized successfully.
     *
     */
    default void onTtsSuccess() {
        VaLog.info("VoicekitInitListener", "Tts init Success");
    }

    /**
     * aiEngine init success
     *
     */
    default void onAiEngineSucess() {
        VaLog.info("VoicekitInitListener", "Tts init Success");
    }

    /**
     * The voicekit frame is initialized failed.
     *
     */
    default void onFail() {
        // The default hooks only log. An implementer that does not override onFail gets no other
        // signal when init fails.
        VaLog.info("VoicekitInitListener", "voicekit init onFail");
    }
}
