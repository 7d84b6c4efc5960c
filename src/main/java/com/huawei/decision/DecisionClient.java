package com.huawei.decision;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;

import com.huawei.common.service.IDecision;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Define client function for connect to or disconnect from decision service.
 */
public final class DecisionClient {
    public static final String TAG = "DecisionClient";

    public static final String CATEGORY_KEY = "category";

    public static final String ID_KEY = "id";

    public static final int NO_TIMEOUT = -1;

    public static final int OPER_SUCCESS = 0;

    public static final String SDK_VERSION = "1.0.0";

    /**
     * Pending callbacks keyed by callback.toString(). Only those registered with a positive
     * timeout are stored. The map is written from the main looper and from binder threads, hence
     * the concurrent map.
     */
    public ConcurrentHashMap<String, DecisionCallback> callbackLists = new ConcurrentHashMap<>();

    public Context context;

    public String callingPkgName;

    /**
     * Stays null when constructed with a null context. postDelayed is reached only after connect
     * has set decisionApi, and connect needs a context.
     */
    public Handler looperHandler = null;

    public ServiceConnectCallback connectCallback;

    public final Object locker = new Object();

    /**
     * Set true as soon as bindService succeeds, before onServiceConnected delivers decisionApi;
     * hasConnected needs both.
     */
    public volatile boolean isBinded;

    public volatile IDecision decisionApi = null;

