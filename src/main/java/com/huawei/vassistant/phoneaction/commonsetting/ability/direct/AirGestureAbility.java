/*
 * Provides the support check and page jump that the air screenshot and air swipe abilities
 * inherit. Support comes from a read-only system property. The jump falls back to another settings
 * screen when the intent built from the table cannot be resolved.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.phoneaction.commonsetting.SettingConstants;
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;

import java.util.Optional;

/**
 * 空气手势控制
 *
 */
public class AirGestureAbility extends BaseSettingAbility {
    @Override
    public boolean isSupport() {
        // Supported only when the property reads exactly 1; a missing property defaults to 0 and
        // gives false.
        return SystemPropertiesEx.getInt("ro.config.swing_enabled", 0) == 1;
    }

    @Override
    public boolean jump() {
        Optional<Intent> gestureIntent = buildJumpIntent();
        if (!gestureIntent.isPresent()) {
            return false;
        }
        Intent intent = gestureIntent.get();
        // The fallback applies only to the airGesture key, so subclasses configured with other
        // item names keep the table intent even when it is unresolvable.
        if ("airGesture".equals(itemName) && !isIntentResolvable(intent)) {
            // air gesture适配
            intent.setComponent(
                    new ComponentName(SettingConstants.PackageName.motionPackage,
                            "com.huawei.motionsettings.tutorial.MotionScenesSettings"));
            intent.setAction("com.huawei.action.MOTION_SCENES_SETTINGS");
            intent.putExtra("extra_setting_key", "30");
        }
        return startIntent(intent);
    }
}
