/*
 * Stands in for a wakeup ability. Every method of WakeupAbilityInterface writes an error log entry
 * and otherwise does nothing, and no state is kept between calls.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * pseudo wakeup ability proxy
 */
public class PseudoWakeupAbilityProxy implements WakeupAbilityInterface {
    @Override
    public void destroy() {
        KitLog.error("PseudoWakeupAbilityProxy", "destroy: unexpected method call");
    }

    @Override
    public void initWakeupEngine(Intent intent) {
        KitLog.error("PseudoWakeupAbilityProxy", "initWakeupEngine: unexpected method call");
    }

    @Override
    public void writeAudio(byte[] audioData) {
        KitLog.error("PseudoWakeupAbilityProxy", "writeAudio: unexpected method call");
    }

    @Override
    public void recycleWakeupEngine() {
        KitLog.error("PseudoWakeupAbilityProxy", "recycleWakeupEngine: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        // Always false, so the wakeup engine never reports as initialised.
        KitLog.error("PseudoWakeupAbilityProxy", "isInitEngineFinished: unexpected method call");
        return false;
    }

    @Override
    public void registerCallback(WakeupAbilityInterface.Callback callback) {
        KitLog.error("PseudoWakeupAbilityProxy", "registerCallback: unexpected method call");
    }

    @Override
    public void initConnector() {
        KitLog.error("PseudoWakeupAbilityProxy", "initConnector: unexpected method call");
    }
}
