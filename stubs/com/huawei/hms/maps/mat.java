package com.huawei.hms.maps;

import android.util.Log;

/**
 * Stand-in for HMS Map Kit's log helper (obfuscated class mat, not served by any registry).
 */
public final class mat {
    private mat() {
    }

    public static void b(String tag, String msg) {
        Log.i("HmsMap_" + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e("HmsMap_" + tag, msg);
    }
}
