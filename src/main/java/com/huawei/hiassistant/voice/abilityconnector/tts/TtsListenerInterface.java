/*
 * Callbacks from each TTS engine to the proxy: init state, start, progress and completion or error
 * per utterance id, and results of tone engine downloads.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

/**
 * TTS 引擎（本地、云侧、混合）向 TtsAbilityProxy 回调合成和播报过程的监听
 */
public interface TtsListenerInterface {
    void onInit(int state);

    void onTtsStart(String utteranceId, int toneColor);

    void onTtsProgressChanged(String utteranceId, int progress);

    void onTtsComplete(String utteranceId);

    void onTtsError(int errorCode, String errorMsg, String utteranceId);

    void onDownloadTtsToneEngine(int statusCode, String downloadResult);

    /**
     * The four data and phoneme callbacks have empty defaults, so a listener needs to implement
     * only the six core ones.
     */
    default void onTtsDataFinish(String utteranceId) {
    }

    default void onTtsDataProgress(String utteranceId, byte[] audioData, int status) {
    }

    default void onPhonemeProgress(String utteranceId, String phonemes, int start, String end) {
    }

    default void onPhonemeFinish(String utteranceId, String phonemes) {
    }
}
