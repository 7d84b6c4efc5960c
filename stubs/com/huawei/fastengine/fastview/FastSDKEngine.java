package com.huawei.fastengine.fastview;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the fast-app engine SDK entry (com.huawei.fastengine.fastview.FastSDKEngine), which
 * no registry serves. No engine is installed here: the version is 0, and initialising or
 * downloading the engine reports failure (-1).
 */
public class FastSDKEngine {
    private static final int NO_ENGINE = -1;

    /**
     * Result of {@link #initialize}.
     */
    public interface IInitCallback {
        void initRes(int result);
    }

    /**
     * Result of {@link #downloadEngine}: 0 when the engine was downloaded.
     */
    public interface IDownloadCallback {
        void onResult(int status);
    }

    public static int getVersion(Context context) {
        return 0;
    }

    public static void initialize(Application application, IInitCallback callback) {
        if (callback != null) {
            callback.initRes(NO_ENGINE);
        }
    }

    public static void downloadEngine(Context context, String hostUrl, IDownloadCallback callback) {
        if (callback != null) {
            callback.onResult(NO_ENGINE);
        }
    }
}
