/*
 * No-op ability. Every method logs its own name when logging is enabled and reports failure (false
 * for the boolean methods, -1 for check) without touching any system state.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 配置功能空
 *
 */
public class PseudoSettingAbility implements SettingAbilityInterface {
    @Override
    public boolean open() {
        VaLog.logIfEnabled("PseudoSettingAbility", "open");
        return false;
    }

    @Override
    public boolean close() {
        VaLog.logIfEnabled("PseudoSettingAbility", "close");
        return false;
    }

    @Override
    public boolean isOn() {
        VaLog.logIfEnabled("PseudoSettingAbility", "isOn");
        return false;
    }

    @Override
    public void initCfg(String itemName, String jumpParam) {
        // The arguments are discarded and no fields exist, so later calls behave the same whatever
        // configuration is passed.
        VaLog.logIfEnabled("PseudoSettingAbility", "initCfg");
    }

    @Override
    public boolean jump() {
        VaLog.logIfEnabled("PseudoSettingAbility", "jump");
        return false;
    }

    @Override
    public boolean isSupport() {
        VaLog.logIfEnabled("PseudoSettingAbility", "isSupport");
        return false;
    }

    @Override
    public int check() {
        return -1;
    }
}
