// Stand-in for the device's CPU-binding helper of the wake-up library (com.huawei.iassistant.wakeup.util),
// which no registry serves. Binding threads to the big cores is the device's; here it only logs.
package com.huawei.iassistant.wakeup.util;

import android.content.Context;
import android.util.Log;

/**
 * Binds the wake-up threads to the big CPU cores.
 */
public class BindBigCPUCoreUtil {
    private static final String TAG = "BindBigCPUCoreUtil";

    public static void initBinding(Context context) {
        Log.i(TAG, "initBinding");
    }
}
