/*
 * Extends the action collector with an init hook that logs a start message once the inherited init
 * has merged all action groups, then defers to the base hook.
 */
package com.huawei.vassistant.phoneaction.intentionexecutor;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Changes nothing in collection, so the action map it ends up with is identical to the one built
 * by the base class.
 */
public class OverseaPhoneActionsManager extends PhoneActionsManager {

    @Override
    public void onActionsLoaded(Map<String, Method> actionMap) {
        VaLog.logIfEnabled("ChinaPhoneActionsManager", "start init OverseaPhoneActionsManager");
        super.onActionsLoaded(actionMap);
    }
}
