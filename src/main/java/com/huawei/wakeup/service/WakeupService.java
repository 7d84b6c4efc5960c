/*
 * Hosts the wakeup processor inside an Android service. The processor is picked when the service
 * object is built. onCreate then marks the process foreground and hands the processor the
 * application context, and onDestroy undoes both. A detection reaches onStartCommand as an intent
 * carrying a session id, which must pass a few checks before it goes to the processor's
 * onPhraseDetected. Clients binding to the service get one pool stub whose getInterface(type)
 * forwards to the processor's getInterface, so the processor decides which binder, if any, each
 * type returns.
 */
package com.huawei.wakeup.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.iassistant.wakeup.IWakeupInterfacePool;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupUtils;
import com.huawei.wakeup.service.processor.BaseProcessor;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.UUID;

public class WakeupService extends Service {
    private static final String TAG = "WakeupService";

    public static final UUID modelUuid = UUID.fromString("7dc67ab3-eab6-4e34-b62a-f4fa3788092a");
    public static final UUID vendorUuid = UUID.fromString("9604792d-83cf-4f35-b346-25e3b7b8097b");

    /**
     * Created lazily on the first bind and then reused, so every later bind receives the same
     * stub.
     */
    public IWakeupInterfacePool mInterfacePool;

    public BaseProcessor mProcessor = BaseProcessor.newInstance();

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind");
        if (mInterfacePool == null) {
            mInterfacePool = new WakeupInterfacePoolImpl(this);
        }
        return mInterfacePool.asBinder();
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate begin");
        super.onCreate();

        WakeupUtils.setProcessForeground(true);
        mProcessor.create(getApplicationContext());

        Logger.info(TAG, "onCreate end");
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy begin");
        super.onDestroy();
        WakeupUtils.setProcessForeground(false);
        if (mProcessor != null) {
            mProcessor.destroy();
        }
        Logger.info(TAG, "onDestroy end");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand() called with: intent =" + intent);
        // Each early exit below re-arms the sound trigger before returning. Every path returns
        // START_NOT_STICKY, so the system is not asked to recreate the service after it is killed.
        if (SystemPropertiesEx.getBoolean("sys.super_power_save", false)) {
            Logger.warn(TAG, "power saving mode, wakeup not allowed");
            WakeupUtils.activateSoundTrigger(true);
            return START_NOT_STICKY;
        }

        // A missing extra yields the default -1, so both an absent id and 0 are rejected here.
        int sessionId = SecureIntentUtil.getIntExtra(intent, "session_id", -1);
        if (sessionId <= 0) {
            Logger.warn(TAG, "invalid session id " + sessionId);
            WakeupUtils.activateSoundTrigger(true);
            return START_NOT_STICKY;
        }

        if (mProcessor == null) {
            Logger.error(TAG, "null service");
            WakeupUtils.activateSoundTrigger(true);
            return START_NOT_STICKY;
        }

        // Re-arm the sound trigger when the processor rejects the detected phrase.
        if (!mProcessor.onPhraseDetected(sessionId)) {
            WakeupUtils.activateSoundTrigger(true);
        }

        return START_NOT_STICKY;
    }

    /**
     * Holds the service only weakly, so a remote client keeping this stub does not keep the
     * service reachable; once the service is collected, getInterface returns null.
     */
    private static class WakeupInterfacePoolImpl extends IWakeupInterfacePool.Stub {
        public WeakReference<WakeupService> mRef;

        public WakeupInterfacePoolImpl(@NonNull WakeupService ref) {
            mRef = new WeakReference<>(ref);
        }

        @Nullable
        @Override
        public IBinder getInterface(int type) {
            Logger.info(TAG, "getInterface " + type);
            return Optional.ofNullable(mRef.get()).map(wakeupService -> {
                BaseProcessor processor = getProcessor(wakeupService);
                return processor.getInterface(type);
            }).orElse(null);
        }
    }

    public static BaseProcessor getProcessor(WakeupService wakeupService) {
        return wakeupService.mProcessor;
    }
}
