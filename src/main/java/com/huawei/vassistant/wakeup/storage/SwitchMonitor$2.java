package com.huawei.vassistant.wakeup.storage;

import android.net.Uri;
import android.provider.Settings;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.wakeup.util.Logger;

/**
 * drivemode_state
 */
public class SwitchMonitor$2 implements SwitchMonitor.SystemContentObserver.Content {
    /**
     * Monitor
     */
    public SwitchMonitor monitor;

    /**
     * uri
     */
    @Override
    public Uri getUri() {
        return Settings.Secure.getUriFor("drivemode_state");
    }

    /**
     * update
     */
    @Override
    public SwitchMonitor.SystemContentObserver.Content update() {
        int drivemodeState = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                "drivemode_state", 0);
        Logger.info("SystemContentCache", "update drivemode_state into " + drivemodeState);
        // The cache is written before the message is posted, so a receiver reading it sees the new
        // state.
        SwitchMonitor.getValues(this.monitor).put("drivemode_state", drivemodeState);
        // Only exactly 1 means enter; 0, unset or any other value posts exit, and a message goes
        // out on every change notification.
        VaMessageBus.postMessage(PhoneUnitName.WAKEUP,
                new VaMessage(drivemodeState == 1 ? PhoneEvent.ENTER_DRIVEMODE :
                        PhoneEvent.EXIT_DRIVEMODE));
        return this;
    }
}
