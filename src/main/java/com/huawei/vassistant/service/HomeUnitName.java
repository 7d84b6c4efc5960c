/*
 * Single message-bus unit name whose type string is its constant name, HI_VISION.
 */
package com.huawei.vassistant.service;

import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

/**
 * vision messageBus unitName
 */
public enum HomeUnitName implements VaUnitNameInterface {
    HI_VISION;

    @Override
    public String type() {
        return name();
    }
}
