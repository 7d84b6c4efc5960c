package com.huawei.vassistant.wakeup.storage;

import android.net.Uri;
import android.provider.Settings;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.wakeup.util.Logger;

/**
 * vr_headset_status
 */
public class SwitchMonitor$4 implements SwitchMonitor.SystemContentObserver.Content {
    /**
     * Monitor
     */
    public SwitchMonitor monitor;

    /**
     * uri
     */
    @Override
    public Uri getUri() {
        return Settings.System.getUriFor("vr_headset_status");
    }

    /**
     * update
     */
    @Override
    public SwitchMonitor.SystemContentObserver.Content update() {
        // Read from the System table rather than Secure; an unset value is cached as 0.
        int vrHeadsetStatus = Settings.System.getInt(AppConfig.getAppContext().getContentResolver(),
                "vr_headset_status", 0);
        Logger.info("SystemContentCache", "update vr_headset_status into " + vrHeadsetStatus);
        SwitchMonitor.getValues(this.monitor).put("vr_headset_status", vrHeadsetStatus);
        return this;
    }
}
