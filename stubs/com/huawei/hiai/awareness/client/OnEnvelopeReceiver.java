package com.huawei.hiai.awareness.client;

import android.os.RemoteException;

/**
 * Stand-in for the HiAI awareness client SDK com.huawei.hiai.awareness.client (not served by any
 * registry). There is no awareness service here: connecting and dispatching report failure and no
 * envelope ever arrives.
 */
public interface OnEnvelopeReceiver {
    void onReceive(AwarenessEnvelope envelope) throws RemoteException;

    /**
     * Base of the receivers that the client implements.
     */
    abstract class Stub implements OnEnvelopeReceiver {
    }
}
