package com.huawei.hiai.awareness.client;

/**
 * Stand-in for the HiAI awareness client SDK com.huawei.hiai.awareness.client (not served by any
 * registry). There is no awareness service here: connecting and dispatching report failure and no
 * envelope ever arrives.
 */
public interface AwarenessServiceConnection {
    void onConnected();

    void onDisconnected();
}
