package com.huawei.android.powerkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the PowerKit SDK's com.huawei.android.powerkit.HuaweiPowerKit (not served by any
 * registry). The device's PowerKit service, which keeps apps unfrozen while they use a resource, is
 * absent on plain Android: this client connects at once (the callback is posted to the main
 * thread) and records the resources applied for until they are released or time out.
 */
public class HuaweiPowerKit {
    private static final String TAG = "HuaweiPowerKit";

    private static volatile HuaweiPowerKit instance;

    private final Map<String, Long> appliedUntil = new ConcurrentHashMap<>();

    public static HuaweiPowerKit getInstance(Context context, PowerKitConnection connection) {
        if (instance == null) {
            synchronized (HuaweiPowerKit.class) {
                if (instance == null) {
                    instance = new HuaweiPowerKit();
                }
            }
        }
        if (connection != null) {
            new Handler(Looper.getMainLooper()).post(connection::onServiceConnected);
        }
        return instance;
    }

    public boolean applyForResourceUse(String module, int resourceType, long timeoutMillis, String reason)
            throws android.os.RemoteException {
        Log.i(TAG, "apply resource " + resourceType + " for " + module + ": " + reason);
        appliedUntil.put(module + ":" + resourceType, System.currentTimeMillis() + timeoutMillis);
        return true;
    }

    public boolean unapplyForResourceUse(String module, int resourceType) throws android.os.RemoteException {
        Log.i(TAG, "release resource " + resourceType + " for " + module);
        return appliedUntil.remove(module + ":" + resourceType) != null;
    }
}
