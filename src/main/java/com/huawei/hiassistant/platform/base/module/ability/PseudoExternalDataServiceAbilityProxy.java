/*
 * Implements ExternalDataServiceAbilityInterface without fetching any awareness or profile data.
 * Each method logs at info level and, where a listener is given, answers it at once on the
 * caller's thread with empty data.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.AwarenessReqParam;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;

public class PseudoExternalDataServiceAbilityProxy implements ExternalDataServiceAbilityInterface {
    public static final String TAG = "PseudoExternalDataServiceAbilityProxy";

    @Override
    public void registerBatchAware(String token, AwareCallBackListener listener) {
        KitLog.info(TAG, "registerBatchAware: unexpected method call");
        if (listener != null) {
            // The listener is called once, synchronously, with an empty string, and nothing is
            // kept for unRegisterBatchAware to remove.
            listener.onResult("");
        }
    }

    @Override
    public void unRegisterBatchAware(String token) {
        KitLog.info(TAG, "unRegisterBatchAware: unexpected method call");
    }

    @Override
    public void getAwareAndUserProfileShot(List<AwarenessReqParam> params, String token,
                                           AwareAndUserProfileCallBack listener) {
        KitLog.info(TAG, "getUserProfileAndAwareShot: unexpected method call");
        if (listener != null) {
            // A new empty JsonArray is built on each call, so one listener changing its array
            // cannot affect another.
            listener.onResult(new JsonArray());
        }
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.info(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }
}
