package com.huawei.hiassistant.platform.base.module.ability;

import android.os.RemoteException;

import java.util.Map;

/**
 * Callback of a decision-service event.
 */
public interface DecisionCallbackAdapter {
    /**
     * 结果回调
     *
     * @param result result map
     * @throws RemoteException remote failure
     */
    void onResult(Map result) throws RemoteException;

    /**
     * 超时回调
     */
    void onTimeout();
}
