package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;

/**
 * 语音翻译接口类
 *
 */
public interface IVoiceTranslationEngine {
    /**
     * 设置监听，接收翻译结果
     *
     * @param listener {@link OnVoiceTranslationListener}
     */
    void setOnTranslateListener(OnVoiceTranslationListener listener);

    /**
     * 开始语音翻译
     *
     * @param sourceLang 源语言
     * @param targetLang 目标语言
     * @param enableTTS 是否使用TTS
     */
    void startTranslation(String sourceLang, String targetLang, boolean enableTTS);

    /**
     * 停止语音翻译
     */
    void stopTranslation();

    /**
     * 取消翻译操作
     */
    void cancelTranslation();

    /**
     * 发送音频流
     *
     * @param audioData 音频流
     */
    void writeAudio(byte[] audioData);

    /**
     * 获取支持语言列表，回调监听为 {@link com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener#onSupportLanguages(Object)}
     */
    void getSupportLanguages();

    /**
     * 销毁引用
     */
    void destroy();
}
