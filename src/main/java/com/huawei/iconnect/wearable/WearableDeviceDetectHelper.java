/*
 * Looks up the connect service's binder by name and wraps it as an IWearableDetectHelper. It then
 * uses that helper to register or unregister an IWearableHelpInterface callback keyed by model id
 * and app key. Each public call repeats the lookup, so nothing is cached between calls.
 */
package com.huawei.iconnect.wearable;

import android.os.IBinder;
import android.util.Log;

import com.huawei.android.os.ServiceManagerEx;
import com.huawei.iconnect.wearable.config.IWearableHelpInterface;

public class WearableDeviceDetectHelper {
    private static final String TAG = "AIDLWearableDeviceDetectHelper";

    /**
     * Returns null when no binder is registered under that name.
     */
    public static IWearableDetectHelper getWearableDetectHelper() {
        IBinder binder = ServiceManagerEx.getService("com.huawei.iconnect.ConnectService");
        if (binder == null) {
            return null;
        }
        IWearableDetectHelper sWearableDetectHelper = IWearableDetectHelper.Stub.asInterface(binder);
        if (sWearableDetectHelper == null) {
            Log.d(TAG, "sWearableDetectHelper is null");
        }
        return sWearableDetectHelper;
    }

    /**
     * Returns false when the service is absent or the remote call throws any exception. True means
     * the call returned, not that the service accepted the listener.
     */
    public static boolean registerListener(IWearableHelpInterface helpInterface,
                                           String modelId, String appKey) {
        IWearableDetectHelper sWearableDetectHelper = getWearableDetectHelper();
        if (sWearableDetectHelper == null) {
            Log.d(TAG, "sWearableDetectHelper failed");
            return false;
        } else {
            try {
                Log.d(TAG, "registerListener");
                sWearableDetectHelper.registerHelpListener(helpInterface, modelId, appKey);
            } catch (Exception e) {
                Log.d(TAG, "register failed ");
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors registerListener, identifying the registration only by model id and app key.
     */
    public static boolean unregisterListener(String modelId, String appKey) {
        IWearableDetectHelper sWearableDetectHelper = getWearableDetectHelper();
        if (sWearableDetectHelper == null) {
            Log.d(TAG, "sWearableDetectHelper failed");
            return false;
        } else {
            try {
                Log.d(TAG, "unregisterListener");
                sWearableDetectHelper.unRegisterHelpListener(modelId, appKey);
            } catch (Exception e) {
                Log.d(TAG, "unregister failed");
                return false;
            }
        }
        return true;
    }
}
