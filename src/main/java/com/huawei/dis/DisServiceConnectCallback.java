package com.huawei.dis;

/**
 * Callback told when the connection to the dis interaction service is made or lost.
 */
public interface DisServiceConnectCallback {
    void onConnect();

    void onDisconnect();
}
