package com.huawei.hiassistant.platform.base.module.ability;

/**
 * Callback of a distributed (DIS) command.
 */
public interface DisCallbackAdapter {
    /**
     * 结果回调
     *
     * @param protocol protocol or request uid
     * @param resultCode result code
     * @param resultData result data
     */
    void onResult(int protocol, int resultCode, String resultData);

    /**
     * 超时回调
     */
    void onTimeout();
}
