/*
 * Callback for free-wakeup mode. onError, onInit and onWakeup send the same 107013 Bundles to
 * NORTH_INTERFACE that LocalWakeupCallback sends. This callback also talks to DATA_ACQUISITION:
 * onInit follows its north message with message 108015, and onRecycleWakeupEngine sends message
 * 108016 with no body. WakeupMgr registers this class only when the init intent has wakeup_mode
 * set to free_wakeup_mode.
 */
package com.huawei.hiassistant.platform.framework.wakeup;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * 自由唤醒模式的回调：唤醒结果发送到北向接口，引擎初始化和回收时通知数据采集模块
 */
public class NorthWakeupCallback implements WakeupAbilityInterface.Callback {

    @Override
    public void onError(int from, String errDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("callbackMethod", "onError");
        // The int parameter named from is sent as errorCode.
        bundle.putInt("errorCode", from);
        bundle.putString("errorMsg", errDesc);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                107013, bundle);
    }

    @Override
    public void onInit(String errDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("callbackMethod", "onInit");
        bundle.putString("initResult",  errDesc);
        // The north interface gets the init result before data acquisition is told to switch mode.
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                107013, bundle);

        //唤醒引擎初始化完成后通知数据采集模块进入自由唤醒模式
        Intent intent = new Intent();
        // This is the same key and value that WakeupMgr.initWakeup checks when it picks the
        // free-wakeup proxy. The message is sent on every onInit call, whatever errDesc holds.
        intent.putExtra("wakeup_mode", "free_wakeup_mode");
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_ACQUISITION,
                108015, intent);
    }

    @Override
    public void onWakeup(boolean from, String errDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("callbackMethod", "onWakeup");
        // The boolean from is sent as wakeupResult and errDesc as wakeupInfo.
        bundle.putBoolean("wakeupResult", from);
        bundle.putString("wakeupInfo", errDesc);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.NORTH_INTERFACE,
                107013, bundle);
    }

    /**
     * Unlike the local callback, recycling here sends a notice.
     */
    @Override
    public void onRecycleWakeupEngine() {
        //回收引擎的时候通知数据采集模块
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_ACQUISITION,
                108016);
    }
}