    /**
     * onServiceDisconnected clears decisionApi when the service process goes away; the binding is
     * still held until disconnect. A plain unbindService
     * does not trigger it, so disconnect resets the fields itself.
     */
    public ServiceConnection decisionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG,"connected.");
            isBinded = true;
            decisionApi = IDecision.Stub.asInterface(iBinder);
            if (connectCallback != null) {
                connectCallback.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            decisionApi = null;
            Log.i(TAG,"disconnect.");
            if (connectCallback != null) {
                connectCallback.onDisconnect();
            }
        }
    };

    /**
     * Construct function to create client instance which need application context.
     *
     * @param context context of application.
     */
    public DecisionClient(Context context) {
        // A null context leaves the client inert: connect and disconnect return false, and every
        // other call fails because decisionApi is never set.
        if (context == null) {
            Log.w(TAG, "context is null in construct method");
            return;
        }
        this.context = context;
        callingPkgName = context.getPackageName();
        looperHandler = new Handler(context.getMainLooper());
        Log.i(TAG,"version is " + SDK_VERSION);
    }

    /**
     * Connect to decision service.
     *
     * @param connectCallback callback to handle connect result.
     * @return true if connect service successfully, otherwise return false.
     */
    public boolean connect(ServiceConnectCallback connectCallback) {
        markInvokeMethod("connect");
        // Returns false once connected, but true below while bound and still waiting for
        // onServiceConnected.
        if (context == null || decisionApi != null) {
            Log.w(TAG, "context is null or disApi is not null");
            return false;
        }
        // The lock keeps two concurrent connect calls from binding twice.
        synchronized (locker) {
            if (isBinded) {
                Log.w(TAG, "DIS service has been bound, no need to rebind");
                return isBinded;
            }
            // Stored before binding so onConnect can be delivered when the connection arrives.
            this.connectCallback = connectCallback;
            Intent decisionIntent = new Intent();
            decisionIntent.setPackage("com.huawei.recsys");
            decisionIntent.setAction("com.huawei.recsys.decision.action.BIND_DECISION_SERVICE");
            decisionIntent.setComponent(
                    new ComponentName(
                            "com.huawei.recsys",
                            "com.huawei.common.service.Decision"
                    )
            );
            // A SecurityException leaves isBinded false, so the method returns false.
            try {
                isBinded = context.bindService(decisionIntent, decisionConnection, Context.BIND_AUTO_CREATE);
                Log.i(TAG, "ret = " + isBinded);
            } catch (SecurityException e) {
                Log.e(TAG, "SecurityException in bindService");
            }
            return isBinded;
        }
    }

    /**
     * Business unbind from decision service.
     *
     * @return true if disconnect successfully, otherwise return false.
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
            // isBinded and decisionApi are reset only when unbindService succeeds;
            // connectCallback.onDisconnect is not called on this path.
            try {
                context.unbindService(decisionConnection);
                isBinded = false;
                decisionApi = null;
                return true;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException in disconnect");
            }
            return false;
        }
    }

    private void markInvokeMethod(String functionName) {
        String logMsg = String.format(Locale.ENGLISH, "call %s, caller is %s", functionName, callingPkgName);
        Log.d(TAG, logMsg);
    }

    /**
     * Inquire if business can connect to decision service.
     *
     * @return true if business has connected to decision service, otherwise return false.
     */
    public boolean hasConnected() {
        // False in the gap between a successful bindService and onServiceConnected.
        return (decisionApi != null) && isBinded;
    }

    /**
     * Business can call this interface to insert data into decision engine.
     *
     * @param category category of data to insert, normally keep same as id.
     * @return true if data is inserted successfully, otherwise return false.
     */
    public boolean insertBusinessData(String category) {
        // id is sent as "" and category goes in as a separate key.
        return insertBusinessData(category, (String) null);
    }

    /**
     * Business can call this interface to insert data into decision engine.
     *
     * @param category category of data to insert, normally keep same as id.
     * @param context inserted data's context information.
     * @return true if data is inserted successfully, otherwise return false.
     */
    public boolean insertBusinessData(String category, Map<String, Object> context) {
        return insertBusinessData(category, null, context);
    }

    /**
     * Business can call this interface to insert category data with id into decision engine.
     *
     * @param category data category.
     * @param id data id.
     * @return true if data is inserted successfully, otherwise return false.
     */
    public boolean insertBusinessData(String category, String id) {
        return insertBusinessData(category, id, (Map<String, Object>) null);
    }

    /**
     * Business can call this interface to insert category data with id into decision engine.
     *
     * @param category data category.
     * @param id data id.
     * @param data business data.
     * @return true if data is inserted successfully, otherwise return false.
     */
    public boolean insertBusinessData(String category, String id, Map<String, Object> data) {
        markInvokeMethod("insertBusinessData");
        if (decisionApi == null) {
            return false;
        }
        // Same layout as getExtras: id and category are written after the caller's data, so they
        // override any "id" or "category" key in it.
        Map<String, Object> insertData = new ArrayMap<>();
        if (data != null) {
            insertData.putAll(data);
        }
        insertData.put(ID_KEY, id != null ? id : "");
        if (category != null && !category.equals(id)) {
            insertData.put(CATEGORY_KEY, category);
        }
        try {
            // Any exception, including a RemoteException from a dead service, yields false.
            return decisionApi.insertBusinessData(insertData) == OPER_SUCCESS;
        } catch (Exception e) {
            Log.e(TAG, "Exception in insertBusinessData");
        }
        return false;
    }

    /**
     * Business can remove the inserted data from decision engine.
     *
     * @param category category of inserted data.
     * @return true if data is removed successfully, otherwise return false.
     */
    public boolean removeBusinessData(String category) {
        return removeBusinessData(category, (String) null);
    }

    /**
     * Business can remove the inserted data from decision engine.
     *
     * @param category category of inserted data.
     * @param id id of inserted data.
     * @return true if data is removed successfully, otherwise return false.
     */
    public boolean removeBusinessData(String category, String id) {
        markInvokeMethod("removeBusinessData");
        if (decisionApi == null) {
            return false;
        }
        try {
            // Unlike insert, a null category or id is passed to the service unchanged.
            return decisionApi.removeBusinessData(category, id) == OPER_SUCCESS;
        } catch (Exception e) {
            Log.e(TAG, "Exception in removeBusinessData");
        }
        return false;
    }

    /**
     * Business can call this interface to execute an event.
     *
     * @param event event to be executed.
     * @return true if executed successfully, otherwise return false.
     */
    public boolean executeEvent(String event) {
        return executeEvent(event, (Map<String, Object>) null);
    }

    /**
     * Business can call this interface to execute an event with context.
     *
     * @param event event to be executed.
     * @param context event context information.
     * @return true if executed successfully, otherwise return false.
     */
    public boolean executeEvent(String event, Map<String, Object> context) {
        return executeEvent(event, context, null);
    }

  /**
   * Business can call this interface to execute an event with callback to handle result.
   *
   * @param event event to be executed.
   * @param callback callback to handle execute result.
   * @return true if executed successfully, otherwise return false.
   */
    public boolean executeEvent(String event, DecisionCallback callback) {
        return executeEvent(event, (Map<String, Object>) null, callback);
    }

    /**
     * Business can call this interface to execute an event with callback to handle result.
     *
     * @param event event to be executed.
     * @param context event context information.
     * @param callback callback to handle execute result.
     * @return true if executed successfully, otherwise return false.
     */
    public boolean executeEvent(String event, Map<String, Object> context, DecisionCallback callback) {
        return executeEvent(event, context, callback, NO_TIMEOUT);
    }

    /**
     * Business can call this interface to execute an event with callback to handle result or timeout.
     *
     * @param event event to be executed.
     * @param callback callback to handle execute result.
     * @param timeoutInMillis callback timeout, in milliseconds.
     * @return true if executed successfully.
     */
    public boolean executeEvent(String event, DecisionCallback callback, long timeoutInMillis) {
        return executeEvent(event, null, null, callback, timeoutInMillis);
    }

    /**
     * Business can call this interface to execute an event with callback to handle result or timeout.
     *
     * @param event event to execute.
     * @param context event context information.
     * @param callback callback to handle execute result.
     * @param timeoutInMillis callback timeout, in milliseconds.
     * @return true if executed successfully.
     */
    public boolean executeEvent(String event, Map<String, Object> context, DecisionCallback callback, long timeoutInMillis) {
        return executeEvent(event, null, context, callback, timeoutInMillis);
    }

    /**
     * Business can call this interface to execute an event.
     *
     * @param category event's category.
     * @param id event's id.
     * @return true if executed successfully.
     */
    public boolean executeEvent(String category, String id) {
        return executeEvent(category, id, (Map<String, Object>) null);
    }

    /**
     * Business can call this interface to execute an event.
     *
     * @param category event's category.
     * @param id event's id.
     * @param context event context information.
     * @return true if executed successfully.
     */
    public boolean executeEvent(String category, String id, Map<String, Object> context) {
        return executeEvent(category, id, context, null);
    }

    /**
     * Business can call this interface to execute an event with callback to handle result.
     *
     * @param category event's category.
     * @param id event's id.
     * @param callback callback to handle execute result.
     * @return true if executed successfully.
     */
    public boolean executeEvent(String category, String id, DecisionCallback callback) {
        return executeEvent(category, id, (Map<String, Object>) null, callback);
    }

    /**
     * Business can call this interface to execute an event with callback to handle result or timeout.
     *
     * @param category event's category.
     * @param id event's id.
     * @param callback callback to handle execute result.
     * @param timeoutInMillis callback timeout, in milliseconds.
     * @return true if executed successfully.
     */
    public boolean executeEvent(String category, String id, DecisionCallback callback, long timeoutInMillis) {
        return executeEvent(category, id, (Map<String, Object>) null, callback, timeoutInMillis);
    }

    /**
     * Business can call this interface to execute an event with callback to handle result.
     *
     * @param category event's category.
     * @param id event's id.
     * @param context event context information.
     * @param callback callback to handle execute result.
     * @return true if executed successfully.
     */
    public boolean executeEvent(String category, String id, Map<String, Object> context, DecisionCallback callback) {
        return executeEvent(category, id, context, callback, NO_TIMEOUT);
    }

    /**
     * Business can call this interface to execute event with callback to handle result or timeout.
     *
     * @param category event's category.
     * @param id event's id.
     * @param context event context information.
     * @param callback callback to handle execute result.
     * @param timeoutInMillis callback timeout, in milliseconds.
     * @return true if executed successfully.
     */
    public boolean executeEvent(String category, String id, Map<String, Object> context, DecisionCallback callback,
            long timeoutInMillis) {
        markInvokeMethod("executeEvent");
        if (decisionApi == null) {
            return false;
        }
        // The key is the callback's toString(), so callbacks with equal toString() share one slot.
        final String key = (callback != null) ? callback.toString() : null;
        // A callback still waiting on its timeout is rejected. Without a timeout it is never
        // stored, so reuse is not caught here.
        if (key != null && callbackLists.get(key) != null) {
            Log.e(TAG, "The same event in calllist " + category);
            return false;
        }
        // Wrapper sent to the service. It drops the pending entry so the timeout task will not
        // fire onTimeout, then forwards to the user callback if one is still attached.
        final DecisionCallback innerCallback = new DecisionCallback() {
            @Override
            public void onResult(Map result) throws RemoteException {
                if (key != null) {
                    callbackLists.remove(key, this);
                }
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        };
        innerCallback.setResultCallback(callback);
        Map<String, Object> extras = DecisionClient.getExtras(category, id, context);
        // A timeout applies only with a callback and a positive value. NO_TIMEOUT (-1) or 0 waits
        // indefinitely and stores nothing.
        if (callback != null && timeoutInMillis > 0) {
            callbackLists.put(key, innerCallback);
            Runnable deleteCallbackTask = new Runnable() {
                @Override
                public void run() {
                    // Detached first, so a result arriving after the timeout is not passed on. If
                    // the result came earlier, the entry is already gone and onTimeout is skipped.
                    innerCallback.clearResultCallback();
                    if (callbackLists.remove(key, innerCallback)) {
                        callback.onTimeout();
                    }
                }
            };
            // Runs on the main looper and is not cancelled when the result arrives; the empty map
            // entry makes it a no-op then.
            looperHandler.postDelayed(deleteCallbackTask, timeoutInMillis);
        }
        // If this throws, the pending entry is dropped so the posted timeout task does nothing.
        try {
            decisionApi.executeEvent(extras, innerCallback);
        } catch (Exception e) {
            Log.e(TAG, "Exception in execute event");
            if (key != null) {
                callbackLists.remove(key, innerCallback);
            }
            return false;
        }
        // true only means the request reached the service; the result comes through the callback.
        return true;
    }

    /**
     * Category is omitted only when it equals id. ("music","music",null) gives {id:"music"};
     * ("music",null,null) gives {id:"", category:"music"}.
     */
    public static ArrayMap<String, Object> getExtras(String category, String id, Map<String, Object> context) {
        ArrayMap<String, Object> extras = new ArrayMap<>();
        if (context != null) {
            extras.putAll(context);
        }
        extras.put(ID_KEY, id != null ? id : "");
        if (category != null && !category.equals(id)) {
            extras.put(CATEGORY_KEY, category);
        }
        return extras;
    }
 }
