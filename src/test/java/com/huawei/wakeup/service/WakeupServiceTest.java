/*
 * WakeupService is driven through its start intent and its binder. A start intent carries the
 * sound-trigger session id, and enroll() writes a three-byte model file, stores its path and turns
 * hw_soundtrigger_enabled on. The tests check three things. An accepted hit causes one start of
 * the assistant's OneShotService. A rejected hit starts nothing and re-arms recognition on
 * AudioServiceEx. onBind hands out one pool that serves INTERACTION but not PROXY to this package.
 */
package com.huawei.wakeup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.huawei.android.media.AudioServiceEx;
import com.huawei.iassistant.wakeup.IWakeupInterfacePool;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.wakeup.service.binder.WakeupBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A sound-trigger hit (session id) reaches WakeupService, which checks enrolment and the switch,
 * starts the engine session and wakes the assistant's OneShotService; its binder pool serves the
 * interaction interface.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeupServiceTest {
    private Application app;

    private ServiceController<WakeupService> controller;

    @Before
    public void setUp() {
        // declareComponentUnbindable makes bindService to that component return false.
        app = RuntimeEnvironment.getApplication();
        // The HiAI engine's model service is not on this device.
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.huawei.hiai",
            "com.huawei.hiai.plugin.PluginService"));
    }

    @After
    public void tearDown() {
        // The controller stays null in a test that fails before building the service.
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * A hit counts only when both a model file exists at the stored path and
     * hw_soundtrigger_enabled is 1.
     */
    private void enroll() throws IOException {
        File model = new File(app.getFilesDir(), "wakeup_model.bin");
        Files.write(model.toPath(), new byte[] {1, 2, 3});
        WakeupSettings.setEnrolledModelFilePath(model.getAbsolutePath());
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
    }

    /**
     * The session id travels in the session_id extra; a later test sends 0 as the invalid case.
     */
    private Intent hit(int sessionId) {
        return new Intent(app, WakeupService.class).putExtra("session_id", sessionId);
    }

    @Test
    public void phraseDetectedWakesOneShotService() throws IOException {
        enroll();
        // create() runs only onCreate. The hit is delivered by startCommand after the start list
        // is cleared, so the next start read is the one the hit caused.
        controller = Robolectric.buildService(WakeupService.class, hit(7)).create();
        shadowOf(app).clearStartedServices();

        controller.startCommand(0, 1);

        Intent oneShot = shadowOf(app).getNextStartedService();
        assertNotNull(oneShot);
        assertEquals("com.huawei.vassistant.services.ONESHOTSERVICE", oneShot.getAction());
        assertEquals(app.getPackageName(), oneShot.getPackage());
        assertEquals("wakeup", oneShot.getStringExtra("command"));
        // The default of -1 makes a missing extra fail the comparison instead of matching 4.
        assertEquals(4, oneShot.getIntExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", -1));
    }

    @Test
    public void rejectedHitsRearmTheSoundTrigger() throws IOException {
        // Not enrolled: ignored.
        controller = Robolectric.buildService(WakeupService.class, hit(7)).create();
        shadowOf(app).clearStartedServices();
        // Recognition is set to false first, so the isRecognitionStarted check that follows
        // reflects handling of the hit.
        AudioServiceEx.getInstance().startRecognition(false);
        controller.startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(AudioServiceEx.getInstance().isRecognitionStarted());

        // Enrolled but without a valid session id: ignored too.
        enroll();
        AudioServiceEx.getInstance().startRecognition(false);
        // withIntent replaces the intent on the same controller, and start id 2 follows the first
        // start. Session id 0 is the rejected case.
        controller.withIntent(hit(0)).startCommand(0, 2);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(AudioServiceEx.getInstance().isRecognitionStarted());
    }

    @Test
    public void interfacePoolServesInteractionToOwnPackageOnly() throws RemoteException {
        controller = Robolectric.buildService(WakeupService.class).create();
        IBinder binder = controller.get().onBind(new Intent(app, WakeupService.class));
        IWakeupInterfacePool pool = IWakeupInterfacePool.Stub.asInterface(binder);

        assertNotNull(pool.getInterface(WakeupBinder.INTERACTION));
        // Asked for PROXY, the pool gives null to this app's own package.
        assertNull(pool.getInterface(WakeupBinder.PROXY));
        // A second bind returns the same binder object, so clients share one pool.
        assertSame(binder, controller.get().onBind(new Intent(app, WakeupService.class)));
    }
}
