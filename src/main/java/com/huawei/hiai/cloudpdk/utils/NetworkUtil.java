/*
 * Answers questions about the device's current network by querying Android's connectivity and
 * Wi-Fi system services on every call, with no cached state. Most checks go through
 * getActiveNetworkInfo, which returns an empty Optional when the context is null,
 * ACCESS_NETWORK_STATE is not granted, or the service is not a ConnectivityManager; callers turn
 * that into false or Constants.UNKNOWN. The Bluetooth and wired checks query ConnectivityManager
 * themselves. The hotspot check first requires a connected network and then asks
 * WifiManagerCommonEx.
 */
package com.huawei.hiai.cloudpdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.android.net.wifi.WifiManagerCommonEx;

import java.util.Optional;

public class NetworkUtil {

    public static final String TAG = "NetworkUtil";

    /**
     * Sentinel RSSI in dBm that getWifiStrength returns whenever no real reading is available.
     */
    public static final int INVALID_WIFI_STRENGTH = -100;

    /**
     * Get active network info.
     *
     * @param context Context
     * @return the active network info, empty if there is none or it cannot be obtained.
     */
    @SuppressLint("MissingPermission")
    public static Optional<NetworkInfo> getActiveNetworkInfo(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "getActiveNetworkInfo, context is null");
            return Optional.empty();
        }
        // Checked up front so that a missing permission yields an empty result instead of a
        // SecurityException from the connectivity service.
        if (context.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE")
                != PackageManager.PERMISSION_GRANTED) {
            PdkLog.e(TAG, "permission denied, no ACCESS_NETWORK_STATE");
            return Optional.empty();
        }
        Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemService instanceof ConnectivityManager)) {
            PdkLog.e(TAG, "it's not instanceof ConnectivityManager");
            return Optional.empty();
        }
        ConnectivityManager connMgr = (ConnectivityManager) systemService;
        // ConnectivityManager returns null when there is no default network, and that null becomes
        // an empty Optional here.
        return Optional.ofNullable(connMgr.getActiveNetworkInfo());
    }

    /**
     * 获取网络类型
     *
     * @param mContext Context
     * @return 网络类型，方便外部使用系统方法NetworkInfo.getType()
     */
    public static int getNetworkType(Context mContext) {
        // Example: an active Wi-Fi network gives ConnectivityManager.TYPE_WIFI (1), while no
        // context, no permission or no active network gives -1.
        return getActiveNetworkInfo(mContext).map(NetworkInfo::getType).orElse(Constants.UNKNOWN);
    }

    /**
     * 获取wifi强度
     *
     * @param context context参数
     * @return wifi强度
     */
    public static int getWifiStrength(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "getWifiStrength, context is null");
            return INVALID_WIFI_STRENGTH;
        }

        // Without ACCESS_WIFI_STATE the system Wi-Fi service is not queried at all, and the -100
        // sentinel is returned.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            PdkLog.e(TAG, "getWifiStrength, permission denied, no ACCESS_WIFI_STATE");
            return INVALID_WIFI_STRENGTH;
        }

        Object service = context.getSystemService(Context.WIFI_SERVICE);
        if (!(service instanceof WifiManager)) {
            return INVALID_WIFI_STRENGTH;
        }
        WifiManager mWifiManager = (WifiManager) service;
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        // A null WifiInfo maps to the -100 sentinel; otherwise the RSSI of the current connection
        // is returned as reported.
        return mWifiInfo == null ? INVALID_WIFI_STRENGTH : mWifiInfo.getRssi();
    }

    /**
     * 判断是否为蓝牙代理
     *
     * @param context context参数
     * @return true：是蓝牙代理，false：不是蓝牙代理
     */
    @SuppressLint("MissingPermission")
    public static boolean isBluetoothProxy(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "context is null");
            return false;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            PdkLog.e(TAG, "isBluetoothProxy, permission denied, no ACCESS_NETWORK_STATE");
            return false;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            PdkLog.e(TAG, "isBluetoothProxy, it's not instanceof ConnectivityManager");
            return false;
        }
        final ConnectivityManager mConnectivityManager = (ConnectivityManager) service;
        Network activeNetwork = mConnectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            PdkLog.e(TAG, "networkCapabilities is null");
            return false;
        }
        // True only when the active network's transport includes Bluetooth.
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
    }

    /**
     * 判断是否连接上热点
     *
     * @param context context参数
     * @return true：连接上，false：未连接
     */
    public static boolean isHotSpotConnected(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "isHotSpotConnected, context is null");
            return false;
        }
        // A hotspot is only reported while some network is connected, so this check runs before
        // the vendor call.
        if (!isNetworkConnected(context)) {
            PdkLog.i(TAG, "network is not available");
            return false;
        }

        if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            PdkLog.e(TAG, "isHotSpotConnected, permission denied, no ACCESS_WIFI_STATE");
            return false;
        }
        // 无 getHwMeteredHint 方法的版本会报未找到类异常
        try {
            return WifiManagerCommonEx.getHwMeteredHint(context);
        } catch (NoClassDefFoundError error) {
            PdkLog.e(TAG, "isHotSpotConnected method occurs NoClassDefFoundError");
            return false;
        }
    }

    /**
     * network连接的类型是移动网络时，表示网络可以连接
     *
     * @param context Context
     * @return 连接且结果为true
     */
    public static boolean isMobileConnected(Context context) {
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(context);
        // True only when an active network exists, is connected and has type TYPE_MOBILE; a
        // connected Wi-Fi network gives false.
        return (networkInfo.isPresent() && networkInfo.get().isConnected()
                && networkInfo.get().getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * 获取当前网络是否连接
     *
     * @param mContext Context
     * @return true：连接，false：未连接
     */
    public static boolean isNetworkConnected(Context mContext) {
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(mContext);
        // Checks only the default network's connection state, not its type; isHotSpotConnected
        // relies on this as its first gate.
        return (networkInfo.isPresent() && networkInfo.get().isConnected());
    }

    /**
     * 判断wifi是否连接
     *
     * @param mContext Context
     * @return true：连接，false：未连接
     */
    public static boolean isWifiConnected(Context mContext) {
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(mContext);
        // Uses the same presence and connection checks as isMobileConnected, with TYPE_WIFI as the
        // required type.
        return (networkInfo.isPresent() && networkInfo.get().isConnected()
                && networkInfo.get().getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 判断是否为有线连接
     *
     * @param context context参数
     * @return true：网络连接，false：网络未连接
     */
    @SuppressLint("MissingPermission")
    public static boolean isWiredConnected(Context context) {
        if (context == null) {
            PdkLog.e(TAG, "isWiredConnected, context is null");
            return false;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            PdkLog.e(TAG, "isWiredConnected, permission denied, no ACCESS_NETWORK_STATE");
            return false;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            PdkLog.e(TAG, "isWiredConnected, it's not instanceof ConnectivityManager");
            return false;
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager) service;
        // Looks up Ethernet by type instead of using the active network. A null result means the
        // device reports no such network type, which gives false.
        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (networkInfo == null) {
            PdkLog.e(TAG, "When the isWiredConnected method is Invoked, the networkInfo is null.");
            return false;
        }
        return networkInfo.isConnected();
    }
}
