/*
 * Reports cloud TTS progress to the caller, keyed by utterance id. It covers request and speech
 * start and finish, progress, phoneme results, raw audio chunks and events carried in a Bundle.
 */
package com.huawei.kit.tts.interfaces;

import android.os.Bundle;

/**
 * 云侧 TTS 对调用方的回调
 */
public interface IHwTTsCallback {
    void onStart(String utteranceId);

    void onFinish(String utteranceId);

    void onError(String utteranceId, String errorMessage);

    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onPhonemeFinish(String utteranceId, String phonemes);

    void onPhonemeProgress(String utteranceId, String phonemes, int progress, String phonemeGroup);

    void onProgress(String utteranceId, byte[] audioData, int progress);

    void onEvent(int eventType, Bundle bundle);
}
