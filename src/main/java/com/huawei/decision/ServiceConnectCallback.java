package com.huawei.decision;

/**
 * Callback told when the connection to the decision service is made or lost.
 */
public interface ServiceConnectCallback {
    void onConnect();

    void onDisconnect();
}
