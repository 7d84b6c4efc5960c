package com.huawei.android.os;

import android.os.PowerManager;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.os.PowerManagerEx (not served by
 * any registry): hands on to Android's own (hidden) PowerManager calls.
 */
public class PowerManagerEx {
    public static int getUserActivityEventOther() {
        return PowerManager.USER_ACTIVITY_EVENT_OTHER;
    }

    public static void userActivity(PowerManager powerManager, long time, int event, int flags) {
        powerManager.userActivity(time, event, flags);
    }

    public static void wakeUp(PowerManager powerManager, long time, String reason) {
        powerManager.wakeUp(time, PowerManager.WAKE_REASON_UNKNOWN, reason);
    }
}
