package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.service.listener.OnTextTranslateListener;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;

/**
 * 文本翻译接口类
 *
 */
public interface ITextTranslationEngine {
    /**
     * 请求翻译，回调监听为 {@link OnTextTranslateListener#onTranslationResult(Object)}
     * @param textTranslationRequest {@link TextTranslationRequest}
     */
    void translate(TextTranslationRequest textTranslationRequest);

    /**
     * 获取支持语言列表，回调监听为 {@link OnTextTranslateListener#onSupportLanguages(Object)}
     */
    void getSupportLanguages();

    /**
     * 设置监听，接收翻译结果
     *
     * @param listener {@link OnTextTranslateListener}
     */
    void setTranslateListener(OnTextTranslateListener listener);

    /**
     * 请求翻译
     *
     * @param translationRequest {@link TranslationRequest}
     */
    void translateText(TranslationRequest translationRequest);

    /**
     * 销毁引用
     */
    void destroy();

    /**
     * 取消本次请求
     */
    void cancelTranslation();
}
