/*
 * Sets the enrolled flag to 0 in appShareKv, opens the wake-word settings, finds the
 * oneshot_switch preference and clicks it. The assertions check that the switch stays unchecked
 * and that the next started activity is the training activity, so the click leads to recording
 * instead of a stored on state.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import androidx.preference.SwitchPreference;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The wake-word settings: with no wake word recorded, the switch is off and turning it on starts
 * the recording of the wake word instead.
 */
@RunWith(RobolectricTestRunner.class)
public class VaOneShotSettingsTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSetup.agreePrivacyAndGrantVoice(app);
        // This test depends on a 0 under this key for the no-wake-word state, and the key is reset
        // before each run.
        AppManager.BaseStorage.appShareKv.set("oneshot_soundtrigger_enrolled", 0);
    }

    @Test
    public void switchWithoutWakeWordStartsRecording() {
        VaOneShotSettings activity = Robolectric.buildActivity(VaOneShotSettings.class).setup().get();
        ShadowLooper.idleMainLooper();
        OneShotSettingFragment fragment =
                (OneShotSettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        SwitchPreference wakeup = fragment.findPreference("oneshot_switch");
        assertEquals(activity.getString(R.string.oneshot_settings_title), wakeup.getTitle().toString());
        assertFalse(wakeup.isChecked());

        wakeup.performClick();

        // Still unchecked after the click: the click opens the recording screen instead of
        // changing the switch.
        assertFalse(wakeup.isChecked());
        // Read right after the click without idling the looper, so the start has to happen inside
        // the click handler.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VAOneShotTrainingActivity.class.getName(), started.getComponent().getClassName());
    }
}
