package com.huawei.hiai.awareness.client;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the HiAI awareness client SDK com.huawei.hiai.awareness.client (not served by any
 * registry). There is no awareness service here: connecting and dispatching report failure and no
 * envelope ever arrives.
 */
public class AwarenessManager {
    public AwarenessManager(Context context) {
    }

    public boolean connectService(AwarenessServiceConnection connection) {
        return false;
    }

    public void disconnectService() {
    }

    public boolean dispatch(AwarenessRequest request) {
        return false;
    }

    public boolean dispatchBatch(List<AwarenessRequest> requests, OnResultListener listener) {
        return false;
    }
}
