/*
 * Callback that receives the TranslationResponse produced for a text translation request.
 */
package com.huawei.sdkhiai.translate.callback;

import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;

public interface TextCallback {
    /**
     * 翻译结果
     */
    void onResult(TranslationResponse response);
}
