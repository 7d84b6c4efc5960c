package com.huawei.sdkhiai.translate.callback;

/**
 * 语音通话回调
 * @param <T> T
 */
public interface SpeechTranslationCallback<T> {
    /**
     * 翻译结果
     * @param result result
     */
    void onResult(T result);

    /**
     * TTS 数据
     * @param data data
     * @param status status
     */
    void onTTSFrame(byte[] data, int status);

    /**
     * 语音翻译开始
     * @param samplerate samplerate
     */
    void onTTSStart(int samplerate);
    /**
     * 语音翻译结束
     */
    void onTTSEnd();

    /**
     * 语音识别状态
     * @param state state
     */
    void onTranslationState(int state);
}
