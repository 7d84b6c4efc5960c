/*
 * Builds the lab preferences activity with the continuous-conversation setting stored off, then
 * checks the row keyed continue_dialog_settings for its title and its off summary. A click on the
 * row is checked through Robolectric's record of started activities, whose next intent must name
 * ContinueDialogActivity.
 */
package com.huawei.vassistant.voiceui.setting.lab;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.preference.Preference;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.continuedialog.ContinueDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The lab: it shows continuous conversation with its state, and the row opens its setting.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantLabPreferenceActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
        // The summary assertion expects the off text, so the stored value is forced to false
        // before each run.
        VaSettingUtil.setContinueSwitch(false);
    }

    @Test
    public void continuousConversationRowShowsStateAndOpensItsSetting() {
        VassistantLabPreferenceActivity activity =
                Robolectric.buildActivity(VassistantLabPreferenceActivity.class).setup().get();
        // Lets the fragment's queued work run so its preferences exist before findPreference is
        // called.
        ShadowLooper.idleMainLooper();
        VassistantLabPreferenceFragment fragment = (VassistantLabPreferenceFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        Preference row = fragment.findPreference("continue_dialog_settings");
        assertEquals(activity.getString(R.string.continue_dialog_switch_title), row.getTitle().toString());
        assertEquals(activity.getString(R.string.switch_off_text), row.getSummary().toString());

        row.performClick();
        // Flushes any start the click posts to the main looper before the record of started
        // activities is read.
        ShadowLooper.idleMainLooper();

        // getNextStartedActivity takes the intent off the shadow's queue and returns null if
        // nothing was started, in which case the next line throws.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ContinueDialogActivity.class.getName(), started.getComponent().getClassName());
    }
}
