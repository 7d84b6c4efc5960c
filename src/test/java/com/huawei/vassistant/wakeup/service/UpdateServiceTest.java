/*
 * UpdateService is started directly with an empty country model path and version 0, and the two
 * tests check two outcomes. When wake-up is off, the service stops itself. When the stored engine
 * version and country match the current ones, it starts WakeupService again. Before each test the
 * engine singleton is cleared, so the service begins without an engine.
 */
package com.huawei.vassistant.wakeup.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hisi.wakeup.engine.ShadowWakeupEngine;
import com.huawei.vassistant.wakeup.engine.huawei.HuaweiEngineWrapper;
import com.huawei.vassistant.wakeup.util.RegionWakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.wakeup.service.WakeupService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * UpdateService re-checks the enrolled model after boot: with wake-up off it stops; with the same
 * engine version and country it only restarts WakeupService.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        // UpdateService runs in a process of its own (:update), where the engine does not exist yet.
        HuaweiEngineWrapper.getInstance().wakeupEngine = null;
    }

    /**
     * This runs onCreate and then onStartCommand (flags 0, start id 1) synchronously, so
     * assertions can follow the call directly.
     */
    private ServiceController<UpdateService> start() {
        return Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class)
            .putExtra("country_model_path", "").putExtra("country_model_version", 0)).create().startCommand(0, 1);
    }

    @Test
    public void wakeupOffStopsTheService() {
        // Nothing is enrolled and hw_soundtrigger_enabled is never written, so wake-up is off for
        // this start.
        ServiceController<UpdateService> controller = start();

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void unchangedEngineVersionRestartsWakeupService() throws IOException {
        File model = new File(app.getFilesDir(), "wakeup_model.bin");
        model.createNewFile();
        WakeupSettings.setEnrolledModelFilePath(model.getAbsolutePath());
        // Storing the version that the engine double reports makes the engine version look
        // unchanged.
        WakeupSettings.setEngineElvisVersion(ShadowWakeupEngine.MODEL_VERSION);
        // The stored country is the JVM default locale's country, so no region change is seen.
        RegionWakeupSettings.setCountry(Locale.getDefault().getCountry());
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        // This drops any service starts recorded during setup, so only starts made after this
        // point are searched below.
        shadowOf(app).clearStartedServices();

        start();

        // anyMatch is used rather than the next started service because other starts may be
        // recorded too. Intents without an explicit component are skipped before their class name
        // is read.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(started -> started.getComponent() != null
            && WakeupService.class.getName().equals(started.getComponent().getClassName())));
    }
}
