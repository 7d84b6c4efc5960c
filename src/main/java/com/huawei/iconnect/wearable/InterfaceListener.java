package com.huawei.iconnect.wearable;

/**
 * Listener of the binding to the iConnect service: bound (0 success, 1 failure), disconnected, died.
 */
public interface InterfaceListener {
    void onServiceBind(int state);

    void onServiceDisConnect();

    void onBindDied();
}
