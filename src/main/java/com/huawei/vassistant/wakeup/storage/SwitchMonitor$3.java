package com.huawei.vassistant.wakeup.storage;

import android.net.Uri;
import android.provider.Settings;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.wakeup.util.Logger;

/**
 * hicar_running_status
 */
public class SwitchMonitor$3 implements SwitchMonitor.SystemContentObserver.Content {
    /**
     * Monitor
     */
    public SwitchMonitor monitor;

    /**
     * uri
     */
    @Override
    public Uri getUri() {
        return Settings.Global.getUriFor("hicar_running_status");
    }

    /**
     * update
     */
    @Override
    public SwitchMonitor.SystemContentObserver.Content update() {
        // Read from the Global table, unlike the Secure keys; an unset value is cached as 0.
        int hicarStatus = Settings.Global.getInt(AppConfig.getAppContext().getContentResolver(),
                "hicar_running_status", 0);
        Logger.info("SystemContentCache", "update hicar_running_status into " + hicarStatus);
        SwitchMonitor.getValues(this.monitor).put("hicar_running_status", hicarStatus);
        return this;
    }
}
