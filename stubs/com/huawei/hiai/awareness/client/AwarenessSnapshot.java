package com.huawei.hiai.awareness.client;

import android.os.Bundle;

/**
 * Stand-in for the HiAI awareness client SDK com.huawei.hiai.awareness.client (not served by any
 * registry). There is no awareness service here: connecting and dispatching report failure and no
 * envelope ever arrives.
 */
public class AwarenessSnapshot {
    private final int type;

    private final Bundle args = new Bundle();

    private AwarenessSnapshot(int type) {
        this.type = type;
    }

    public static AwarenessSnapshot create(int type) {
        return new AwarenessSnapshot(type);
    }

    public AwarenessSnapshot putArg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public int getType() {
        return type;
    }

    public Bundle getArgs() {
        return args;
    }
}
