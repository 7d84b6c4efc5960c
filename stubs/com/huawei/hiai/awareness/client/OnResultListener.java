package com.huawei.hiai.awareness.client;

import android.os.RemoteException;

/**
 * Stand-in for the HiAI awareness client SDK com.huawei.hiai.awareness.client (not served by any
 * registry). There is no awareness service here: connecting and dispatching report failure and no
 * envelope ever arrives.
 */
public interface OnResultListener {
    void onResult(AwarenessResult result) throws RemoteException;

    /**
     * Base of the listeners that the client implements.
     */
    abstract class Stub implements OnResultListener {
    }
}
