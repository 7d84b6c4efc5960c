package com.huawei.hiassistant.platform.base.northinterface.postoperation;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;

/**
 * Result callback of the asynchronous north-interface requests (post message, user data, OBS).
 */
public interface VoicekitCallback {
    /**
     * 结果回调
     *
     * @param voicekitCallbackInfo result code and content
     */
    void onCallback(VoicekitCallbackInfo voicekitCallbackInfo);
}
