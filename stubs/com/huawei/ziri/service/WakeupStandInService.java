/*
 * Stand-in for the system wake-up service of the device maker's voice assistant app (package
 * com.huawei.vassistant, action com.huawei.wakeup.services.WakeupService), which is not on this
 * machine. A plain service that lets the client code bind and run: its binder pool hands out the
 * event interface (type 2), which keeps each client's listener and reports it initialized. It hears
 * nothing: no wake-up events are raised.
 */
package com.huawei.ziri.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WakeupStandInService extends Service {
    /**
     * The type of the event interface in the binder pool.
     */
    public static final int INTERFACE_TYPE_EVENT = 2;

    private final Map<String, IWakeupEventListener> listeners = new ConcurrentHashMap<>();

    private final IWakeupEventInterface.Stub eventInterface = new IWakeupEventInterface.Stub() {
        @Override
        public void initWakeupEventListener(String clientId, Intent intent, IWakeupEventListener listener,
                IBinder token) throws RemoteException {
            if (clientId == null || listener == null) {
                return;
            }
            listeners.put(clientId, listener);
            listener.onInit();
        }

        @Override
        public void recycle(String clientId, String packageName) {
            if (clientId != null) {
                listeners.remove(clientId);
            }
        }
    };

    private final IWakeupInterfacePool.Stub pool = new IWakeupInterfacePool.Stub() {
        @Override
        public IBinder getInterface(int type) {
            return type == INTERFACE_TYPE_EVENT ? eventInterface : null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return pool;
    }
}
