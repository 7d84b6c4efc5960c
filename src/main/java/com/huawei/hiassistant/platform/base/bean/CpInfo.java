/*
 * Holds a name and an ability id as two mutable strings, both null until set.
 */
package com.huawei.hiassistant.platform.base.bean;

/**
 * The type CpInfo
 *
 */
public class CpInfo {
    public String name;
    public String abilityId;

    public String getAbilityId() {
        return abilityId;
    }

    public String getName() {
        return name;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
