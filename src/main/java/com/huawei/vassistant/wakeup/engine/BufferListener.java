package com.huawei.vassistant.wakeup.engine;

/**
 * Receives wakeup audio chunks and the start and stop of audio.
 */
public interface BufferListener {

    /**
     * 在唤醒过程中的音频片段回调
     *
     * @param audioData      录制的音频片段
     * @param isValidSession 是否是有效会话
     */
    void onBuffer(byte[] audioData, boolean isValidSession);

    /**
     * 唤醒开始回调接口
     */
    void onStartAudio();

    /**
     * 唤醒结束回调接口
     */
    void onStopAudio();
}
