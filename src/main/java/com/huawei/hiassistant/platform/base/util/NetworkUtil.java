/*
 * Reports connectivity through ConnectivityManager in three ways: a plain connected flag, a
 * three-level state, and the transport type of the active network. The state separates a connected
 * network from one the system has validated for internet access. All three need
 * ACCESS_NETWORK_STATE and give their lowest value for a null context or a missing permission.
 * State codes and type codes share numbers, for example NETWORK_UNAVAILABLE and NETWORK_TYPE_WIFI
 * are both 0, so the two must not be compared.
 */
package com.huawei.hiassistant.platform.base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * 当前无网络通道
     */
    public static final int NETWORK_UNAVAILABLE = 0;

    /**
     * 当前存在网络通道,但无网络
     */
    public static final int NETWORK_UNVALIDATED = 1;

    /**
     * 当前有网络通道且有网络
     */
    public static final int NETWORK_VALIDATED = 2;

    /**
     * 网络类型：NA
     */
    public static final int NETWORK_TYPE_NA = -1;

    /**
     * 网络类型：Wifi
     */
    public static final int NETWORK_TYPE_WIFI = 0;

    /**
     * 网络类型：Cellular
     */
    public static final int NETWORK_TYPE_CELLULAR = 1;

    /**
     * 网络类型：Ethernet
     */
    public static final int NETWORK_TYPE_ETHERNET = 2;

    public static final String TAG = "NetworkUtil";

    /**
     * Uses the NetworkInfo API, where isConnected means only that a connection exists. Whether
     * that connection reaches the internet is tested separately by getNetworkState.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            KitLog.warn(TAG, "isNetworkAvailable context is null");
            return false;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connMgr = context.getSystemService(ConnectivityManager.class);
            if (connMgr == null) {
                KitLog.error(TAG, "get connectivityManager fail");
                return false;
            }
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        KitLog.warn(TAG, "isNetworkAvailable no ACCESS_NETWORK_STATE permission");
        return false;
    }

    /**
     * 获取当前网络状态
     *
     * @param context context
     * @return 网络状态
     */
    public static int getNetworkState(Context context) {
        if (context == null) {
            KitLog.warn(TAG, "getNetworkState context is null");
            return NETWORK_UNAVAILABLE;
        }
        // A true result here means the permission is held and a ConnectivityManager was returned,
        // which the unchecked manager use below relies on.
        boolean isConnected = isNetworkAvailable(context);
        if (!isConnected) {
            return NETWORK_UNAVAILABLE;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Capabilities can still be null even after isNetworkAvailable returned true; that case is
        // reported as unavailable.
        if (networkCapabilities == null) {
            return NETWORK_UNAVAILABLE;
        }
        // The system sets NET_CAPABILITY_VALIDATED only after verifying internet access, so a
        // connected network behind a captive portal gives NETWORK_UNVALIDATED.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return NETWORK_VALIDATED;
        } else {
            return NETWORK_UNVALIDATED;
        }
    }

    /**
     * 获取当前网络类型
     *
     * @param context context
     * @return 网络类型
     */
    public static int getNetworkType(Context context) {
        // A null context is folded into the permission check, so it returns NETWORK_TYPE_NA
        // instead of dereferencing null.
        boolean hasPermission = context != null
                && context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            return NETWORK_TYPE_NA;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return NETWORK_TYPE_NA;
        }
        NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (networkCapabilities == null) {
            return NETWORK_TYPE_NA;
        }
        // Transports are tested in the order Wi-Fi, cellular, Ethernet, and a network that reports
        // several takes the first match. Any other transport gives NETWORK_TYPE_NA.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NETWORK_TYPE_WIFI;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NETWORK_TYPE_CELLULAR;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NETWORK_TYPE_ETHERNET;
        }
        return NETWORK_TYPE_NA;
    }
}
