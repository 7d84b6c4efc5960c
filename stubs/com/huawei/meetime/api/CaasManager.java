package com.huawei.meetime.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the MeeTime calling SDK entry (com.huawei.meetime.api.CaasManager), which no
 * registry serves. MeeTime is not present here, so placing a call starts nothing.
 */
public class CaasManager {
    private static final CaasManager INSTANCE = new CaasManager();

    private final CaasInterface caasInterface = new CaasInterface();

    /**
     * The calls that MeeTime offers.
     */
    public static class CaasInterface {
        public void placeCall(Activity activity, Intent info) {
        }
    }

    public static void init(Context context) {
    }

    public static CaasManager getInstance() {
        return INSTANCE;
    }

    public CaasInterface getCaasInterface() {
        return caasInterface;
    }
}
