package com.huawei.hms.maps.internal;

import android.content.Context;

/**
 * Stand-in for HMS Map Kit's HmsUtil (not served by any registry): the map module is in this
 * process, so HMS counts as available (0).
 */
public final class HmsUtil {
    private static volatile boolean repeatFlag;

    private HmsUtil() {
    }

    public static void setRepeatFlag(boolean flag) {
        repeatFlag = flag;
    }

    public static int isHmsAvailable(Context context) {
        return 0;
    }
}
