/*
 * Owns at most one WakeupClient per instance and guards its creation and teardown with a static
 * lock. Both start and stop first check that the assistant app either predates the wakeup
 * permission or has been granted it. Starting reports refusals through the listener's onError,
 * while stopping only logs.
 */
package com.huawei.hiassistant.voice.abilityconnector.wakeup;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PackageUtil;

import java.util.Optional;

public class WakeupClientManager {
    /**
     * Static, so all manager instances synchronize on it, although wakeupClient itself belongs to
     * each instance.
     */
    public static final Object lock = new Object();

    public WakeupClient wakeupClient;

    private boolean checkPermission() {
        // With no app context the check fails, so neither start nor stop proceeds.
        return Optional.ofNullable(IAssistantConfig.getInstance().getAppContext()).map((context) -> {
            int versionCode = PackageUtil.getAppVersionCode(context, "com.huawei.vassistant");
            // older assistant versions do not require the wakeup permission
            if (versionCode < 11006200) {
                return true;
            }
            // checkSelfPermission returns 0 for a granted permission, so this is true only when it
            // is granted.
            return !(context.checkSelfPermission("com.huawei.hiai.wakeup.permission.USE_WAKEUP") != 0);
        }).orElse(false);
    }

    /**
     * start wakeup
     *
     * @param intent intent for server
     * @param wakeupListener wakeup listener
     */
    public void startWakeup(Intent intent, @NonNull BaseWakeupListener wakeupListener) {
        if (!checkPermission()) {
            KitLog.warn("WakeupAbility", "no permission");
            // Code -7 tells the listener the permission check failed. No client is created.
            wakeupListener.onError(-7, "no permission");
            return;
        }
        synchronized (lock) {
            if (wakeupClient == null) {
                wakeupClient = new WakeupClient(IAssistantConfig.getInstance().getAppContext());
                // On a failed start, the half-made client is stopped and dropped, so a later call
                // can try again instead of getting error -8.
                if (!wakeupClient.startWakeup(intent, wakeupListener)) {
                    wakeupClient.stopWakeup();
                    wakeupClient = null;
                }
            } else {
                // A second start while a client exists is refused with -8, so stopWakeup must run
                // first.
                wakeupListener.onError(-8, "wakeup client already exist");
            }
        }
    }

    /**
     * destroy
     */
    public void destroy() {
        stopWakeup();
    }

    public void stopWakeup() {
        // Without permission the existing client, if any, is kept, so a later startWakeup still
        // gets -8.
        if (!checkPermission()) {
            KitLog.warn("WakeupAbility", "no permission");
            return;
        }
        synchronized (lock) {
            if (wakeupClient != null) {
                // The field is nulled only after both teardown calls, all under the lock, so a
                // concurrent start on this instance cannot see a half-released client.
                wakeupClient.recycleInterface();
                wakeupClient.stopWakeup();
                wakeupClient = null;
            }
        }
    }
}
