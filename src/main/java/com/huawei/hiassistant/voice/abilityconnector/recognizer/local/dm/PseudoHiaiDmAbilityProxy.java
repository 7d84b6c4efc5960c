/*
 * Stands in for a real dm ability behind the same interface: each method only writes an error log,
 * nothing is connected or sent, and isInitEngineFinished reports false.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Placeholder dm ability that only logs unexpected calls.
 */
public class PseudoHiaiDmAbilityProxy implements HiaiDmAbilityInterface {
    private static final String TAG = "PseudoHiaiDmAbilityProxy";

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public void doDialog(String request) {
        KitLog.error(TAG, "doDialog: unexpected method call");
    }

    @Override
    public void doEvent(String request) {
        KitLog.error(TAG, "doEvent: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        // Returning false means callers never see this engine as initialized.
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }

    @Override
    public void initDmEngine() {
        KitLog.error(TAG, "initDmEngine: unexpected method call");
    }
}
