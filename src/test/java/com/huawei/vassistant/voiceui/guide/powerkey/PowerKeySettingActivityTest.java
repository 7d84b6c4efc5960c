/*
 * Tests the setting page against the keypress type kept in the secure store, which setUp sets to
 * "none" before each test. The first test toggles the switch on and off and reads the stored type
 * back after each click. The second stores an empty type first, then checks how the page shows it
 * and that opening the page leaves it as it was.
 */
package com.huawei.vassistant.voiceui.guide.powerkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The power key setting: its switch shows whether the power key wakes the assistant, and turning
 * it off and on stores the key type.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerKeySettingActivityTest {
    @Before
    public void setUp() {
        AppManager.BaseStorage.secureKv.set("invoke_hivoice_keypress_type", "none");
    }

    @Test
    public void switchTurnsPowerKeyWakeupOnAndOff() {
        PowerKeySettingActivity activity = Robolectric.buildActivity(PowerKeySettingActivity.class).setup().get();
        assertEquals(activity.getString(R.string.hivoice_wakeup_title_power),
                ((TextView) activity.findViewById(R.id.tv_power_key)).getText().toString());
        Switch powerKey = activity.findViewById(R.id.power_key_setting_switch);
        // With "none" stored, the switch opens unchecked.
        assertFalse(powerKey.isChecked());

        powerKey.performClick();
        assertTrue(powerKey.isChecked());
        assertTrue(PowerKeyUtils.isPowerKeyType());

        powerKey.performClick();
        // Turning it off writes "none" back, the same value setUp stored, so one on-off round trip
        // returns the store to its starting state.
        assertEquals("none", PowerKeyUtils.getKeypressType());
    }

    @Test
    public void openingPageKeepsStoredKeyType() {
        AppManager.BaseStorage.secureKv.set("invoke_hivoice_keypress_type", "");
        PowerKeySettingActivity activity = Robolectric.buildActivity(PowerKeySettingActivity.class).setup().get();

        // An empty stored type shows as checked, unlike "none", and the next line checks that the
        // page read it without rewriting it.
        assertTrue(((Switch) activity.findViewById(R.id.power_key_setting_switch)).isChecked());
        assertEquals("", PowerKeyUtils.getKeypressType());
    }
}
