/*
 * Registers a PhoneActionUnit on the message bus so that it runs off the main thread; route
 * registration adds nothing.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.phoneaction.PhoneActionUnit;

/**
 * PhoneAction相关注册
 *
 */
public class RouterMappingPhoneAction {
    /**
     * 服务注册
     */
    public static void registerRoutes() {

    }

    /**
     * 注册 PhoneActionUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit phoneActionUnit = new PhoneActionUnit();
        // Set before registration so the bus sees the threading choice from the start.
        phoneActionUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(phoneActionUnit);
    }
}
