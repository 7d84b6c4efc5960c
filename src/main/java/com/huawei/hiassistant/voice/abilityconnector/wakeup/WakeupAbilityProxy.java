/*
 * Exposes a WakeupClientManager as a WakeupAbilityInterface and passes wakeup engine events to
 * whichever callback is registered. initWakeupEngine starts the manager with the shared
 * wakeupListener, whose onInit marks the engine ready. recycleWakeupEngine and destroy stop the
 * manager and clear that flag. destroy also swaps the callback back to a placeholder that only
 * logs warnings. Audio writes and connector init only log.
 */
package com.huawei.hiassistant.voice.abilityconnector.wakeup;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

/**
 * Wake up model adapter layer.
 *
 */
public class WakeupAbilityProxy implements WakeupAbilityInterface {
    public static final String TAG = "WakeupAbilityProxy";

    /**
     * Becomes true only when the engine reports onInit, not when initWakeupEngine is called.
     */
    public boolean isInitFinished = false;

    public WakeupAbilityInterface.Callback abilityCallback;

    public WakeupClientManager wakeupAbility;

    /**
     * Reads abilityCallback when each event arrives, so registering a new callback redirects later
     * events. The null check covers the public field being cleared from outside.
     */
    public BaseWakeupListener wakeupListener = new BaseWakeupListener() {
        @Override
        public void onError(int errorCode, String msg) {
            Optional.ofNullable(abilityCallback).ifPresent(callback -> callback.onError(errorCode, msg));
        }

        @Override
        public void onInit(String initResult) {
            // Set before forwarding, so the callback already sees isInitEngineFinished() return
            // true.
            isInitFinished = true;
            Optional.ofNullable(abilityCallback).ifPresent(callback -> callback.onInit(initResult));
        }

        @Override
        public void onWakeup(boolean wakeupResult, String wakeupInfo) {
            Optional.ofNullable(abilityCallback).ifPresent(callback -> callback.onWakeup(wakeupResult, wakeupInfo));
        }
    };

    public WakeupAbilityProxy() {
        KitLog.info(TAG, "WakeupAbilityProxy");
        // A logging placeholder is used instead of null, so events before registerCallback are
        // reported as unexpected rather than lost silently.
        abilityCallback = createPseudoCallback();
        wakeupAbility = new WakeupClientManager();
    }

    private WakeupAbilityInterface.Callback createPseudoCallback() {
        return new WakeupAbilityInterface.Callback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                KitLog.warn(TAG, "unexpected method call onError()");
            }

            @Override
            public void onInit(String engineType) {
                KitLog.warn(TAG, "unexpected method call onInit()");
            }

            @Override
            public void onWakeup(boolean result, String wakeupWord) {
                KitLog.warn(TAG, "unexpected method call onWakeup()");
            }

            @Override
            public void onRecycleWakeupEngine() {
                KitLog.warn(TAG, "unexpected method call onRecycleWakeupEngine()");
            }
        };
    }

    @Override
    public void destroy() {
        wakeupAbility.destroy();
        isInitFinished = false;
        // After the reset, a later event reaches only the placeholder, not the old registrant.
        abilityCallback = createPseudoCallback();
    }

    @Override
    public void initConnector() {
        KitLog.debug(TAG, "initConnector start");
    }

    @Override
    public boolean isInitEngineFinished() {
        return isInitFinished;
    }

    @Override
    public void registerCallback(WakeupAbilityInterface.Callback callback) {
        // Null is rejected, and the previous callback, possibly the placeholder, stays in place.
        if (callback == null) {
            KitLog.warn(TAG, "registerLister null");
            return;
        }
        abilityCallback = callback;
    }

    @Override
    public void initWakeupEngine(Intent intent) {
        // Failures such as a missing permission or an existing client come back through
        // wakeupListener.onError, not as a return value.
        wakeupAbility.startWakeup(intent, wakeupListener);
    }

    @Override
    public void writeAudio(byte[] wakeupAudio) {
        KitLog.debug(TAG, "writeAudio");
    }

    @Override
    public void recycleWakeupEngine() {
        // Unlike destroy, this keeps the registered callback, so the engine can be started again
        // for the same caller.
        wakeupAbility.stopWakeup();
        isInitFinished = false;
    }
}
