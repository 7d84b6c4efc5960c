/*
 * Implements OperationAbilityInterface with methods that only log at error level, except
 * isInitEngineFinished, which returns false without logging.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.KitLog;

public class PseudoOperationAbilityProxy implements OperationAbilityInterface {
    private static final String TAG = "PseudoOperationAbilityProxy";

    @Override
    public void initConnector() {
        KitLog.error(TAG, "initConnector: unexpected method call");
    }

    @Override
    public void postMessage(Intent intent, VoicekitCallback callback) {
        // The intent is dropped and the callback is never invoked, so a caller waiting for a reply
        // receives none.
        KitLog.error(TAG, "postMessage: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        return false;
    }
}
