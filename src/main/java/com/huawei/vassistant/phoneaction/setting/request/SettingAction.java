/*
 * Holds one action of a settings request: its name, which is "INFORM" unless reassigned, and the
 * slots given at construction.
 */
package com.huawei.vassistant.phoneaction.setting.request;

/**
 * 设置请求参数中的action
 */
public class SettingAction {
    public String actName = "INFORM";
    public SettingSlot slots;

    public SettingAction(SettingSlot slots) {
        this.slots = slots;
    }

    public String getActName() {
        return actName;
    }

    public SettingSlot getSlots() {
        return slots;
    }
}
