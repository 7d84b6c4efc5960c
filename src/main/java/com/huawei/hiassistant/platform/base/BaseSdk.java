package com.huawei.hiassistant.platform.base;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;

/**
 * Entry of the platform, loaded by name from VoiceKitSdk.create.
 */
public interface BaseSdk {
    /**
     * 初始化SDK
     *
     * @param applicationContext context
     * @param intent create parameters
     * @param listener told when the SDK is created or failed
     * @param config SDK configuration, may be null
     */
    void initSdk(Context applicationContext, Intent intent, VoiceKitSdkListener listener, SdkConfig config);
}
