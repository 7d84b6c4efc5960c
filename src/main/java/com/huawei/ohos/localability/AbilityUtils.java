/*
 * Wraps Android service binding and a binder call that reads a device UDID. disconnectAbility
 * unbinds a ServiceConnection from a Context. getDeviceUdid sends one transaction over the binder
 * returned by n.c and parses the reply.
 */
package com.huawei.ohos.localability;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.Optional;

import ohos.ohos.ohos.ohos.ohos.g;
import ohos.ohos.ohos.ohos.ohos.n;

/**
 * AbilityUtils.
 */
public class AbilityUtils {
    /**
     * disconnectAbility.
     */
    public static void disconnectAbility(Context context, ServiceConnection connCallback) {
        Log.d("AbilityProxy", "AbilityProxy::disconnectAbility");
        // A null context throws IllegalArgumentException after logging, rather than returning
        // quietly.
        if (context != null) {
            context.unbindService(connCallback);
        } else {
            Log.e("AbilityProxy", "AbilityProxy::disconnectAbility context is null!");
            throw new IllegalArgumentException("context is null, can't disconnect ability");
        }
    }

    /**
     * bindAbility.
     */
    public static boolean bindAbility(Context context, Intent intent, ServiceConnection conn) {
        return g.a.a(context, intent, conn);
    }

    /**
     * startAbility.
     */
    public static void startAbility(Context context, Intent intent) {
        g.a.a(context, intent);
    }

    /**
     * getDeviceUdid.
     *
     * @return udid
     */
    public static Optional<String> getDeviceUdid() {
        IBinder bundleMgr = n.c();
        if (bundleMgr == null) {
            Log.w("DeviceInfo", "getDeviceUdid failed, bundleMgr is null");
        } else {
            String udid;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The request carries only the interface token; the reply starts with an int
                // status where 0 means success, followed by the UDID string.
                data.writeInterfaceToken("ohos.system.IDeviceId");
                bundleMgr.transact(1, data, reply, 0);
                int errorCode = reply.readInt();
                if (errorCode != 0) {
                    Log.e("DeviceInfo", "getDeviceUdid failed error code is: " + errorCode);
                    return Optional.empty();
                }
                udid = reply.readString();
            } catch (RemoteException e) {
                Log.e("DeviceInfo", "getDeviceUDID RemoteException occur");
                // A remote failure yields an empty string, which the null check below lets through
                // as a present Optional.
                udid = "";
            } finally {
                // Both parcels come from the shared pool and are recycled on every path, including
                // the early return above.
                data.recycle();
                reply.recycle();
            }

            // readString can return null, which falls through to Optional.empty.
            if (udid != null) {
                return Optional.of(udid);
            }
        }
        return Optional.empty();
    }
}
