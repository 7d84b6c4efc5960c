/*
 * Implements DecisionServiceAbilityInterface so that each call only logs itself as unexpected at
 * error level. Neither executeEvent overload runs an event or reads its params, token or callback;
 * both return false, the interface's failure result.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;

public class PseudoDecisionServiceAbilityProxy implements DecisionServiceAbilityInterface {
    public static final String TAG = "PseudoDecisionServiceAbilityProxy";

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public void initDecisionServiceEngine() {
        KitLog.error(TAG, "initDecisionServiceEngine: unexpected method call");
    }

    @Override
    public boolean executeEvent(String eventId, String token, Map<String, Object> params, boolean isMegVoice) {
        KitLog.error(TAG, "executeEvent: unexpected method call");
        return false;
    }

    @Override
    public boolean executeEvent(String eventId, String token, Map<String, Object> bizParam, DecisionCallbackAdapter callback, long timeout) {
        // The callback is never invoked, so a caller must rely on the false return rather than
        // wait for it or for the timeout.
        KitLog.error(TAG, "executeEvent with timeout: unexpected method call");
        return false;
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }
}
