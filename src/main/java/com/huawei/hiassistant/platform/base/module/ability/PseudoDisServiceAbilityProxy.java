/*
 * Implements DisServiceAbilityInterface with calls that only log at error level and return fixed
 * failure values: empty strings for device lists, ERROR_CODE for commands and responses, and false
 * for engine readiness.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.util.KitLog;

public class PseudoDisServiceAbilityProxy implements DisServiceAbilityInterface {

    public static final String TAG = "PseudoDisServiceAbilityProxy";

    /**
     * Value -1, returned by sendDisCommand and sendResponse to signal that nothing was sent.
     */
    public static final int ERROR_CODE = -1;

    @Override
    public void initDisServiceEngine() {
        KitLog.error(TAG, "initDisServiceEngine: unexpected method call");
    }

    @Override
    public String getCachedDevicesList() {
        KitLog.error(TAG, "getCachedDevicesList: unexpected method call");
        return "";
    }

    @Override
    public String getDisDevicesList() {
        KitLog.error(TAG, "getDisDevicesList: unexpected method call");
        return "";
    }

    @Override
    public int sendDisCommand(int cmd, String data, DisCallbackAdapter listener) {
        // The listener is not called, so the -1 return is the only sign that the command was not
        // carried out.
        KitLog.error(TAG, "sendDisCommand: unexpected method call");
        return ERROR_CODE;
    }

    @Override
    public int sendResponse(String token, int code, String msg) {
        KitLog.error(TAG, "sendResponse: unexpected method call");
        return ERROR_CODE;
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
