package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate2.ImageResponse;

/**
 * Bitmap translation Callback Interface.
 *
 */
public interface OnBitmapTranslateListener {
    /**
     * Indicate language infomations。
     *
     * @param supportResponse Response of support language.
     */
    void onSupportLanguages(SupportResponse supportResponse);

    /**
     * Indicate translations。
     *
     * @param response Translation response.
     */
    void onTranslationResult(ImageResponse response);
}
