package com.huawei.android.powerkit;

/**
 * Stand-in for the PowerKit SDK's com.huawei.android.powerkit.PowerKitConnection (not served by
 * any registry): the connection callbacks of the PowerKit service.
 */
public interface PowerKitConnection {
    void onServiceConnected();

    void onServiceDisconnected();
}
