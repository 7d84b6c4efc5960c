package com.huawei.sdkhiai.translate2;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.callback.TextCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;

/**
 * Abstract engine contract. Every request method returns void. Per the method docs, results come
 * back through the callback registered with the matching set…Callback method. translate is
 * overloaded: VoiceTranslationRequest for speech and TranslationRequest for text. setTextCallback
 * is likewise overloaded for TranslationCallback<TextTranslationResponse> and TextCallback. init
 * accepts a null intent, per its doc. Implementers must provide every method, including
 * cancel(int) and checkServerVersion(int).
 */
public abstract class BaseAITranslationEngineStub {

    /**
     * 初始化
     *
     * @param callback 加载结果回调
     * @param intent   启动参数，可为空
     */
    public abstract void init(InitCallback callback, Intent intent);

    /**
     * 终止服务
     */
    public abstract void destroy();

    /**
     * 支持语种查询,回调 {@link #setSupportCallback(TranslationCallback)}
     *
     * @param type 语种类型
     */
    public abstract void support(int type);

    /**
     * 开始语音翻译
     *
     * @param srcLang           原始语音语种
     * @param dstLang           目标语言语种
     * @param experiencePlaneId 是否参与体验计划
     */
    public abstract void startTranslation(String srcLang, String dstLang, boolean experiencePlaneId);

    /**
     * 停止语音翻译
     */
    public abstract void stopTranslation();

    /**
     * 设置原始语音
     *
     * @param bytes 原始pcm音频字节数组
     */
    public abstract void writeAudio(byte[] bytes);

    /**
     * 语音翻译
     *
     * @param request 语音翻译请求
     */
    public abstract void translate(VoiceTranslationRequest request);

    /**
     * 语种检测，回调函数 {@link #setDetectCallback(TranslationCallback)}
     *
     * @param request 语种检测请求
     */
    public abstract void detect(DetectRequest request);

    /**
     * 发送请求
     *
     * @param bundle 请求参数
     */
    public abstract void sendRequest(Bundle bundle);

    /**
     * 文字翻译 {@param request} 见 {@link TranslationRequest}，回调函数 {@link #setTextCallback(TranslationCallback)}
     *
     * @param request 翻译请求
     */
    public abstract void translate(TranslationRequest request);

    /**
     * 文字转语音，{@param request} 见 {@link TTSRequest}，回调函数 {@link #setTTSCallback(TranslationCallback)}
     *
     * @param request 转语音服务请求
     */
    public abstract void tts(TTSRequest request);

    /**
     * 图片翻译 ， 回调 {@link #setBitmapCallback(TranslationCallback)}
     *
     * @param request 图片翻译请求
     * @see ImageRequest
     */
    public abstract void translateBitmap(ImageRequest request);

    /**
     * 请求取消
     *
     * @param type 请求类型
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public abstract void cancel(int type);

    /**
     * 设置图片翻译执行回调
     *
     * @param callback 回调接口 {@link TranslationCallback}
     */
    public abstract void setBitmapCallback(TranslationCallback<ImageResponse> callback);

    /**
     * 设置语种检测执行回调
     *
     * @param callback 回调接口 {@link TranslationCallback}
     */
    public abstract void setDetectCallback(TranslationCallback<DetectResponse> callback);

    /**
     * 设置文字翻译执行回调
     *
     * @param callback 回调接口 {@link TranslationCallback}
     */
    public abstract void setTextCallback(TranslationCallback<TextTranslationResponse> callback);

    /**
     * 设置文字翻译执行回调
     *
     * @param callback 回调接口 {@link TextCallback}
     */
    public abstract void setTextCallback(TextCallback callback);

    /**
     * 设置文字转语音回调
     *
     * @param callback 回调接口 {@link TranslationCallback}
     */
    public abstract void setTTSCallback(TranslationCallback<TTSResponse> callback);

    /**
     * 设置语音转文字回调
     *
     * @param callback 回调接口 {@link SpeechTranslationCallback}
     */
    public abstract void setVoiceCallback(SpeechTranslationCallback<SpeechTranslationResponse> callback);

    /**
     * 设置不同类型语种查询回调
     *
     * @param callback 回调接口 {@link TranslationCallback}
     */
    public abstract void setSupportCallback(TranslationCallback<SupportResponse> callback);

    /**
     * 设置删除数据回调
     *
     * @param callback 回调接口 {@link TranslationCallback}
     */
    public abstract void setDeleteCallback(TranslationCallback<DeleteRespone> callback);

    /**
     * 检查服务版本是否支持
     *
     * @param versionCode AI能力版本号
     * @return 是否支持
     */
    public abstract boolean checkServerVersion(int versionCode);

}
