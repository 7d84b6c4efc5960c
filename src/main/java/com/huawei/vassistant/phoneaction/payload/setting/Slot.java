package com.huawei.vassistant.phoneaction.payload.setting;

/**
 * A slot of a setting intent: its name and value.
 */
public class Slot {
    /**
     * slot name
     */
    public String name;

    /**
     * slot value
     */
    public String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
