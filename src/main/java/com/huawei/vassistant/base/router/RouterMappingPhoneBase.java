/*
 * Registers a PhoneBaseUnit on the message bus so that it runs off the main thread; route
 * registration adds nothing.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.PhoneBaseUnit;

/**
 * PhoneBase相关注册
 *
 */
public class RouterMappingPhoneBase {
    /**
     * 路由注册
     */
    public static void registerRoutes() {

    }

    /**
     * 注册BaseVaUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit unit = new PhoneBaseUnit();
        // Set before registration so the bus sees the threading choice from the start.
        unit.setRunInMainThread(false);
        VaMessageBus.registerUnit(unit);
    }
}
