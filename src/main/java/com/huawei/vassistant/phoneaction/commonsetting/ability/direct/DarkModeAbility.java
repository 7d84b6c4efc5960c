/*
 * Switches the system night mode through UiModeManager, then waits up to one second for an
 * activity-resumed event on the message bus before returning. The manager, latch and listener are
 * created per instance and shared by open, close and the listener callback. jump reuses the table
 * intent but swaps in the display settings action when the product service reports a force-dark
 * policy of 0.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.util.HwPCUtilsEx;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.service.api.product.ProductService;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 深色模式控制
 *
 */
public final class DarkModeAbility extends BaseSettingAbility {
    public Context context;
    public UiModeManager uiModeManager;
    /**
     * Created once with a count of 1 and never reset. After it reaches zero, later awaits on the
     * same instance return at once.
     */
    public CountDownLatch changeLatch;
    /**
     * Counts the latch down only for FS_ACTIVITY_RESUMED; any other bus event is logged and
     * ignored.
     */
    public VaEventListener nightModeListener = msg -> {
        VaEventInterface type = msg.getEvent();
        VaLog.logIfEnabled("DarkModeAbility", "onReceive type={}", type);
        if (type == PhoneEvent.FS_ACTIVITY_RESUMED) {
            changeLatch.countDown();
        }
    };

    public DarkModeAbility() {
        context = AppConfig.getAppContext();
        uiModeManager = context.getSystemService(UiModeManager.class);
        changeLatch = new CountDownLatch(1);
    }

    @Override
    public boolean open() {
        return switchNightMode(UiModeManager.MODE_NIGHT_YES);
    }

    @Override
    public boolean close() {
        return switchNightMode(UiModeManager.MODE_NIGHT_NO);
    }

    @Override
    public boolean isOn() {
        // Only MODE_NIGHT_YES counts as on; any other mode value reads as off.
        return uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    @Override
    public boolean isSupport() {
        // Unsupported while in PC cast mode; otherwise the ROM SDK check decides.
        if (HwPCUtilsEx.isPcCastMode()) {
            return false;
        }
        return !RomVersionUtil.isEmuiSdkBelow21();
    }

    @Override
    public boolean jump() {
        VaLog.logInfoOrError("DarkModeAbility", "jump");
        Optional<Intent> darkModeIntent = buildJumpIntent();
        if (!darkModeIntent.isPresent()) {
            return false;
        }
        Intent intent = darkModeIntent.get();
        // 强制深色策略为0时跳转到显示设置
        int forceDarkPolicy = VoiceRouter.getService(ProductService.class).getForceDarkPolicy(0);
        if (forceDarkPolicy == 0) {
            intent.setAction("com.android.settings.DISPLAY_SETTINGS");
        }
        return startIntent(intent);
    }

    public final boolean switchNightMode(int darkMode) {
        // Registering before setNightMode means an event delivered right after the change already
        // reaches the listener.
        VaMessageBus.register(VaUnitName.ACTION, nightModeListener);
        uiModeManager.setNightMode(darkMode);
        try {
            // Waits at most 1000 ms; a timeout only skips the success log.
            boolean changeRet = changeLatch.await(1000L,
                    TimeUnit.MILLISECONDS);
            if (changeRet) {
                VaLog.logInfoOrError("DarkModeAbility", "change success");
            }
        } catch (InterruptedException exception) {
            // Interruption is logged, and execution continues to the unregister step.
            VaLog.logError("DarkModeAbility", "change InterruptedException");
        }
        VaMessageBus.unregister(VaUnitName.ACTION, nightModeListener);
        // Returns true whether the event arrived, timed out or was interrupted, so the result does
        // not confirm that the mode changed.
        return true;
    }
}
