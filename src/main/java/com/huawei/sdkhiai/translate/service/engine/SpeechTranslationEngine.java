package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;

import com.huawei.sdkhiai.translate2.ITranslationPluginCallbackV2;

/**
 * 实时语音翻译引擎接口
 *
 */
public interface SpeechTranslationEngine {
    /**
     * 启动实时语音翻译引擎
     * @return 错误码
     */
    int startSpeechTranslation(Bundle config);

    /**
     * 写入实时语音翻译引擎音频数据
     * @return 错误码
     */
    int writeSpeechData(byte[] bytes);

    /**
     * 写入实时语音翻译引擎文本数据
     * @return 错误码
     */
    int writeTextData(String bytes);

    /**
     * 停止实时语音翻译引擎
     * @return 错误码
     */
    int stopSpeechTranslation();

    /**
     * 取消实时语音翻译引擎
     */
    void cancelTranslation();

    /**
     * 获取实时语音翻译引擎支持的语种
     */
    void getSupportLanguages();

    /**
     * 销毁实时语音翻译引擎
     */
    void destroy();

    /**
     * 设置回调
     */
    void setCallback(ITranslationPluginCallbackV2 stub);
}
