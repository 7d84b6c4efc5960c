package com.huawei.vassistant.wakeup.storage;

import android.net.Uri;
import android.provider.Settings;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.wakeup.util.Logger;

/**
 * hw_soundtrigger_type
 */
public class SwitchMonitor$6 implements SwitchMonitor.SystemContentObserver.Content {
    /**
     * Monitor
     */
    public SwitchMonitor monitor;

    /**
     * uri
     */
    @Override
    public Uri getUri() {
        return Settings.Secure.getUriFor("hw_soundtrigger_type");
    }

    /**
     * update
     */
    @Override
    public SwitchMonitor.SystemContentObserver.Content update() {
        // Unlike the other switches, an unset type defaults to 1, not 0, so a missing key never
        // caches as 0.
        int triggerType = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                "hw_soundtrigger_type", 1);
        Logger.info("SystemContentCache", "update hw_soundtrigger_type into " + triggerType);
        SwitchMonitor.getValues(this.monitor).put("hw_soundtrigger_type", triggerType);
        return this;
    }
}
