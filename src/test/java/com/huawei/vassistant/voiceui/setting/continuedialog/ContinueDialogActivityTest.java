/*
 * Builds the continuous-conversation activity and checks its action-bar title and the
 * continue_switch view against VaSettingUtil, the store the switch writes to. setUp first clears
 * the stored setting, so the switch starts unchecked. The second case stores true before building,
 * then calls onConfigurationChanged by hand and checks that the switch is still checked.
 */
package com.huawei.vassistant.voiceui.setting.continuedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Continuous conversation: the switch shows the stored setting and stores what it is turned to.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueDialogActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
        // Resets the persisted value, which would otherwise carry over from a test that left it
        // on.
        VaSettingUtil.setContinueSwitch(false);
    }

    @Test
    public void switchStoresContinuousConversation() {
        ContinueDialogActivity activity = Robolectric.buildActivity(ContinueDialogActivity.class).setup().get();
        assertEquals(activity.getString(R.string.continue_dialog_switch_title), activity.getActionBar().getTitle().toString());
        Switch continueSwitch = activity.findViewById(R.id.continue_switch);
        assertFalse(continueSwitch.isChecked());

        // Each performClick toggles the switch, and the stored setting is read straight after with
        // no looper idle, so the write has to happen within the click.
        continueSwitch.performClick();

        assertTrue(VaSettingUtil.isContinueDialogEnabled());
        continueSwitch.performClick();
        assertFalse(VaSettingUtil.isContinueDialogEnabled());
    }

    @Test
    public void switchShowsStoredSettingAfterConfigurationChange() {
        VaSettingUtil.setContinueSwitch(true);
        ContinueDialogActivity activity = Robolectric.buildActivity(ContinueDialogActivity.class).setup().get();

        // Passes the current configuration unchanged, which runs the configuration-change path
        // without a real rotation.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());

        assertTrue(((Switch) activity.findViewById(R.id.continue_switch)).isChecked());
    }
}
