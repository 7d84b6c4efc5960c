/*
 * Toggles screen auto-rotation by writing 1 or 0 to the System accelerometer_rotation setting.
 * isOn is not overridden, so it keeps the base result of false.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.provider.Settings;

import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;

/**
 * 屏幕自动旋转控制
 *
 */
public final class AutomaticRotationAbility extends BaseSettingAbility {
    private static final String ACCELEROMETER_ROTATION = "accelerometer_rotation";

    @Override
    public boolean open() {
        return Settings.System.putInt(contentResolver, ACCELEROMETER_ROTATION, 1);
    }

    @Override
    public boolean close() {
        return Settings.System.putInt(contentResolver, ACCELEROMETER_ROTATION, 0);
    }

    @Override
    public boolean isSupport() {
        // Reported as supported on every device without any check.
        return true;
    }
}
