package com.huawei.vassistant.wakeup.storage;

import android.net.Uri;
import android.provider.Settings;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.wakeup.util.Logger;

/**
 * huawei_bluetooth_has_private_vr
 */
public class SwitchMonitor$5 implements SwitchMonitor.SystemContentObserver.Content {
    /**
     * Monitor
     */
    public SwitchMonitor monitor;

    /**
     * uri
     */
    @Override
    public Uri getUri() {
        return Settings.Secure.getUriFor("huawei_bluetooth_has_private_vr");
    }

    /**
     * update
     */
    @Override
    public SwitchMonitor.SystemContentObserver.Content update() {
        // Read from the Secure table; an unset value caches as 0, and the raw int is stored, not a
        // boolean.
        int isPrivateVr = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                "huawei_bluetooth_has_private_vr", 0);
        Logger.info("SystemContentCache",
                "update huawei_bluetooth_has_private_vr into " + isPrivateVr);
        SwitchMonitor.getValues(this.monitor).put("huawei_bluetooth_has_private_vr", isPrivateVr);
        return this;
    }
}
