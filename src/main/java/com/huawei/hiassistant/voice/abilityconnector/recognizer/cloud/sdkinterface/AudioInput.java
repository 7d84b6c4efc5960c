/*
 * Audio input for cloud recognition: a registered listener gets a streaming request body when
 * recording starts and a call when it stops, audio arrives through writeAudioBuffer, and a new
 * body can be rebuilt from the cached audio until clearBackupAudioData drops it.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;

import java.util.Optional;

/**
 * 云侧识别的音频输入：录音开始时给出一个流式请求体，录音数据写入其中
 */
public interface AudioInput {
    void registerAudioInputListener(AudioInputListener listener);

    void startRecord();

    void stopRecord();

    boolean isInputWorking();

    void writeAudioBuffer(byte[] buffer);

    void clearBackupAudioData();

    /**
     * 用已缓存的本次音频构造一个新的流式请求体（用于重发）
     *
     * @return 请求体，没有缓存音频时为空
     */
    Optional<StreamRequestBody> encryptStreamRequestBody();

    /**
     * 录音开始和结束的监听
     */
    interface AudioInputListener {
        void onStartRecord(StreamRequestBody streamRequestBody);

        void onStopRecord();
    }
}
