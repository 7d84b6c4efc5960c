/*
 * Serializes a remote request's command data to JSON and hands it to the DIS service. Its
 * asynchronous answer becomes one callback.onDone call followed by a full-scene report. A result
 * passes its resultCode through, and a timeout reports ERROR_DIS_TIMEOUT instead. On both paths
 * the callback is called before the report.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteRequest;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Sends a remote request to the target device as a messenger message, or as a deep link when the
 * request's exec type is "deeplink".
 */
public class MessengerDistributeStrategy extends AbstractDistributeStrategy {
    private static final String TAG = "DistributeWithMessenger";

    @Override
    public void distribute(RemoteRequest request, Callback callback) {
        // Taken before sending, so the report covers the time from dispatch until the result or
        // the timeout arrives.
        long startTime = System.currentTimeMillis();
        CommandData commandData = request.getCommandData();
        // 1：deeplink方式，2：messenger方式的分布式命令
        int protocol = "deeplink".equals(request.getExecType()) ? 1 : 2;
        ModuleInstanceFactory.Ability.disService().sendDisCommand(protocol, GsonUtils.toJson(commandData),
                new DisCallbackAdapter() {
                    @Override
                    public void onResult(int type, int resultCode, String resultData) {
                        KitLog.info(TAG, "sendToRemoteDevice result is " + resultCode);
                        callback.onDone(resultCode);
                        fullSceneReport(startTime, commandData, resultCode);
                    }

                    @Override
                    public void onTimeout() {
                        KitLog.info(TAG, "sendToRemoteDevice timeout");
                        callback.onDone(ERROR_DIS_TIMEOUT);
                        fullSceneReport(startTime, commandData, ERROR_DIS_TIMEOUT);
                    }
                });
    }
}
