package com.huawei.vassistant.phoneaction;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.api.ClockService;
import com.huawei.vassistant.service.impl.clock.ClockProxy;

/**
 * Test helper: what the program's start sets up and the phone actions and wake-up read, for the
 * parts of the start that do not run under a test yet: the app and locale contexts and the routers
 * (VassistantApp.attachBaseContext), the platform's context (the voice kit bootstrap) and the clock
 * route (RouterMappingService, while RouterInit is not in the build). Also lets Robolectric's
 * TelephonyManager answer for a subscription id with no SIM, as Android's does.
 */
public final class AppStart {
    private AppStart() {
    }

    public static void start(Context app) {
        AppConfig.setAppContext(app);
        VassistantConfig.updateLocaleContext(app);
        VoiceRouter.getInstance().initRouters(true);
        // The clock route as RouterMappingService registers it, for as long as the app's RouterInit
        // is not in the build.
        if (VoiceRouter.getInstance().findRouterInfo(ClockService.class) == null) {
            VoiceRouter.getInstance().addService(ClockService.class, "", ClockProxy.class, true);
        }
        IAssistantConfig.getInstance().setAppContext(app);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
    }
}
