/*
 * Binds nine phone service interfaces to their implementation classes in VoiceRouter, each with an
 * empty name, and registers no bus unit. Lazy entries are instantiated on the first getService
 * call. The three non-lazy entries (ProductService, DisplaySideModeMapper and EmuiService) are
 * created during registration, provided the target class is assignable to the interface.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.phoneservice.impl.PhoneAiAssistantImpl;
import com.huawei.vassistant.phoneservice.impl.PrivacyServiceImpl;
import com.huawei.vassistant.phoneservice.impl.emui.DisplaySideModeMapperImpl;
import com.huawei.vassistant.phoneservice.impl.emui.EmuiServiceImpl;
import com.huawei.vassistant.phoneservice.impl.favorite.FavoriteServiceImpl;
import com.huawei.vassistant.phoneservice.impl.hms.HmsServiceImpl;
import com.huawei.vassistant.phoneservice.impl.location.LocationServiceImpl;
import com.huawei.vassistant.phoneservice.impl.product.ProductFactory;
import com.huawei.vassistant.phoneservice.impl.record.AudioRecordServiceImpl;
import com.huawei.vassistant.service.api.PhoneAiAssistant;
import com.huawei.vassistant.service.api.emui.DisplaySideModeMapper;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.favorite.FavoriteService;
import com.huawei.vassistant.service.api.hms.HmsService;
import com.huawei.vassistant.service.api.location.AndroidLocationService;
import com.huawei.vassistant.service.api.privacy.PrivacyService;
import com.huawei.vassistant.service.api.product.ProductService;
import com.huawei.vassistant.service.api.record.AudioRecordService;

/**
 * 服务映射类
 *
 */
public class RouterMappingPhoneService {
    /**
     * 服务注册
     */
    public static void registerRoutes() {
        // The interface class is the lookup key, so registering the same interface again later is
        // never found, because findRouterInfo returns the earliest match.
        VoiceRouter.getInstance().addService(PhoneAiAssistant.class, "", PhoneAiAssistantImpl.class, true);
        VoiceRouter.getInstance().addService(HmsService.class, "", HmsServiceImpl.class, true);
        VoiceRouter.getInstance().addService(AudioRecordService.class, "", AudioRecordServiceImpl.class, true);
        // Eager creation happens here only if ProductFactory is assignable to ProductService;
        // otherwise addService just records the route, and the first query creates the instance
        // instead.
        VoiceRouter.getInstance().addService(ProductService.class, "", ProductFactory.class, false);
        VoiceRouter.getInstance().addService(PrivacyService.class, "", PrivacyServiceImpl.class, true);
        VoiceRouter.getInstance().addService(AndroidLocationService.class, "", LocationServiceImpl.class, true);
        // Non-lazy, so DisplaySideModeMapperImpl's no-arg constructor runs while RouterInit.init
        // executes.
        VoiceRouter.getInstance().addService(DisplaySideModeMapper.class, "", DisplaySideModeMapperImpl.class, false);
        // Non-lazy, so EmuiServiceImpl is created during route registration; a failure there is
        // only logged as a warning.
        VoiceRouter.getInstance().addService(EmuiService.class, "", EmuiServiceImpl.class, false);
        VoiceRouter.getInstance().addService(FavoriteService.class, "", FavoriteServiceImpl.class, true);
    }

    /**
     * 消息总线单元注册
     */
    public static void registerBusUnit() {

    }
}
