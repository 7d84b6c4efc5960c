package com.huawei.hiassistant.platform.base.northinterface.service;

import android.content.Intent;

/**
 * Told by VoiceKitService of a call from another app, and asked to create the SDK or init the AI
 * engine when they are not ready yet.
 */
public interface CallServiceListener {
    /**
     * 服务调用
     *
     * @param intent intent of the call
     */
    void onCallService(Intent intent);

    /**
     * 请求创建SDK
     */
    void onCreateSdk();

    /**
     * 请求初始化AI引擎
     */
    void onInitAiEngine();

    /**
     * 请求释放AI引擎
     */
    void onReleaseAiEngine();
}
