/*
 * Registers a PlatformUiUnit on the message bus to run on the main thread; route registration adds
 * nothing.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.platform.ui.PlatformUiUnit;

/**
 * Ui相关注册
 *
 */
public class RouterMappingUi {
    /**
     * 服务注册
     */
    public static void registerRoutes() {

    }

    /**
     * 注册PlatformUiUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit platformUiUnit = new PlatformUiUnit();
        // Marked to run on the main thread, which sets it apart from the phone and wakeup units.
        platformUiUnit.setRunInMainThread(true);
        VaMessageBus.registerUnit(platformUiUnit);
    }
}
