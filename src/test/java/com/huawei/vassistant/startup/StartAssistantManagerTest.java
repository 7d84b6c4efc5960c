package com.huawei.vassistant.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the assistant: the start mode of the start intent is kept for the voice dialog,
 * and no start is made while the device is still on its startup pages (the voice state session).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAssistantManagerTest {
    private static final String START_MODE = "com.huawei.vassistant.extra.SERVICE_START_MODE";

    @Test
    public void startModeOfTheStartIntentIsKeptForTheDialog() {
        setProvisioned(1);
        VoiceStateSession.getInstance().refreshSessions();
        VoiceDialog.setStartMode(0);

        Robolectric.buildService(StartAssistantService.class, new Intent().putExtra(START_MODE, 3))
                .create().startCommand(0, 1);

        AppThreads.idleUntil(() -> VoiceDialog.getStartMode() == 3, 5000L);
        assertEquals(3, VoiceDialog.getStartMode());
    }

    @Test
    public void noStartOnTheStartupPages() {
        setProvisioned(0);
        VoiceStateSession.getInstance().refreshSessions();
        VoiceDialog.setStartMode(0);

        int result = new StartAssistantManager().startAssistant(RuntimeEnvironment.getApplication(),
                new Intent().putExtra(START_MODE, 3));

        assertTrue(VoiceStateSession.getInstance().isOnStartupPage());
        // 2: NOT_START
        assertEquals(2, result);
        assertEquals(0, VoiceDialog.getStartMode());
    }

    @After
    public void tearDown() {
        // The states cached here would hold for a second into the next test.
        VoiceStateSession.getInstance().sessions.clear();
    }

    private static void setProvisioned(int provisioned) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, provisioned);
    }
}
