/*
 * Forwards task calls from one shared manager to a task service reached over Binder. A caller
 * first passes the core service binder to setCoreService. After that, checkSupport, prepare,
 * process, release and stop each ask the core service for a task binder and wrap it. Each then
 * runs the matching remote method with the incoming caller's Binder identity cleared. Missing
 * services and RemoteExceptions are only logged, so callers get null from checkSupport and no
 * signal at all from the other calls.
 */
package com.huawei.hiai.pdk.distributed.task;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.pluginservice.IAiResultCallback;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.Optional;

public class TaskCoreManager {
    public static final String TAG = "TaskCoreManager";

    /**
     * Stays null until setCoreService runs; while it is null, getTaskCore yields empty and every
     * operation logs an error and returns without a remote call.
     */
    public ICoreService mCoreService;

    private TaskCoreManager() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation builds it exactly once even with concurrent callers.
     */
    private static final class InstanceHolder {
        public static final TaskCoreManager INSTANCE = new TaskCoreManager();
    }

    public static TaskCoreManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A later call replaces the stored service, so all following operations go to the new one.
     */
    public void setCoreService(IBinder coreService) {
        mCoreService = ICoreService.Stub.asInterface(coreService);
    }

    public Bundle checkSupport(Bundle bundle) {
        Bundle result = null;
        ITaskCore taskCore = getTaskCore().orElse(null);
        if (taskCore == null) {
            HiAILog.e(TAG, "checkSupport taskCore is null");
            return null;
        }
        try {
            // While identity is cleared, Binder.getCallingUid and getCallingPid report this
            // process during the remote call; the finally block restores the caller's identity
            // even when the call throws.
            final long identity = Binder.clearCallingIdentity();
            try {
                result = taskCore.checkSupport(bundle);
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "checkSupport " + e.getMessage());
        }
        return result;
    }

    public void prepare(Bundle bundle, IAiResultCallback callback) {
        ITaskCore taskCore = getTaskCore().orElse(null);
        if (taskCore == null) {
            HiAILog.e(TAG, "prepare taskCore is null");
            return;
        }
        try {
            final long identity = Binder.clearCallingIdentity();
            try {
                taskCore.prepare(bundle, callback);
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "prepare " + e.getMessage());
        }
    }

    public void process(Bundle bundle, IAiResultCallback callback) {
        ITaskCore taskCore = getTaskCore().orElse(null);
        if (taskCore == null) {
            HiAILog.e(TAG, "process taskCore is null");
            return;
        }
        try {
            final long identity = Binder.clearCallingIdentity();
            try {
                taskCore.process(bundle, callback);
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "process " + e.getMessage());
        }
    }

    public void release(Bundle bundle, IAiResultCallback callback) {
        ITaskCore taskCore = getTaskCore().orElse(null);
        if (taskCore == null) {
            HiAILog.e(TAG, "release taskCore is null");
            return;
        }
        try {
            final long identity = Binder.clearCallingIdentity();
            try {
                taskCore.release(bundle, callback);
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "release " + e.getMessage());
        }
    }

    public void stop(Bundle bundle, IAiResultCallback callback) {
        ITaskCore taskCore = getTaskCore().orElse(null);
        if (taskCore == null) {
            HiAILog.e(TAG, "stop taskCore is null");
            return;
        }
        try {
            final long identity = Binder.clearCallingIdentity();
            try {
                taskCore.stop(bundle, callback);
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "stop " + e.getMessage());
        }
    }

    /**
     * Asks the core service on every operation instead of caching, so each call uses whatever task
     * binder the core service returns at that moment, and the lookup is an extra remote round
     * trip.
     */
    private Optional<ITaskCore> getTaskCore() {
        if (mCoreService != null) {
            try {
                final long identity = Binder.clearCallingIdentity();
                IBinder binder;
                try {
                    binder = mCoreService.getTaskServiceBinder();
                } finally {
                    Binder.restoreCallingIdentity(identity);
                }
                // Optional.ofNullable turns a null wrapper into an empty Optional, which the
                // operations unwrap with orElse(null) and treat like a missing service.
                return Optional.ofNullable(ITaskCore.Stub.asInterface(binder));
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getTaskCore " + e.getMessage());
            }
        }
        return Optional.empty();
    }
}
