/*
 * Toggles display color inversion through the Secure accessibility_display_inversion_enabled
 * setting, writing 1 to open and 0 to close. isOn compares the stored value with 1, defaulting to
 * 0 when unset, and support is unconditional.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.provider.Settings;

import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;

/**
 * 颜色反转控制
 *
 */
public final class ColorInversionAbility extends BaseSettingAbility {
    @Override
    public boolean open() {
        return Settings.Secure.putInt(contentResolver,
                "accessibility_display_inversion_enabled", 1);
    }

    @Override
    public boolean close() {
        return Settings.Secure.putInt(contentResolver,
                "accessibility_display_inversion_enabled", 0);
    }

    @Override
    public boolean isOn() {
        return Settings.Secure.getInt(contentResolver,
                "accessibility_display_inversion_enabled", 0) == 1;
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
