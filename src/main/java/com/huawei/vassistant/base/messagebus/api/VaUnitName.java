/*
 * Names of bus units; type and toString both return the plain constant name.
 */
package com.huawei.vassistant.base.messagebus.api;

public enum VaUnitName implements VaUnitNameInterface {
    ALL, UI, ACTION, SERVICE, BASE;

    @Override
    public String toString() {
        return type();
    }

    @Override
    public String type() {
        return name();
    }
}
