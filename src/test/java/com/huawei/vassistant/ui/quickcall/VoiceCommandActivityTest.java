/*
 * Opens VoiceCommandActivity with create only, checks that it finishes at once and that Bluetooth
 * SCO is on, and sends the SCO state broadcast by hand in place of the headset. The first test
 * takes the intent sent for START_ASSISTANT_UI once the link reports connected. The second hands
 * the new receiver a sticky disconnected state and checks that release still stops the link. The
 * third checks that a command after release opens the link again. Each test first waits until no
 * wake-up is recent.
 */
package com.huawei.vassistant.ui.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.VoiceUiUnit;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;
import com.huawei.vassistant.host.AppThreads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The headset's voice command: the screen opens the headset's voice link, closes at once, and
 * once the link is up the assistant starts in headset mode (5).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandActivityTest {
    @Before
    public void agreePrivacy() {
        DeviceSetup.storePrivacyAgreementAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    @After
    public void dropVoiceLink() {
        // The controller is one per process: leave it without link and receiver for later tests.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        // Lets any registered receiver handle the disconnect before release runs.
        shadowOf(Looper.getMainLooper()).idle();
        HeadsetScoController.getInstance().release();
    }

    @Test
    public void headsetLinkUpStartsAssistantInHeadsetMode() {
        // A wake-up of an earlier test in this JVM stays recent for 1.5 s and would refuse this start.
        AppThreads.idleUntil(() -> !WakeupStateManager.getInstance().isRecentWakeup());
        // The extra carries a BluetoothDevice from the shadow adapter; the other tests start
        // without it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceCommandActivity.class)
                .putExtra("bt_device_info", RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class)
                        .getAdapter().getRemoteDevice("00:11:22:33:AA:BB"));
        // Only create is run, so isFinishing being true shows the activity finished itself during
        // create.
        VoiceCommandActivity activity = Robolectric.buildActivity(VoiceCommandActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // SCO is on before any connected broadcast, so starting the command is what opened the
        // link.
        assertTrue(audio.isBluetoothScoOn());

        // The headset's link comes up.
        Intent started = VoiceUiUnit.intentAfter(FloatUiEvent.START_ASSISTANT_UI, () -> RuntimeEnvironment
                .getApplication().sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                        .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED)));
        assertNotNull(started);
        // Default 0, so a missing mode fails as well as a different one.
        assertEquals(5, started.getIntExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 0));
    }

    @Test
    public void lastLinksStateAtRegistrationLeavesTheNewLinkToStop() {
        AppThreads.idleUntil(() -> !WakeupStateManager.getInstance().isRecentWakeup());
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = app.getSystemService(AudioManager.class);
        Robolectric.buildActivity(VoiceCommandActivity.class, new Intent(app, VoiceCommandActivity.class)).create();
        assertTrue(audio.isBluetoothScoOn());
        // A device hands the new receiver the last link's sticky state after the start has returned.
        Intent lastState = new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
        // get(0) relies on tearDown's release leaving no earlier receiver, so the first match is
        // the one the command just registered.
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(lastState).get(0);
        // With the sticky flag set in the pending result, isInitialStickyBroadcast() is true
        // inside onReceive; the result is cleared afterwards so the receiver keeps none.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null,
                BroadcastReceiver.PendingResult.TYPE_REGISTERED, false, true, null, 0, 0));
        receiver.onReceive(app, lastState);
        receiver.setPendingResult(null);

        HeadsetScoController.getInstance().release();
        // SCO must be off even though the receiver saw a disconnected state for the earlier link.
        assertFalse(audio.isBluetoothScoOn());
    }

    @Test
    public void headsetCommandAfterReleaseOpensTheLinkAgain() {
        AppThreads.idleUntil(() -> !WakeupStateManager.getInstance().isRecentWakeup());
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(VoiceCommandActivity.class, new Intent(app, VoiceCommandActivity.class)).create();
        // The link comes up before it is released, unlike the second test.
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        HeadsetScoController.getInstance().release();

        // Waits again, since the first command may have left a recent wake-up.
        AppThreads.idleUntil(() -> !WakeupStateManager.getInstance().isRecentWakeup());
        Robolectric.buildActivity(VoiceCommandActivity.class, new Intent(app, VoiceCommandActivity.class)).create();
        // SCO on again shows that release did not leave the controller unable to open a new link.
        assertTrue(app.getSystemService(AudioManager.class).isBluetoothScoOn());
    }
}
