/*
 * Controls the multi_win_interact switch in Secure settings, writing 1 for on and 0 for off and
 * reading an unset value as off. Support comes from a boolean system property that defaults to
 * false when absent.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.provider.Settings;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;

/**
 * 多窗口控制
 *
 */
public final class MultiWindowAbility extends BaseSettingAbility {
    @Override
    public boolean open() {
        // Returns the putInt success flag as the result of open.
        return Settings.Secure.putInt(contentResolver,
                "multi_win_interact", 1);
    }

    @Override
    public boolean close() {
        return Settings.Secure.putInt(contentResolver,
                "multi_win_interact", 0);
    }

    @Override
    public boolean isOn() {
        return Settings.Secure.getInt(contentResolver,
                "multi_win_interact", 0) == 1;
    }

    @Override
    public boolean isSupport() {
        return SystemPropertiesEx.getBoolean("ro.config.hw_multiwindow_optimization", false);
    }
}
