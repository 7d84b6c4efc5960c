/*
 * Android service that owns one mode object for its whole lifetime: it is created in onCreate and
 * released in onDestroy. Each bind forwards the intent to the mode, records the end of the first
 * voice-wakeup delay measurement and hands the mode's binder to the client.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.report.DelayReporter;

import java.util.Optional;

/**
 * OneShotService
 *
 */
public class OneShotService extends Service {
    public OneShotMode mode;

    public final void initMode() {
        // The guard stops a repeated call from creating and registering a second mode.
        if (mode == null) {
            mode = OneShotMode.create();
            mode.registerActionListener();
        }
    }

    public final void releaseMode() {
        if (mode != null) {
            mode.release();
            // The field is cleared so that a later initMode builds a fresh instance.
            mode = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mode != null) {
            mode.processCommand(intent);
        }
        DelayReporter.DelayState delay = DelayReporter.DelayState.FIRST_VOICE_WAKEUP;
        // Reads the end time from the intent extra keyed by the state's toString, defaulting to -1
        // when it is absent. Because DelayState is an enum, the value is stored on the shared
        // constant.
        delay.endTime = SecureIntentUtil.getLongExtra(intent, delay.toString(),
            -1L);
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.FIRST_VOICE_WAKEUP);
        // Returns null when no mode exists, so the client receives no binder.
        return Optional.ofNullable(mode).map(OneShotMode::getBinder).orElse(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMode();
    }
}
