/*
 * Keeps a process-wide connectivity flag in line with the system default network and passes
 * changes on to registered listeners. initConnectivityManager obtains the ConnectivityManager
 * lazily and registers networkCallback on the call that first sets it; the constructor runs this
 * and seeds networkAvailable from a direct query. After that, networkCallback changes the flag
 * only on a real transition and calls each Consumer in networkListeners with the new value.
 * isConnected returns the cached flag, while isNetworkAvailable queries the system on every call
 * and does not update the flag.
 */
package com.huawei.vassistant.service.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * 网络管理类
 *
 */
public class VaNetWorkUtil {
    private static final String TAG = "VaNetWorkUtil";
    /**
     * Callers add listeners through getNetworkListeners. The copy-on-write list allows adding or
     * removing listeners while a callback is iterating, and each iteration sees a fixed snapshot.
     */
    public static final CopyOnWriteArrayList<Consumer<Boolean>> networkListeners
            = new CopyOnWriteArrayList<>();
    /**
     * Stays null until initConnectivityManager finds an app context and the connectivity service.
     */
    public static ConnectivityManager connectivityManager;

    /**
     * Within this class, written only by the constructor and by the two network callbacks through
     * setConnected; false until one of them runs.
     */
    public static boolean networkAvailable = false;

    public VaNetWorkUtil() {
        VaLog.logIfEnabled(TAG, "init");
        initConnectivityManager();
        networkAvailable = isNetworkAvailable();
    }

    public static CopyOnWriteArrayList<Consumer<Boolean>> getNetworkListeners() {
        return networkListeners;
    }

    /**
     * Stores the value and returns that same value.
     */
    public static boolean setConnected(boolean connected) {
        networkAvailable = connected;
        return connected;
    }

    public static boolean isConnected() {
        return networkAvailable;
    }

    public static void initConnectivityManager() {
        if (connectivityManager == null) {
            Context context = AppConfig.getAppContext();
            // Without an app context the lookup is skipped, and because the field stays null it is
            // tried again on the next call.
            if (context == null) {
                VaLog.logWarning(TAG, "init: context is null");
                return;
            }
            Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (service instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) service;
                // Registration happens only on the call that first assigns the manager, so this
                // path does not register the callback twice.
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            }
        }
    }

    /**
     * 当前网络是否已连接
     *
     * @return true网络已连接，false网络未连接
     */
    public static boolean isNetworkAvailable() {
        initConnectivityManager();
        if (connectivityManager == null) {
            VaLog.logWarning(TAG, "isNetworkAvailable: connectivityManager is null");
            return false;
        }
        Context context = AppConfig.getAppContext();
        if (context == null) {
            VaLog.logWarning(TAG, "isNetworkAvailable: context is null");
            return false;
        }
        boolean ret = false;

        // Without ACCESS_NETWORK_STATE the method returns false before any ConnectivityManager
        // query that needs this permission.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            VaLog.logWarning(TAG, "isNetworkAvailable: No ACCESS_NETWORK_STATE permission");
            return false;
        }

        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return false;
        }
        // Counts as connected when the active network reports the INTERNET capability; validation
        // is not checked.
        ret = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        return ret;
    }

    public static final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(@NonNull Network network) {
            VaLog.logInfoOrError(TAG, "onAvailable:" + getNetworkListeners().size());
            // Repeated calls while already connected are ignored, so listeners hear only the
            // change from lost to available.
            if (isConnected()) {
                VaLog.logWarning(TAG, "onAvailable:Not change");
                return;
            }
            setConnected(true);
            for (Consumer<Boolean> listener : getNetworkListeners()) {
                listener.accept(true);
            }
        }


        @Override
        public void onLost(@NonNull Network network) {
            VaLog.logInfoOrError(TAG, "onLost:" + getNetworkListeners().size());
            // Only the change from connected to lost notifies listeners, each receiving false.
            if (!isConnected()) {
                VaLog.logWarning(TAG, "onLost:Not change");
                return;
            }
            setConnected(false);
            for (Consumer<Boolean> listener : getNetworkListeners()) {
                listener.accept(false);
            }
        }
    };
}
