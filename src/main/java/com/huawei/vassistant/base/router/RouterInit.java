/*
 * Implements Init by calling the eight RouterMapping classes in a fixed order, one pass for
 * services and one for message bus units. VoiceRouter.initRouters loads it with Class.forName
 * under this exact fully qualified name, so moving or renaming it means no routes get registered.
 */
package com.huawei.vassistant.base.router;

/**
 * 服务注册类
 *
 */
public class RouterInit implements Init {

    @Override
    public void init() {
        // Several of these registerRoutes methods have empty bodies; only the Service and
        // PhoneService mappings add entries to VoiceRouter.
        RouterMappingService.registerRoutes();
        RouterMappingPhoneBase.registerRoutes();
        RouterMappingUi.registerRoutes();
        RouterMappingVoiceUi.registerRoutes();
        RouterMappingTranslation.registerRoutes();
        RouterMappingWakeup.registerRoutes();
        RouterMappingPhoneAction.registerRoutes();
        RouterMappingPhoneService.registerRoutes();
    }

    @Override
    public void initBus() {
        // Each call creates a fresh unit, so calling initBus twice registers duplicate units on
        // VaMessageBus.
        RouterMappingService.registerBusUnit();
        RouterMappingPhoneBase.registerBusUnit();
        RouterMappingUi.registerBusUnit();
        RouterMappingVoiceUi.registerBusUnit();
        RouterMappingTranslation.registerBusUnit();
        RouterMappingWakeup.registerBusUnit();
        RouterMappingPhoneAction.registerBusUnit();
        RouterMappingPhoneService.registerBusUnit();
    }
}
