/*
 * Application subclass that adds a creation log. After each configuration change, it calls
 * IaUtils.finishAndRemoveTasks when CountryUtil reports an unsupported region.
 */
package com.huawei.vassistant;

import android.content.res.Configuration;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;

public class OverseaVassistantApp extends VassistantApp {
    @Override
    public void onCreate() {
        super.onCreate();
        VaLog.logInfoOrError("OverseaVassistantApp", "onCreate OverseaVassistantApp");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The region is checked again after super has applied the new configuration.
        if (!CountryUtil.isSupportedRegion()) {
            IaUtils.finishAndRemoveTasks(this);
        }
    }
}
