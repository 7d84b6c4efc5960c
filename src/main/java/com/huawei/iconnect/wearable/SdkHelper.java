/*
 * Binds the calling app to a remote service component and forwards generic Bundle-based operations
 * to it. init checks its arguments, that Bluetooth is on and that the user is unlocked, then binds
 * with mServiceConnection. onServiceConnected probes the binder, stores the interface in mDevice
 * and reports the outcome to the InterfaceListener. sendCommonData and destroy depend on the bound
 * flag that init sets, so init must succeed first. mLock guards the shared static state across the
 * binding callbacks, the death callback and callers.
 */
package com.huawei.iconnect.wearable;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserManager;
import android.util.Log;

import com.huawei.accessory.ICommonAccessoryDevice;
import com.huawei.accessory.ICommonAccessoryDeviceListener;

public class SdkHelper {
    private static final String DEFAULT_VERSION_NUM = "2.0.1";
    private static final String ICONNECT_CLASS_NAME = "com.huawei.iconnect.ConnectService";
    private static final String ICONNECT_PACKAGE_NAME = "com.huawei.iconnect";
    private static final String INTERFACE_NMAE = "common_interface";
    /**
     * Set by init once the argument, Bluetooth and unlock checks pass, even if binding then fails;
     * destroy does nothing while it is null.
     */
    public static Context mContext = null;
    /**
     * Obtained in onServiceConnected and cleared on disconnect; innerSendCommonData answers with a
     * false result while it is null.
     */
    public static ICommonAccessoryDevice mDevice = null;
    /**
     * True only after bindService returned true in init, and stays true until destroy unbinds;
     * sendCommonData checks it before touching mDevice.
     */
    public static boolean mIsSerive_Bound = false;
    public static final Object mLock = new Object();
    public static InterfaceListener mListener = null;
    /**
     * Both callbacks take mLock, so changes to mDevice and listener notifications do not
     * interleave with sendCommonData or destroy.
     */
    public static ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            synchronized (SdkHelper.getLock()) {
                // The binder is probed with a check_validate operation before it is stored;
                // onServiceBind receives 0 for a usable interface and 1 otherwise.
                if (SdkHelper.isBinderValid(iBinder)) {
                    Log.i(SdkHelper.TAG, "ServiceConnection connected");
                    SdkHelper.setDevice(ICommonAccessoryDevice.Stub.asInterface(iBinder));
                    if (SdkHelper.getDevice() == null) {
                        Log.e(SdkHelper.TAG, "sAccessoryDevice is null");
                        if (SdkHelper.getListener() != null) {
                            SdkHelper.getListener().onServiceBind(1);
                        }
                    } else if (SdkHelper.getListener() != null) {
                        SdkHelper.getListener().onServiceBind(0);
                    }
                } else {
                    Log.e(SdkHelper.TAG, "onServiceConnected iBinder is invalid");
                    if (SdkHelper.getListener() != null) {
                        SdkHelper.getListener().onServiceBind(1);
                    }
                    // Returns before linkToDeath, so a rejected binder gets no death recipient.
                    return;
                }
            }
            try {
                // Registered outside the lock; when the remote process dies, ListenerRecord
                // forwards onBindDied to the listener, while mDevice is cleared only in
                // onServiceDisconnected.
                iBinder.linkToDeath(new ListenerRecord(), 0);
            } catch (RemoteException e) {
                Log.e(SdkHelper.TAG, "linkToDeath fail:" + e.getLocalizedMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (SdkHelper.getLock()) {
                Log.i(SdkHelper.TAG, "ServiceConnection disconnect");
                // With mDevice cleared, later sendCommonData calls return a false result until the
                // service connects again.
                SdkHelper.setDevice(null);
                if (SdkHelper.getListener() != null) {
                    SdkHelper.getListener().onServiceDisConnect();
                }
            }
        }
    };
    private static final String TAG = "SdkHelper";

    /**
     * Binder stub that relays the three remote callbacks to whichever IDeviceChannelListener is
     * currently set. interfaceLock keeps setInterface from swapping the target in the middle of a
     * callback. Callbacks that arrive with no target are logged and dropped.
     */
    private static class CommonAccessoryDeviceListenerImp extends
            ICommonAccessoryDeviceListener.Stub {
        public static final String TAG = "WearableDeviceListenerImp";
        public final Object interfaceLock = new Object();
        public IDeviceChannelListener mDeviceChannelListener = null;

        public void setInterface(IDeviceChannelListener listenerInterface) {
            synchronized (this.interfaceLock) {
                this.mDeviceChannelListener = listenerInterface;
            }
        }

        @Override
        public void onReceiveData(String device, byte[] data) {
            synchronized (this.interfaceLock) {
                Log.i(TAG, "onReceiveData");
                if (this.mDeviceChannelListener != null) {
                    this.mDeviceChannelListener.onReceiveData(device, data);
                }
            }
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            synchronized (this.interfaceLock) {
                Log.i(TAG, "onDeviceConnected");
                if (this.mDeviceChannelListener != null) {
                    this.mDeviceChannelListener.onDeviceConnected(deviceAddress);
                }
            }
        }

        @Override
        public void onDeviceDisconnect(String deviceAddress) {
            synchronized (this.interfaceLock) {
                Log.i(TAG, "onDeviceDisconnect");
                if (this.mDeviceChannelListener != null) {
                    this.mDeviceChannelListener.onDeviceDisconnect(deviceAddress);
                }
            }
        }
    }

    private static class ListenerRecord implements IBinder.DeathRecipient {
        public ListenerRecord() {
        }

