package com.huawei.sdkhiai.translate.callback;

import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;

/**
 * Voice translation events: the recognition result and state, then TTS start, frames and end.
 * Unlike SpeechTranslationCallback, frames carry no status.
 */
public interface VoiceCallback {
    /**
     * 识别结果回调
     */
    void onResult(TranslationResponse response);

    /**
     * TTS 合成数据
     * @param data data
     */
    void onTTSFrame(byte[] data);

    /**
     * 语音翻译开始
     * @param samplerate samplerate
     */
    void onTTSStart(int samplerate);

    /**
     * TTS合成完成
     */
    void onTTSEnd();

    /**
     * 识别状态
     * @param state state
     */
    void onTranslationState(int state);
}
