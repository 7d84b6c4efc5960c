package com.huawei.hianalytics.util;

import android.content.Context;

/**
 * Stand-in for the HiAnalytics SDK's com.huawei.hianalytics.util.HiAnalyticTools (not served by
 * any registry): the SDK's own logging switch; the stand-in logs through android.util.Log always.
 */
public class HiAnalyticTools {
    public static void enableLog(Context context) {
    }
}
