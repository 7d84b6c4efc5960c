package com.huawei.vassistant.wakeup.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phoneaction.oneshot.OneShotInterface;
import com.huawei.vassistant.wakeup.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection from the wake-up side to the assistant's OneShotService. connect binds it with the
 * wake-up intent (OneShotService handles that intent's command in onBind); dispatchCommand hands
 * later commands to its OneShotInterface, queued until the binding is up.
 */
public class AssistantConnection {
    private static final String TAG = "AssistantConnection";

    private static final AssistantConnection INSTANCE = new AssistantConnection();

    private final Object lock = new Object();

    private final List<Intent> pendingCommands = new ArrayList<>();

    private OneShotInterface oneShot;

    private boolean isBinding = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, "onServiceConnected");
            List<Intent> commands;
            synchronized (lock) {
                oneShot = OneShotInterface.Stub.asInterface(service);
                isBinding = false;
                commands = new ArrayList<>(pendingCommands);
                pendingCommands.clear();
            }
            for (Intent command : commands) {
                dispatchCommand(command);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG, "onServiceDisconnected");
            synchronized (lock) {
                oneShot = null;
            }
        }
    };

    private AssistantConnection() {
    }

    public static AssistantConnection getInstance() {
        return INSTANCE;
    }

    /**
     * Binds OneShotService with the given intent; when it is bound already, the intent is
     * dispatched as a command instead.
     *
     * @param intent intent of OneShotService carrying the command
     */
    public void connect(Intent intent) {
        synchronized (lock) {
            if (oneShot != null || isBinding) {
                Logger.info(TAG, "already connected");
            } else {
                Context context = AppConfig.getAppContext();
                isBinding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                Logger.info(TAG, "bind assistant: " + isBinding);
                return;
            }
        }
        dispatchCommand(intent);
    }

    /**
     * Hands a command to OneShotService; kept until the service is connected.
     *
     * @param intent intent carrying the command
     */
    public void dispatchCommand(Intent intent) {
        OneShotInterface service;
        synchronized (lock) {
            service = oneShot;
            if (service == null) {
                Logger.info(TAG, "not connected, pending command");
                pendingCommands.add(intent);
                return;
            }
        }
        try {
            service.notifyOnWakeupCommand(intent);
        } catch (RemoteException e) {
            Logger.error(TAG, "dispatchCommand RemoteException");
        }
    }
}
