/*
 * Registers the ServiceUnit on the message bus and three lazily created services (audio track,
 * clock and reader) in VoiceRouter.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.service.ServiceUnit;
import com.huawei.vassistant.service.api.ClockService;
import com.huawei.vassistant.service.api.audiotrack.AudioTrackService;
import com.huawei.vassistant.service.api.reader.ReaderService;
import com.huawei.vassistant.service.impl.audiotrack.AudioTrackPlayImpl;
import com.huawei.vassistant.service.impl.clock.ClockProxy;
import com.huawei.vassistant.service.impl.reader.player.ReaderPlayer;

/**
 * Service相关注册
 *
 */
public class RouterMappingService {
    /**
     * 注册ServiceUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit serviceUnit = new ServiceUnit();
        // Set before registration so the bus sees the threading choice from the start.
        serviceUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(serviceUnit);
    }

    /**
     * 服务注册
     */
    public static void registerRoutes() {
        // Lazy, so AudioTrackPlayImpl is first constructed on the first
        // getService(AudioTrackService.class) call.
        VoiceRouter.getInstance().addService(AudioTrackService.class, "", AudioTrackPlayImpl.class, true);
        // Registers the ClockProxy class, not an instance; the router constructs it through its
        // public no-arg constructor when first queried.
        VoiceRouter.getInstance().addService(ClockService.class, "", ClockProxy.class,
                true);
        VoiceRouter.getInstance().addService(ReaderService.class, "", ReaderPlayer.class, true);
    }
}
