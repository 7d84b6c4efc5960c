/*
 * Serves only the proxy binder, creating it on create and dropping it on destroy. Each detected
 * phrase goes to the shared proxy manager, which tells the registered clients about it. On destroy
 * the manager's recording engine and all of its clients are released.
 */
package com.huawei.wakeup.service.processor;

import android.content.Context;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.wakeup.proxy.ProxyManager;
import com.huawei.wakeup.service.binder.WakeupBinder;
import com.huawei.wakeup.service.binder.WakeupProxyBinder;

/**
 * Processor of the Yandex vendor: serves only the PROXY binder, and hands each detected phrase to
 * the third-party assistant registered through it.
 */
public class YandexWakeupProcessor extends BaseProcessor {
    private static final String TAG = "YandexWakeupProcessor";

    public WakeupBinder mBinder;

    @Override
    public void create(@NonNull Context context) {
        Logger.info(TAG, "create");
        super.create(context);
        // The binder is given this processor, so it can reach the processor's context.
        mBinder = new WakeupProxyBinder(this);
    }

    @Override
    public void destroy() {
        Logger.info(TAG, "destroy");
        if (getContext() != null) {
            // Stops any recording engine and drops every registered client before the processor
            // lets go of its binder.
            ProxyManager.getInstance(getContext()).release();
        }
        mBinder = null;
        super.destroy();
    }

    @Nullable
    @Override
    public IBinder getInterface(int type) {
        // Any other binder type, or any call after destroy, gets null.
        if (type == WakeupBinder.PROXY && mBinder != null) {
            return mBinder.getInterface(getContext());
        }
        return null;
    }

    @Override
    public void reset() {
        // Only logs; there is no state here to reset.
        Logger.info(TAG, "reset");
    }

    @Override
    public boolean onPhraseDetected(int sessionId) {
        Logger.info(TAG, "onPhraseDetected, sessionId is " + sessionId);
        // Reports false when there is no context or the sound trigger is not ready.
        if (getContext() == null || !ProxyManager.isWakeupSupported(getContext())) {
            return false;
        }
        // True only if at least one registered client was told of the phrase.
        return ProxyManager.getInstance(getContext()).onWakeup(sessionId);
    }
}
