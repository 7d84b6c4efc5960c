package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener;
import com.huawei.sdkhiai.translate2.ImageRequest;

/**
 * 图片翻译接口类
 *
 */
public interface IBitmapTranslationEngine {

    /**
     * 设置监听，接收翻译结果
     *
     * @param listener {@link OnBitmapTranslateListener}
     */
    void setTranslateBitmapListener(OnBitmapTranslateListener listener);

    /**
     * 请求翻译
     * @param request {@link ImageRequest}
     */
    void translateBitmap(ImageRequest request);

    /**
     * 获取支持语言列表，回调结果为 {@link com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener#onSupportLanguages(Object)}
     */
    void getSupportLanguages();

    /**
     * 取消本次图片翻译请求
     */
    void cancelTranslation();

    /**
     * 销毁引擎
     */
    void destroy();
}
