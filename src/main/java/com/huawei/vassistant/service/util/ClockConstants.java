/*
 * Holds a shared lookup from the timer status codes 0 to 3 to the names "none", "running", "pause"
 * and "Ring".
 */
package com.huawei.vassistant.service.util;

import android.util.ArrayMap;

import java.util.Map;

public class ClockConstants {
    /**
     * Timer status.
     */
    public static final Map<Integer, String> statusNames = new ArrayMap<>();
    /**
     * The codes are private, so outside code reaches them only as the keys of statusNames.
     */
    private static final int TIMER_STATUS_NONE = 0;
    private static final int TIMER_STATUS_RUNNING = 1;
    private static final int TIMER_STATUS_PAUSED = 2;
    private static final int TIMER_STATUS_FINISH = 3;


    static {
        statusNames.put(TIMER_STATUS_NONE, "none");
        statusNames.put(TIMER_STATUS_RUNNING, "running");
        statusNames.put(TIMER_STATUS_PAUSED, "pause");
        statusNames.put(TIMER_STATUS_FINISH, "Ring");
    }

}
