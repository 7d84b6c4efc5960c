package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.service.listener.OnTTSListener;

/**
 * TTS 引擎接口类
 *
 */
public interface ITTSEngine {

    /**
     * 请求TTS
     *
     * @param ttsRequest {@link TTSRequest}
     */
    void tts(TTSRequest ttsRequest);

    /**
     * 支持 TTS 语种列表，回调监听为 {@link com.huawei.sdkhiai.translate.service.listener.OnTTSListener#onSupportLanguages(Object)}
     */
    void getSupportLanguages();

    /**
     * 设置结果回调监听
     *
     * @param listener {@link OnTTSListener}
     */
    void setOnTTSListener(OnTTSListener listener);

    /**
     * 取消本次请求
     */
    void cancelTTS();

    /**
     * 释放引用
     */
    void destroy();
}
