/*
 * Implements ManageAbilityInterface so that initConnector and destroy only log an unexpected-call
 * error; no connector is created or released.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.util.KitLog;

public class PseudoManageAbilityProxy implements ManageAbilityInterface {
    public static final String TAG = "PseudoManageAbilityProxy";

    @Override
    public void initConnector() {
        KitLog.error(TAG, "initConnector: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }
}
