/*
 * Answers connectivity questions from the system ConnectivityManager's active network: whether one
 * exists and is connected, and whether it is Wi-Fi. Both boolean checks go through
 * getActiveNetworkInfo, so a null context or an unavailable service gives null there and false
 * from them.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关的工具类
 *
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    /**
     * 获取当前活动的网络信息
     *
     * @param context 上下文环境，用于获取网络管理服务
     * @return 返回当前活动的网络信息对象，如果无法获取则返回null
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        TLog.logDebug(TAG, "getActiveNetworkInfo");
        // 检查上下文是否为null
        if (context == null) {
            TLog.logDebug(TAG, "context is null");
            return null;
        }

        // 尝试从上下文中获取连接服务
        Object connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 如果获取的服务不是ConnectivityManager类型，则返回null
        if (!(connectivityService instanceof ConnectivityManager)) {
            // This also covers a null service, since instanceof is false for null.
            return null;
        }
        // 获取并返回当前活动的网络信息
        return ((ConnectivityManager) connectivityService).getActiveNetworkInfo();
    }

    /**
     * 判断网络是否连接
     *
     * @param context 上下文对象，用于获取网络信息
     * @return boolean 返回网络是否连接的结果
     */
    public static boolean isNetworkConnected(Context context) {
        // 打印调试日志
        TLog.logDebug(TAG, "isNetworkConnected");

        // 获取当前活动的网络信息
        NetworkInfo networkInfo = getActiveNetworkInfo(context);

        // 检查网络信息是否为空，如果是则返回false，表示网络未连接
        if (networkInfo == null) {
            return false;
        }

        // 返回网络是否已连接的结果
        return networkInfo.isConnected();
    }

    /**
     * 判断当前网络是否为WIFI。
     *
     * @param context 上下文对象，用于获取网络信息。
     * @return 如果网络连接类型为WIFI则返回true，否则返回false。
     */
    public static boolean isWifiConnected(Context context) {
        // 获取当前活跃的网络信息
        NetworkInfo networkInfo = getActiveNetworkInfo(context);

        // 检查网络是否连接并且网络类型是否为WIFI
        return networkInfo != null
                && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
