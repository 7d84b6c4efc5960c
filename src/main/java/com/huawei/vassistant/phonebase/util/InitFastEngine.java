/*
 * Runnable that initializes FastSDKEngine, but only when the given context is the Application; the
 * callback logs the init result code. Any Throwable is caught and logged, so a failed init does
 * not escape to the thread running this task.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Application;
import android.content.Context;

import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.vassistant.base.util.VaLog;

public class InitFastEngine implements Runnable {
    public Context context;

    public InitFastEngine(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Any other context type, such as an Activity, is silently skipped.
            if (context instanceof Application) {
                FastSDKEngine.initialize((Application) context, new FastSdkInitCallback());
            }
        } catch (Throwable t) {
            VaLog.logError("InitFastEngine", "initFastEngine error");
        }
    }

    private static class FastSdkInitCallback implements FastSDKEngine.IInitCallback {
        @Override
        public void initRes(int ret) {
            VaLog.logInfoOrError("InitFastEngine", "initialize FastSDKEngine, result is -> " + ret);
        }
    }
}
