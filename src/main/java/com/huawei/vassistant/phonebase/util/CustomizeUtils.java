package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Screen customization for voice skills.
 */
public class CustomizeUtils {
    private static final String TAG = "CustomizeUtils";

    private CustomizeUtils() {
    }

    /**
     * Leaves whatever screen the user is on and shows the home screen.
     *
     * @param context context
     */
    public static void resetCustomize(Context context) {
        VaLog.info(TAG, "resetCustomize");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IaUtils.startActivitySafely(context, home);
    }
}
