package com.huawei.hiai.awareness.client;

import android.os.Bundle;

/**
 * Stand-in for the HiAI awareness client SDK com.huawei.hiai.awareness.client (not served by any
 * registry). There is no awareness service here: connecting and dispatching report failure and no
 * envelope ever arrives.
 */
public class FenceState {
    private final int currentState;

    private final String identifier;

    private final Bundle extras;

    public FenceState(int currentState, String identifier, Bundle extras) {
        this.currentState = currentState;
        this.identifier = identifier;
        this.extras = extras;
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Bundle getExtras() {
        return extras;
    }
}
