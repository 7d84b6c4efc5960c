/*
 * Lets an app register a BaseUiListener and hand a VoiceKitMessage back to submit as an intention
 * action.
 */
package com.huawei.hiassistant.platform.base.northinterface.ui;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * UI part of the north interface.
 */
public interface KitUiInterface {
    void registerUiListener(BaseUiListener uiListener);

    void submitIntentionAction(VoiceKitMessage voiceKitMessage);
}
