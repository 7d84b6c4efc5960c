/*
 * On the boot-completed broadcast, starts the update service when a wakeup model file exists, or
 * when sound trigger is enabled together with third-party wakeup. Other actions are only logged,
 * and intents from a different calling uid are dropped.
 */
package com.huawei.vassistant.wakeup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Process;

import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Drops broadcasts whose calling uid differs from this process's uid, before the action is
        // even read.
        if (Binder.getCallingUid() != Process.myUid()) {
            Logger.warn("BootCompletedReceiver", "uid check failed");
            return;
        }

        String action = intent.getAction();
        Logger.info("BootCompletedReceiver", "onReceive:" + action);

        // Only the boot-completed action is acted on; any other action reaching here is logged and
        // ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // after reboot, if region wakeup is on, start update service.
            if (WakeupUtils.isModelFileExists() || (RegionWakeupUtils.isSoundTriggerEnabled()
                    && RegionWakeupUtils.isThirdPartyWakeup())) {
                Logger.info("BootCompletedReceiver", "start UpdateService");
                RegionWakeupUtils.startUpdateService(context, "", 0);
            }
        }
    }
}
