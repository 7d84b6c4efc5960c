package com.huawei.sdkhiai.translate.callback;

/**
 * Generic result callback; the translation API that takes it decides the concrete type of T.
 */
public interface TranslationCallback<T> {
    /**
     * 翻译结果，返回一个通用对象，由您决定返回的实例类型
     * 具体使用哪种结果类型实例，需要根据外层翻译接口进行判断
     * @param data data
     */
    void onResult(T data);
}
