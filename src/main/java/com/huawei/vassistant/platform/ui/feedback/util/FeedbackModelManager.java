/*
 * Gives out one shared instance, created lazily by a holder class, and returns a new Intent as
 * initial data.
 */
package com.huawei.vassistant.platform.ui.feedback.util;

import android.content.Context;
import android.content.Intent;

public class FeedbackModelManager {
    private FeedbackModelManager() {
    }

    public static FeedbackModelManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final FeedbackModelManager INSTANCE = new FeedbackModelManager();

        public InstanceHolder() {
        }
    }

    public static volatile FeedbackModelManager instance;

    /**
     * Each call returns a new Intent with no action, data or extras; the context argument is not
     * read.
     */
    public Intent getInitialData(Context context) {
        Intent intent = new Intent();
        return intent;
    }
}
