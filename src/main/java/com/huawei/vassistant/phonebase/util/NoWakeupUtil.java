/*
 * Reads and writes no-wakeup flags in MemoryCache; a flag not yet stored reads as false.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;

public class NoWakeupUtil {
    public static boolean isRingToneActive() {
        return MemoryCache.getCached("xiaoyiRingTone_state", false);
    }

    public static boolean isRequesting() {
        return MemoryCache.getCached("xiaoyiRingTone_requesting", false);
    }

    public static int getUnsupportedCode() {
        VaLog.logInfoOrError("NoWakeupUtil", "not support NOWAKEUP_CLOCK!");
        // Logs the unsupported case and returns the fixed code -5.
        return -5;
    }

    /**
     * Stores the flag under nowakeuprecognize_state in MemoryCache.
     */
    public static void setRecognizeState(boolean isStart) {
        // no wakeup state
        MemoryCache.putCached("nowakeuprecognize_state", isStart);
    }
}
