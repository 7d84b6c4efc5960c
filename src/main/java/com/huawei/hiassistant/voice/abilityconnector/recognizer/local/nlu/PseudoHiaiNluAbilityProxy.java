package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import com.huawei.hiassistant.platform.base.hiaiplugin.nlu.HiaiNluAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Implements the same interface as the real proxy, so it can be used wherever that interface is
 * expected.
 */
public class PseudoHiaiNluAbilityProxy implements HiaiNluAbilityInterface {

    private static final String TAG = "PseudoHiaiNluAbilityProxy";

    @Override
    public void initNluEngine() {
        KitLog.error(TAG, "initNluEngine: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public void analyzeAssistant(String text) {
        KitLog.error(TAG, "analyzeAssistant: unexpected method call");
    }

    @Override
    public void importUserData(String contact) {
        KitLog.error(TAG, "importUserData: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }
}
