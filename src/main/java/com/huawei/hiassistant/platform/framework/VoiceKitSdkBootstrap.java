/*
 * Initializes the voice SDK. It stores the given config and application context in a shared config
 * singleton, then clears the SDK context and refills it from the intent extras. It hands the
 * listener to the session manager and initializes the manager, then posts an init message from the
 * north interface to the controller and then to the commander. The clear must come before the
 * extras are set, or the new params would be wiped. The session manager gets its listener before
 * initialize runs and before either message is sent.
 */
package com.huawei.hiassistant.platform.framework;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.BaseSdk;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.commander.core.CommanderSessionManager;

import java.util.Optional;

/**
 * VoiceKitSdkBootstrap, lifecycle and configs
 *
 */
public class VoiceKitSdkBootstrap implements BaseSdk {
    public static final String TAG = "VoiceKitSdkBootstrap";

    @Override
    public void initSdk(Context applicationContext, Intent intent, VoiceKitSdkListener listener,
                        SdkConfig config) {
        // A null config keeps whatever config was stored earlier.
        if (config != null) {
            IAssistantConfig.getInstance().setSdkConfig(config);
        }
        if (applicationContext != null) {
            // When the given context has no application context, a warning is logged and the given
            // context itself is stored.
            if (applicationContext.getApplicationContext() == null) {
                KitLog.warn(TAG, "applicationContext null");
                IAssistantConfig.getInstance().setAppContext(applicationContext);
            } else {
                IAssistantConfig.getInstance().setAppContext(applicationContext.getApplicationContext());
            }
        }
        VoiceKitSdkContext.getInstance().clear();
        Optional.ofNullable(intent).ifPresent(sourceIntent ->
                VoiceKitSdkContext.getInstance().setParams(sourceIntent.getExtras()));
        CommanderSessionManager.getInstance().setListener(listener);
        CommanderSessionManager.getInstance().initialize();
        // 106001: init message id
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE,
                PlatformModule.ASSISTANT_CONTROLLER, 106001, intent);
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.ASSISTANT_COMMANDER,
                106001, intent);
    }
}
