/*
 * Both tests store an enrolled-model path in WakeupSettings, send a real ACTION_BOOT_COMPLETED
 * broadcast and read the service starts that Robolectric's application shadow records. The only
 * difference between them is whether a file exists at that path.
 */
package com.huawei.vassistant.wakeup.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.vassistant.wakeup.service.UpdateService;
import com.huawei.vassistant.wakeup.util.WakeupSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;

/**
 * After boot, the manifest's BootCompletedReceiver starts UpdateService when a wake-up model is
 * enrolled, and does nothing otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootWithEnrolledModelStartsUpdateService() throws IOException {
        File model = new File(app.getFilesDir(), "wakeup_model.bin");
        // The file is created empty. Its existence at the stored path is what separates this case
        // from the next test.
        model.createNewFile();
        WakeupSettings.setEnrolledModelFilePath(model.getAbsolutePath());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // sendBroadcast only queues delivery on the main looper. Idling it runs the receiver
        // before the started-service queue is read.
        ShadowLooper.idleMainLooper();

        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        // A boot start carries country_model_path as an empty string rather than omitting it,
        // because getStringExtra would give null for a missing extra.
        assertEquals("", update.getStringExtra("country_model_path"));
    }

    @Test
    public void bootWithoutModelStartsNothing() {
        // The path is stored but the file is never created, so no model counts as enrolled.
        WakeupSettings.setEnrolledModelFilePath(new File(app.getFilesDir(), "none.bin").getAbsolutePath());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        // getNextStartedService gives null when no service start was recorded.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