        @Override
        public void binderDied() {
            synchronized (SdkHelper.getLock()) {
                Log.i(SdkHelper.TAG, "binderDied");
                if (SdkHelper.getListener() != null) {
                    SdkHelper.getListener().onBindDied();
                }
            }
        }
    }

    public static ICommonAccessoryDevice getDevice() {
        return mDevice;
    }

    public static ICommonAccessoryDevice setDevice(ICommonAccessoryDevice device) {
        mDevice = device;
        return device;
    }

    public static Object getLock() {
        return mLock;
    }

    public static InterfaceListener getListener() {
        return mListener;
    }

    public static String getVersion() {
        return DEFAULT_VERSION_NUM;
    }

    /**
     * Returns true only for STATE_ON; a device with no adapter, and the off, turning-on and
     * turning-off states, all give false.
     */
    public static boolean isBluetoothEnabled() {
        boolean isEnabled = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Log.e(TAG, "adapter null");
            return false;
        }
        int status = adapter.getState();
        Log.i(TAG, "adapter status " + status);
        if (BluetoothAdapter.STATE_ON == status) {
            isEnabled = true;
        }
        return isEnabled;
    }

    /**
     * Unbinds only when init actually bound. A second call finds the flag false and only logs; the
     * listener and mDevice are left as they are.
     */
    public static void destroy() {
        if (mContext == null) {
            Log.e(TAG, "has not init");
            return;
        }
        synchronized (mLock) {
            Log.i(TAG, "destroy");
            if (mIsSerive_Bound) {
                mContext.unbindService(mServiceConnection);
                mIsSerive_Bound = false;
            }
        }
    }

    /**
     * Uses the user's unlock state as the readiness test, and returns false when the user service
     * is unavailable.
     */
    public static boolean isBootCompleted(Context context) {
        UserManager userManager = (UserManager) context.getSystemService("user");
        if (userManager != null) {
            return userManager.isUserUnlocked();
        }
        Log.e(TAG, "isBootCompleted fail userManager is null");
        return false;
    }

    /**
     * Checks run in order: null arguments, Bluetooth off, user still locked; each returns false
     * without binding. Returns true only when bindService accepted the request, and the connection
     * and onServiceBind result arrive later through mServiceConnection.
     */
    public static boolean init(Context context, InterfaceListener listener) {
        if (context == null || listener == null) {
            Log.e(TAG, "init failed: invalid parameter");
            return false;
        } else if (!isBluetoothEnabled()) {
            Log.e(TAG, "bluetooth is not enable.");
            return false;
        } else if (isBootCompleted(context)) {
            mContext = context;
            Log.i(TAG, "boot completed init with listener");
            synchronized (mLock) {
                mListener = listener;
                Intent intent = new Intent(INTERFACE_NMAE);
                // The intent carries the caller's package name as its type and an explicit
                // component, so the bind targets that one service class.
                intent.setType(context.getPackageName());
                intent.setComponent(new ComponentName(ICONNECT_PACKAGE_NAME, ICONNECT_CLASS_NAME));
                mIsSerive_Bound = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                if (mIsSerive_Bound) {
                    return true;
                }
                Log.e(TAG, "init with listener can not bindService");
                return false;
            }
        } else {
            Log.e(TAG, "not boot completed");
            return false;
        }
    }

    /**
     * Holding mLock across the remote call keeps destroy and the connection callbacks from
     * changing state during the call. When the service is not bound, the caller gets a Bundle with
     * result false.
     */
    public static Bundle sendCommonData(String operation, Bundle data) {
        Log.i(TAG, "iConnectOperation");
        synchronized (mLock) {
            if (mIsSerive_Bound) {
                return innerSendCommonData(operation, data);
            }
            Log.e(TAG, "sendCommonData fail: unbind service");
            Bundle bundle = new Bundle();
            bundle.putBoolean("result", false);
            return bundle;
        }
    }

    /**
     * Passes the operation and Bundle straight to the remote commonOperation and returns its reply
     * unchanged. A missing interface or a RemoteException becomes a Bundle holding result=false.
     * Called directly, it skips the bound check and mLock.
     */
    public static Bundle innerSendCommonData(String operation, Bundle data) {
        Bundle bundle = new Bundle();
        try {
            if (mDevice != null) {
                return mDevice.commonOperation(operation, data);
            }
            Log.e(TAG, "innerSendCommonData interface is null");
            bundle.putBoolean("result", false);
            return bundle;
        } catch (RemoteException e) {
            Log.e(TAG, "SendCommonData fail:" + e.getLocalizedMessage());
            bundle.putBoolean("result", false);
            return bundle;
        }
    }

    public static boolean isBinderValid(IBinder iBinder) {
        return checkBinderValidate(iBinder);
    }

    /**
     * Sends an empty operation name with an info Bundle whose operation entry is check_validate,
     * and accepts the binder only if the reply holds result=true. A null binder, a null reply, a
     * missing result key or a RemoteException each yield false.
     */
    public static boolean checkBinderValidate(IBinder iBinder) {
        try {
            ICommonAccessoryDevice aidlInterface = ICommonAccessoryDevice.Stub.asInterface(iBinder);
            if (aidlInterface != null) {
                Bundle info = new Bundle();
                info.putString("operation", "check_validate");
                Bundle rsp = aidlInterface.commonOperation("", info);
                if (rsp == null) {
                    Log.e(TAG, "binder is invalid");
                    return false;
                }
                return rsp.getBoolean("result", false);
            }
            return false;
        } catch (RemoteException e) {
            Log.e(TAG, "isBinderValidate exception:" + e.getLocalizedMessage());
            return false;
        }
    }
}
