/*
 * Registers a VoiceUiUnit on the message bus to run on the main thread; route registration adds
 * nothing.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.voiceui.VoiceUiUnit;

/**
 * VoiceUi相关注册
 *
 */
public class RouterMappingVoiceUi {
    /**
     * 服务注册
     */
    public static void registerRoutes() {

    }

    /**
     * 注册VoiceUiUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit voiceUnit = new VoiceUiUnit();
        // Marked to run on the main thread, as is the other UI unit.
        voiceUnit.setRunInMainThread(true);
        VaMessageBus.registerUnit(voiceUnit);
    }
}
