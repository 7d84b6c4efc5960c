package com.huawei.hiai.awareness.client;

import android.os.Bundle;

/**
 * Stand-in for the HiAI awareness client SDK com.huawei.hiai.awareness.client (not served by any
 * registry). There is no awareness service here: connecting and dispatching report failure and no
 * envelope ever arrives.
 */
public class AwarenessResult {
    private final boolean isSuccessful;

    private final Bundle extra;

    public AwarenessResult(boolean isSuccessful, Bundle extra) {
        this.isSuccessful = isSuccessful;
        this.extra = extra;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public Bundle getExtra() {
        return extra;
    }
}
