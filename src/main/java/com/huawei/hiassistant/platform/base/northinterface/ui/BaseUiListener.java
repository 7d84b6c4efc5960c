/*
 * Default UI message callback: onReceive only writes a debug line and ignores the message, so
 * subclasses override it to act on the data.
 */
package com.huawei.hiassistant.platform.base.northinterface.ui;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 端上UI消息回调
 */
public class BaseUiListener {
    public static final String TAG = "BaseUiListener";

    /**
     * 端上UI数据回调
     */
    public void onReceive(VoiceKitMessage message) {
        KitLog.debug(TAG, "onReceive");
    }
}
