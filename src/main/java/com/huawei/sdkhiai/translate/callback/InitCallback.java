package com.huawei.sdkhiai.translate.callback;

/**
 * Reports the initialization outcome: onInit on success, or onUnInit with the error code.
 */
public interface InitCallback {
    /**
     * 成功
     */
    void onInit();

    /**
     * 初始化错误
     * @param errorcode 错误码
     */
    void onUnInit(int errorcode);
}
