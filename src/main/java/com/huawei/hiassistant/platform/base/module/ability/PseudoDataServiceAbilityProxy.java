/*
 * Implements IdsAbilityInterface with methods that keep no state and do no data work. Each one
 * logs the call as unexpected. Where a result is owed, it returns an empty or false value or
 * reports a fixed failure code to the listener. Callers can hold this object as their data service
 * and still get a reply on every listener-based path.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;
import java.util.Optional;

public class PseudoDataServiceAbilityProxy implements IdsAbilityInterface {
    public static final String TAG = "PseudoDataServiceAbilityProxy";

    @Override
    public void initDataServiceEngine() {
        KitLog.error(TAG, "initEngine: unexpected method call");
    }

    @Override
    public void setSyncProperty(Map<String, Object> properties) {
        KitLog.info(TAG, "setSyncProperty: unexpected method call");
    }

    @Override
    public void syncData(Bundle params, BaseDataServiceListener listener) {
        KitLog.info(TAG, "syncData: unexpected method call");
        // A null listener is skipped, so a caller that passes none gets only the log line. Sync
        // reports code 1, while delete and update below report -2.
        if (listener != null) {
            listener.onResult(1, "ids fail");
        }
    }

    @Override
    public void deleteData(String token, Bundle params, BaseDataServiceListener listener) {
        KitLog.error(TAG, "deleteData: unexpected method call");
        if (listener != null) {
            listener.onResult(-2, "the params is invalid");
        }
    }

    @Override
    public void updateData(String type, Bundle params, BaseDataServiceListener listener) {
        KitLog.error(TAG, "updateData: unexpected method call");
        if (listener != null) {
            listener.onResult(-2, "the params is invalid");
        }
    }

    @Override
    public Optional<Bundle> queryData(String type, Bundle params) {
        KitLog.error(TAG, "queryData: unexpected method call");
        return Optional.empty();
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }
}
