/*
 * Audio side of the cloud recognition SDK: it writes and opus-encodes audio, exposes the
 * AudioInput, starts and stops recognition input, and rebuilds or clears the cached audio of the
 * current request.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;

import java.util.Optional;

/**
 * 云侧识别 SDK 的音频部分：音频输入、opus 编码和本次音频的缓存
 */
public interface SdkFactory {
    void writeAudio(byte[] buffer);

    AudioInput getAudioInput();

    void clean();

    void clearLibraryEngine();

    void setNeedOpus(boolean opus);

    void startVoiceRecognize();

    void stopAudioInput();

    byte[] encodeOpus(byte[] buffer);

    void clearBackupAudioData();

    Optional<StreamRequestBody> encryptStreamRequestBody();
}
