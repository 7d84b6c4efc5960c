/*
 * Checks the power key guide under Robolectric. setUp agrees privacy and grants voice through the
 * shared device-setup helper before the activity is built. The test reads the NEXT label and hint
 * text, confirms the power key type is not yet set, clicks NEXT and confirms it now is.
 */
package com.huawei.vassistant.voiceui.guide.powerkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The power key guide: it shows the guide texts with NEXT, and NEXT sets the power key to wake
 * the assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerKeyGuideActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsGuideAndNextSetsPowerKeyWakeup() {
        PowerKeyGuideActivity activity = Robolectric.buildActivity(PowerKeyGuideActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        TextView next = activity.findViewById(R.id.tv_next);
        assertEquals(activity.getString(R.string.power_key_guide_next), next.getText().toString());
        // The hint is only checked to contain the digit 3, not matched in full, so the string can
        // be reworded as long as that number stays in it.
        assertTrue(((TextView) activity.findViewById(R.id.tv_hint_tips)).getText().toString().contains("3"));
        // Checked before the click so the later true cannot come from state left by another test.
        assertFalse(PowerKeyUtils.isPowerKeyType());

        next.performClick();

        assertTrue(PowerKeyUtils.isPowerKeyType());
    }
}
