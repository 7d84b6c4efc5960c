/*
 * Maps an item name to a new SettingAbilityInterface instance wrapped in Optional, so callers test
 * for presence instead of checking null. Each call builds a fresh object, so callers share no
 * state. No constructor receives the key. Where several keys map to one class, such as the three
 * ringer keys or the two share keys, the object only learns which key it serves if the caller
 * passes the name through initCfg afterwards.
 */
package com.huawei.vassistant.phoneaction.commonsetting;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.commonsetting.ability.SettingAbilityInterface;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.AirGestureAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.AirScreenShotAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.AirSwipeScreenAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.AutomaticRotationAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.CheckPowerAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.ColorInversionAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.CommonJumpAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.DarkModeAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.HuaWeiShareAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.MultiWindowAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.NoWakeupClockAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.PowerKeyWakeupAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.RingerModeAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.direct.Set5gAbility;

import java.util.Optional;

/**
 * 配置功能工厂
 *
 */
public class SettingAbilityFactory {
    /**
     * 创建配置功能
     *
     * @param itemName 配置或SettingsCommonJump
     * @return 接口类对象
     */
    public static Optional<SettingAbilityInterface> create(String itemName) {
        // Null and empty names both return empty without logging, unlike unknown names in the
        // default branch.
        if (TextUtils.isEmpty(itemName)) {
            return Optional.empty();
        }

        // A string switch compares with equals, so matching is case-sensitive: "DarkMode" falls to
        // the default branch.
        switch (itemName) {
            case "5g":
                return Optional.of(new Set5gAbility());
            case "colorInversion":
                return Optional.of(new ColorInversionAbility());
            case "darkMode":
                return Optional.of(new DarkModeAbility());
            case "airGesture":
                return Optional.of(new AirGestureAbility());
            case "airScreenShot":
                return Optional.of(new AirScreenShotAbility());
            case "airSwipeScreen":
                return Optional.of(new AirSwipeScreenAbility());
            case "power":
                return Optional.of(new CheckPowerAbility());
            case "automaticRotation":
                return Optional.of(new AutomaticRotationAbility());
            // The three ringer keys fall through to one class, and the specific mode is not passed
            // to its constructor.
            case "ringerMode.silent":
            case "ringerMode.normal":
            case "ringerMode.vibrate":
                return Optional.of(new RingerModeAbility());
            case "multiWindow":
                return Optional.of(new MultiWindowAbility());
            // Both share keys fall through to the same class, which receives no hint of which key
            // matched.
            case "huaweiShare":
            case "honorShare":
                return Optional.of(new HuaWeiShareAbility());
            case "settingsCommonJump":
                return Optional.of(new CommonJumpAbility());
            case "voiceAlarm":
                return Optional.of(new NoWakeupClockAbility());
            case "powerButtonWakeup":
                return Optional.of(new PowerKeyWakeupAbility());
            // Any other non-empty name is logged as an error together with the name and yields
            // empty; for example, create("wifi") returns Optional.empty().
            default:
                VaLog.logError("SettingAbilityFactory", "unknown itemName: " + itemName);
                return Optional.empty();
        }
    }
}
