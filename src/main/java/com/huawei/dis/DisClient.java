package com.huawei.dis;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.dis.service.IDirectiveInteractionService;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DisClient is used for business app to connect to dis interaction service, send commands to
 * and receive replies from server, get version and disconnect from dis service.
 */
public class DisClient {
    public static final String TAG = "DisClient";

    public static final int DIS_FAIL = -1;

    public static final String SDK_VERSION = "1.0.0";

    /**
     * Only the initial capacity of callbackLists; no limit on pending commands is enforced.
     */
    public static final int MAX_WAIT_NUMS = 10;

    /**
     * Null when constructed with a null context. It is used only after disApi is set, which
     * requires a context.
     */
    public ConcurrentHashMap<String, DisCallback> callbackLists;

    public Context context;

    public String callingPkgName;

    public Handler looperHandler;

    public DisServiceConnectCallback connectCallback;

    public final Object locker = new Object();

    public volatile boolean isBinded;

    public volatile IDirectiveInteractionService disApi;

    public ServiceConnection disConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG,"Dis service connected.");
            isBinded = true;
            disApi = IDirectiveInteractionService.Stub.asInterface(iBinder);
            if (connectCallback != null) {
                connectCallback.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            disApi = null;
            isBinded = false;
            Log.i(TAG,"Dis service disconnect.");
            if (connectCallback != null) {
                connectCallback.onDisconnect();
            }
        }
    };

    /**
     * Construct function to create the DIS client instance.
     *
     * @param context the context of application.
     */
    public DisClient(Context context) {
        if (context == null) {
            Log.w(TAG, "context is null in construct method");
            return;
        }
        this.context = context;
        callingPkgName = context.getPackageName();
        callbackLists = new ConcurrentHashMap<>(MAX_WAIT_NUMS);
        looperHandler = new Handler(context.getMainLooper());
        Log.i(TAG,"Dis sdk version is " + SDK_VERSION);
    }

    private void markInvokeMethod(String functionName) {
        String logMsg = String.format(Locale.ENGLISH,
                "start to call %s function, caller is %s", functionName, callingPkgName);
        Log.i(TAG, logMsg);
    }

    /**
     * Connect to dis interaction service.
     *
     * @param connectCallback the callback to handle connect result.
     * @return true if connect server successfully, false if connected failed.
     */
    public boolean connect(DisServiceConnectCallback connectCallback) {
        markInvokeMethod("connect");
        // Returns false once connected, but true while bound and still awaiting
        // onServiceConnected.
        if (context == null || disApi != null) {
            Log.w(TAG, "context is null or disApi is not null");
            return false;
        }
        synchronized (locker) {
            if (isBinded) {
                Log.w(TAG, "DIS service has been bound, no need to rebind");
                return isBinded;
            }
            this.connectCallback = connectCallback;
            Intent disIntent = new Intent();
            disIntent.setPackage("com.huawei.recsys");
            disIntent.setAction("com.huawei.recsys.dis.action.BIND_DIS_SERVICE");
            disIntent.setComponent(
                    new ComponentName("com.huawei.recsys",
                            "com.huawei.dis.service.DirectiveInteractionService")
            );
            try {
                isBinded = context.bindService(disIntent, disConnection, Context.BIND_AUTO_CREATE);
                Log.i(TAG, "DIS bindService ret" + "=" + isBinded);
            } catch (SecurityException e) {
                Log.e(TAG, "SecurityException in bindService");
            }
            return isBinded;
        }
    }

    /**
     * Disconnect from dis interaction service.
     *
     * @return true if disconnected successfully, false otherwise.
     */
    public boolean disconnect() {
        markInvokeMethod("disconnect");
        if (context == null) {
            Log.w(TAG,"context is null");
            return false;
        }
        synchronized (locker) {
            if (!isBinded) {
                Log.w(TAG, "Dis service is not connecting with current process in disconnect");
                return false;
            }
            try {
                // unbindService does not deliver onServiceDisconnected, so state is reset here and
                // onDisconnect is not called.
                context.unbindService(disConnection);
                isBinded = false;
                disApi = null;
                return true;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException in disconnect");
            }
            return false;
        }
    }

    /**
     * Get the DIS version code.
     *
     * @return version code of dis service, return negative value if hasn't got the dis code.
     */
    public int getVersionCode() {
        markInvokeMethod("getVersionCode");
        if (disApi == null) {
            Log.w(TAG,"Dis service is not connecting with current process in getVersion");
            // -1 is returned both when not connected and when the remote call throws.
            return DIS_FAIL;
        }
        try {
            return disApi.getVersionCode();
        } catch (Exception e) {
            Log.e(TAG, "Exception in getVersionCode");
        }
        return DIS_FAIL;
    }

    /**
     * Inquire whether business app has connected to dis service.
     *
     * @return true if business app has connected to dis service, false for not.
     */
    public boolean hasConnected() {
        markInvokeMethod("hasConnected");
        // Logs on every call, unlike the decision client's hasConnected.
        return (disApi != null) && isBinded;
    }

    /**
     * Business can use this function to send log data to dis interaction service.
     *
     * @param DisLog dis log to send.
     * @return result from dis service, -1 for failure.
     */
    public int log(String DisLog) {
        markInvokeMethod("log");
        if (disApi == null) {
            Log.w(TAG, "Dis service is not connecting with current process in log");
            return DIS_FAIL;
        }
        // Null and empty strings are rejected locally, without a remote call.
        if (TextUtils.isEmpty(DisLog)) {
            Log.w(TAG, "Log data is null");
            return DIS_FAIL;
        }
        try {
            return disApi.log(DisLog);
        } catch (Exception e) {
            Log.e(TAG, "Exception in log");
        }
        return DIS_FAIL;
    }

    /**
     * Business call this function to send command to dis interaction service, and set callback to handle reply from
     * server or local timeout.
     *
     * @param preAction business pre-action before send command.
     * @param disCommand dis command data to send.
     * @param disCallback callback use to handle reply from server.
     * @param timeoutInMillis timeout interval of this command, in milliseconds.
     * @return result from dis service, -1 for failure.
     */
    public int sendCommand(int preAction, String disCommand, DisCallback disCallback,
            long timeoutInMillis) {
        markInvokeMethod("sendCommand");
        if (disApi == null) {
            Log.w(TAG, "Dis service is not connecting with current process in sendCommand");
            return DIS_FAIL;
        }
        /* The same reference can use as the key of hash map. */
        final String key = (disCallback != null) ? disCallback.toString() : null;
        // Wrapper given to the service. Removing the entry first stops the timeout task from
        // calling onTimeout after a result.
        final DisCallback innerCallback = new DisCallback() {
            @Override
            public void onResult(int analyzed, int result, String disReply) throws RemoteException {
                DisCallback resultCallback;
                synchronized (this) {
                    if (key != null) {
                        callbackLists.remove(key);
                    }
                    resultCallback = mResultCallback;
                }
                if (resultCallback != null) {
                    resultCallback.onResult(analyzed, result, disReply);
                }
            }
        };
        innerCallback.setResultCallback(disCallback);
        // There is no duplicate check: a callback already pending under the same key is replaced,
        // and its first result removes the shared entry.
        if (disCallback != null && timeoutInMillis > 0) {
            callbackLists.put(key, disCallback);
            Runnable deleteCallbackTask = new Runnable() {
                @Override
                public void run() {
                    // Clears and times out only if the entry is still present, so the task is a
                    // no-op after a result. A result arriving after the timeout is dropped.
                    DisCallback userCallback;
                    synchronized (innerCallback) {
                        userCallback = callbackLists.remove(key);
                        if (userCallback != null) {
                            innerCallback.clearResultCallback();
                        }
                    }
                    if (userCallback != null) {
                         userCallback.onTimeout();
                    }
                }
            };
            // Posted to the main looper and never cancelled.
            looperHandler.postDelayed(deleteCallbackTask, timeoutInMillis);
        }
        try {
            // Returns the service's own code; the reply to the command arrives later through
            // disCallback. On exception, the posted timeout still fires onTimeout.
            return disApi.sendCommand(preAction, disCommand, innerCallback);
        } catch (Exception e) {
            Log.e(TAG, "Exception in sendCommand");
        }
        return DIS_FAIL;
    }

}
