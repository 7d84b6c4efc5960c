package com.huawei.hicardholder;

import android.content.Context;
import android.os.Bundle;

import card.query.QueryCallback;

import java.util.List;

/**
 * Stand-in for the HUAWEI Assistant card holder client (com.huawei.hicardholder.HiCardHolderManager),
 * which no registry serves. The card holder service is not present here: a query returns no cards
 * (error code -1), and there is no connection to tear down.
 */
public class HiCardHolderManager {
    private static final int NO_HOLDER = -1;
    private static HiCardHolderManager instance;

    public static synchronized HiCardHolderManager getInstance(Context context) {
        if (instance == null) {
            instance = new HiCardHolderManager();
        }
        return instance;
    }

    public void query(String packageName, List<String> classNames, List cards, Bundle bundle, QueryCallback callback) {
        if (callback != null) {
            callback.onResult(null, NO_HOLDER, bundle);
        }
    }

    public void destroyHolderConnection() {
    }
}
