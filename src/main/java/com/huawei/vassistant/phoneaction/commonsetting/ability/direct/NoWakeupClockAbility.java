/*
 * Turns the wake-free alarm setting on and off through one boolean in the shared app key-value
 * store, and reads that same boolean back in isOn, where an absent key counts as off. Each switch
 * also logs and reports an analytics event carrying the new state. buildJumpIntent offers an
 * explicit settings screen that can be opened instead of switching directly.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;

import java.util.Map;
import java.util.Optional;

/**
 * 免唤醒闹钟开关
 */
public final class NoWakeupClockAbility extends BaseSettingAbility {
    @Override
    public Optional<Intent> buildJumpIntent() {
        // Targets an explicit activity in another package; NEW_TASK lets it start from a
        // non-activity context, and CLEAR_TASK clears any task already open for it first.
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.huawei.hiassistantoversea",
            "com.huawei.vassistant.voiceui.setting.nowakeupclock.NoWakeupClockActivity");
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(intent);
    }

    @Override
    public boolean isSupport() {
        // Any non-zero code from the utility marks the device as unsupported.
        return NoWakeupUtil.getUnsupportedCode() == 0;
    }

    @Override
    public boolean open() {
        // Both open and close return true unconditionally, so the result does not depend on the
        // store write.
        AppManager.BaseStorage.appShareKv.set("nowakeup_clock_switch", true);
        reportState("2", "2");
        return true;
    }

    @Override
    public boolean close() {
        AppManager.BaseStorage.appShareKv.set("nowakeup_clock_switch", false);
        reportState("2", "1");
        return true;
    }

    @Override
    public boolean isOn() {
        return AppManager.BaseStorage.appShareKv.getBoolean("nowakeup_clock_switch", false);
    }

    /**
     * Logs and sends event 66111 with the caller's origin and state strings; open passes state "2"
     * and close passes "1", both with origin "2".
     */
    public final void reportState(String from, String state) {
        VaLog.info("NoWakeupClockAbility", "from:" + from + " state:" + state);
        Map<String, String> reportMap = new ArrayMap<>();
        reportMap.put("state", state);
        reportMap.put("from", from);
        ReportUtils.reportByTypeWithData(66111, reportMap);
    }

}
