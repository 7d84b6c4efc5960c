/*
 * Prepares a device on which FindPhoneActivity can run its full alert, then follows the activity
 * through ringing, one volume step and a touch that ends it. setUp stores the privacy agreement,
 * posts a sticky battery broadcast at 80 of 100, and registers a back camera with a flash as
 * camera 0. The test sets the ring volume to 3 before opening the activity, so the volume restored
 * on destroy can be told apart from the volumes 1 and 2 that the alert sets.
 */
package com.huawei.vassistant.platform.ui.findphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.RingResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The find-phone alert: with enough battery it rings (louder step by step), blinks the torch and
 * vibrates; a touch ends it, turns the torch off and gives the ringer its volume back.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceSetup.storePrivacyAgreementAndGrantVoice(app);
        // The broadcast is sticky, so a receiver the activity registers later still gets the 80 of
        // 100 level as soon as it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra("scale", 100));
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // Camera id 0 is the camera whose torch mode is checked below.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
    }

    @Test
    public void ringsBlinksVibratesAndTouchEndsIt() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        ActivityController<FindPhoneActivity> controller =
                Robolectric.buildActivity(FindPhoneActivity.class, new Intent(app, FindPhoneActivity.class)).setup();
        FindPhoneActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.find_phone_pic));

        // Torch and vibration.
        assertTrue(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        // The ring sound is loaded in the background; once loaded it plays in a loop from volume 1.
        AppThreads.idleUntil(() -> activity.playSoundTask.getStatus() == AsyncTask.Status.FINISHED, 10000L);
        int ring = RingResourceUtil.getRingResId();
        // Robolectric's SoundPool does not complete loads on its own; notifying the load is what
        // lets the activity start playback.
        shadowOf(activity.soundPool).notifyResourceLoaded(ring, true);
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(ring));
        // Playback starts at ring volume 1, below the 3 set before the activity opened.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        // After 800 ms of main-looper time, the volume has gone up one step to 2.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is enough to finish the activity.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
        // Torch off and volume restore are checked only after destroy, because they follow the
        // teardown, not the touch; the ringer must be back at 3.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
    }
}
