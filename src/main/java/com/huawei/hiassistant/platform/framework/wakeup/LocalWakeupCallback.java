/*
 * Passes normal-mode wakeup engine callbacks to the north interface. onError, onInit and onWakeup
 * each pack their arguments into a Bundle, add a "callbackMethod" key naming the callback, and
 * send it from ABILITY_CONNECTOR to NORTH_INTERFACE as message 107013. Because all three share one
 * message type, receivers must read callbackMethod to tell them apart. onRecycleWakeupEngine sends
 * nothing.
 */
package com.huawei.hiassistant.platform.framework.wakeup;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * 普通唤醒模式的回调：唤醒结果发送到北向接口
 */
public class LocalWakeupCallback implements WakeupAbilityInterface.Callback {
    @Override
    public void onError(int from, String errDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("callbackMethod", "onError");
        // The int parameter named from is what goes out as errorCode.
        bundle.putInt("errorCode", from);
        bundle.putString("errorMsg", errDesc);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                107013, bundle);
    }

    @Override
    public void onInit(String errDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("callbackMethod", "onInit");
        // The errDesc text is sent unchanged as initResult; it is not checked here.
        bundle.putString("initResult",  errDesc);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                107013, bundle);
    }

    @Override
    public void onWakeup(boolean from, String errDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("callbackMethod", "onWakeup");
        // The boolean from becomes wakeupResult and errDesc becomes wakeupInfo.
        bundle.putBoolean("wakeupResult", from);
        bundle.putString("wakeupInfo", errDesc);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                107013, bundle);
    }

    /**
     * 回收唤醒引擎时无需处理，仅记录日志。
     */
    @Override
    public void onRecycleWakeupEngine() {
        // The log tag is WakeupAbilityProxy, not this class's name.
        KitLog.debug("WakeupAbilityProxy", "onRecycleWakeupEngine do nothing");
    }
}
