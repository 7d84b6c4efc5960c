package com.huawei.android.net.wifi;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.net.wifi.WifiManagerCommonEx (not
 * served by any registry): the metered hint comes from Android's ConnectivityManager.
 */
public class WifiManagerCommonEx {
    public static boolean getHwMeteredHint(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        return manager != null && manager.isActiveNetworkMetered();
    }
}
