/*
 * Registers a TranslationActionUnit on the message bus that runs on the main thread; route
 * registration adds nothing.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.TranslationActionUnit;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;

/**
 * 翻译相关注册
 *
 */
public class RouterMappingTranslation {
    /**
     * 服务注册
     */
    public static void registerRoutes() {

    }

    /**
     * 注册翻译事件处理单元
     */
    public static void registerBusUnit() {
        BaseVaUnit action = new TranslationActionUnit();
        // Unlike the phone and wakeup units, this unit is marked to run on the main thread.
        action.setRunInMainThread(true);
        VaMessageBus.registerUnit(action);
    }
}
