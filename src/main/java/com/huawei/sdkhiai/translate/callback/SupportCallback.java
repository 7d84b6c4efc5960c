/*
 * Callback that receives the SupportResponse holding the list of supported translation languages.
 */
package com.huawei.sdkhiai.translate.callback;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;

public interface SupportCallback {
    /**
     * 获取支持语言
     * @param response 支持语言结果
     */
    void onSupport(SupportResponse response);
}
