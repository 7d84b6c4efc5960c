/*
 * Registers a WakeupUnit on the message bus so that it runs off the main thread; route
 * registration adds nothing.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.wakeup.WakeupUnit;

/**
 * Wakeup注册
 *
 */
public class RouterMappingWakeup {

    /**
     * 服务注册
     */
    public static void registerRoutes() {

    }

    /**
     * 注册WakeupUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit wakeupUnit = new WakeupUnit();
        // Set before registration so the bus sees the threading choice from the start.
        wakeupUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(wakeupUnit);
    }
}
