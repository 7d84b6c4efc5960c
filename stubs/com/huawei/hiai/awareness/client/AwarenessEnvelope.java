package com.huawei.hiai.awareness.client;

import android.os.Bundle;

/**
 * Stand-in for the HiAI awareness client SDK com.huawei.hiai.awareness.client (not served by any
 * registry). There is no awareness service here: connecting and dispatching report failure and no
 * envelope ever arrives.
 */
public class AwarenessEnvelope {
    private final Bundle args;

    public AwarenessEnvelope(Bundle args) {
        this.args = args;
    }

    public Bundle getArgs() {
        return args;
    }
}
