/*
 * Reports battery level through check; open, close, isOn and jump keep the base behaviour.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.content.Context;
import android.os.BatteryManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;

/**
 * 查询电池电量控制
 *
 */
public final class CheckPowerAbility extends BaseSettingAbility {
    @Override
    public int check() {
        Context context = AppConfig.getAppContext();
        // Returns the capacity property (an integer percentage, e.g. 57 at 57% charge) when the
        // battery service casts to BatteryManager, and -1 otherwise.
        return ClassUtil.castNonNullOptional(context.getSystemService(Context.BATTERY_SERVICE), BatteryManager.class)
                .map(bm -> bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))
                .orElse(-1);
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
