package com.huawei.vassistant.wakeup.storage;

import android.net.Uri;
import android.provider.Settings;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.wakeup.util.Logger;

/**
 * hw_soundtrigger_enabled
 */
public class SwitchMonitor$1 implements SwitchMonitor.SystemContentObserver.Content {
    /**
     * Monitor
     */
    public SwitchMonitor monitor;

    /**
     * uri
     */
    @Override
    public Uri getUri() {
        return Settings.Secure.getUriFor("hw_soundtrigger_enabled");
    }

    /**
     * update
     */
    @Override
    public SwitchMonitor.SystemContentObserver.Content update() {
        // A missing setting reads as 0, so an unset switch is cached as off; the value is stored
        // as an Integer under the setting's own name.
        int triggerEnable = Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(),
                "hw_soundtrigger_enabled", 0);
        Logger.info("SystemContentCache", "update hw_soundtrigger_enabled into " + triggerEnable);
        SwitchMonitor.getValues(this.monitor).put("hw_soundtrigger_enabled", triggerEnable);
        return this;
    }
}
