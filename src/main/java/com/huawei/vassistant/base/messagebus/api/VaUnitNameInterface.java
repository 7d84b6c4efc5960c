/*
 * Gives a unit name as a string, as VaUnitName does with its constant name.
 */
package com.huawei.vassistant.base.messagebus.api;

public interface VaUnitNameInterface {
    String type();
}
