/*
 * Process-wide state for wake-up handling: a coordination flag set by callers, the time of the
 * last wake-up, and a one-shot flag that skips the next use-time record. markWakeupTime feeds
 * isRecentWakeup. markSkipNextUse suppresses exactly one following recordLastUseTime.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * Modify the state of Wakeup Engine
 */
public class WakeupStateManager {
    private static final String TAG = "WakeupStateManager";
    /**
     * Window in milliseconds; a lastWakeupTime of 0 means no wake-up has been marked yet.
     */
    private static final long RECENT_WAKEUP_PERIOD = 1500;

    private boolean wakeupByCoordination = false;
    private boolean skipNextUseTime = false;
    private long lastWakeupTime = 0;

    public static WakeupStateManager getInstance() {
        return WakeupStateManager.SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        private static final WakeupStateManager INSTANCE = new WakeupStateManager();

        public static WakeupStateManager getInstance() {
            return INSTANCE;
        }
    }
    private WakeupStateManager() {}

    public void setWakeupByCoordination(boolean wakeupByCoordination) {
        VaLog.logInfoOrError(TAG, "setWakeupByCoordination: " + wakeupByCoordination);
        this.wakeupByCoordination = wakeupByCoordination;
    }

    public boolean isRecentWakeup() {
        // Math.abs keeps the check symmetric if the wall clock moves back. Example: marked at
        // 10000, now 11200 gives 1200, so it is recent; at 11600 it gives 1600, so it is not.
        return lastWakeupTime != 0 && Math.abs(System.currentTimeMillis() - lastWakeupTime) < RECENT_WAKEUP_PERIOD;
    }

    public boolean isWakeupByCoordination() {
        return wakeupByCoordination;
    }

    public void markSkipNextUse() {
        this.skipNextUseTime = true;
        this.wakeupByCoordination = false;
    }

    /**
     * 刷新最后一次使用时间
     */
    public void recordLastUseTime() {
        // One-shot: the skip flag is cleared here, so only the first call after markSkipNextUse
        // writes nothing.
        if (skipNextUseTime) {
            skipNextUseTime = false;
            return;
        }
        VaLog.logInfoOrError(TAG, "setLastUseTime");
        // Stores wall-clock milliseconds in the shared key-value store under a fixed key.
        AppManager.BaseStorage.appShareKv.set("key_va_last_use_timestamp", System.currentTimeMillis());
    }

    public void markWakeupTime() {
        lastWakeupTime = System.currentTimeMillis();
    }
}
