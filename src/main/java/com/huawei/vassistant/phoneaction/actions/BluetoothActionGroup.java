/*
 * Handles the SCO disconnect action by asking the UI to exit its view and returning 3 to the
 * action framework.
 */
package com.huawei.vassistant.phoneaction.actions;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;

/**
 * 蓝牙相关结果处理
 */
public class BluetoothActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "BluetoothActionGroup";

    /**
     * 蓝牙断开连接
     *
     * @param payload core下发payload
     * @return actionResult
     */
    @Action(name = "ScoDisconnect", nameSpace = "HiAssistant")
    public int scoDisconnect(Payload payload) {
        VaLog.logInfoOrError(TAG, "scoDisconnect");
        // The payload is not read; the exit request goes out on every call.
        sendUiControlMessage("EXIT_VIEW");
        return 3;
    }
}
