/*
 * Concrete voice UI unit that gates push-token requests on a stored switch and also hands every
 * message to a control listener.
 */
package com.huawei.vassistant.voiceui;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.vassistant.voiceui.mainui.floatmic.VoiceUiControlMsgListenerImpl;

/**
 * voice ui unit
 *
 */
@UnitTag(isRunInMainThread = true)
public class VoiceUiUnit extends BaseVoiceUiUnit {
    public VoiceUiControlMsgListenerImpl controlMsgListener = new VoiceUiControlMsgListenerImpl();

    @Override
    public boolean isPushSwitchOn() {
        // Defaults to false, so push tokens are not requested until key_notice_push_switch is
        // stored as true.
        return AppManager.BaseStorage.appSharePrefsKv.getBoolean("key_notice_push_switch", false);
    }

    @Override
    public void process(VaMessage vaMessage) {
        // Base dispatch runs first, then the listener receives every message, handled or not.
        super.process(vaMessage);
        controlMsgListener.onReceive(vaMessage);
    }
}
