package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;

/**
 * Text translation Callback Interface.
 *
 */
public interface OnTextTranslateListener {
    /**
     * Indicate language informations。
     *
     * @param response Response of support language.
     */
    void onSupportLanguages(SupportResponse response);

    /**
     * Indicate translations。
     *
     * @param response Translation response.
     */
    void onTranslationResult(final TranslationResponse response);

    /**
     * Indicate translations。
     *
     * @param response Translation response.
     */
    void onTranslationResult(final TextTranslationResponse response);
}
