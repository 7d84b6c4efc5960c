/*
 * Opens the call-control settings activity with privacy agreed and voice granted, and finds its
 * preference fragment in the fl_container slot. It clicks the announce switch and checks both the
 * switch state and the string read back from appShareKv under
 * incoming_call_voice_broadcast_switch. setUp writes 0 to that key before each test, so each case
 * starts with the switch off. The second case withdraws the privacy agreement after the screen is
 * built and expects a click to leave the switch and the stored value unchanged.
 */
package com.huawei.vassistant.voiceui.setting.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.preference.SwitchPreference;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The voice call settings: announcing incoming calls shows the stored state, and turning it on
 * and off stores it (incoming-call voice control is not offered: PhoneUtil says unsupported).
 */
@RunWith(RobolectricTestRunner.class)
public class VaVoiceCallControlSettingsTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSetup.agreePrivacyAndGrantVoice(app);
        // The value is written as the int 0 but read back as a string below, so the assertions
        // compare against "0" and "1".
        AppManager.BaseStorage.appShareKv.set("incoming_call_voice_broadcast_switch", 0);
    }

    @Test
    public void announceSwitchStoresItsState() {
        VaVoiceCallControlSettings activity = Robolectric.buildActivity(VaVoiceCallControlSettings.class).setup().get();
        ShadowLooper.idleMainLooper();
        VaVoiceCallControlSettingsFragment fragment = (VaVoiceCallControlSettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        SwitchPreference announce = fragment.findPreference("voice_control_setting_voice_broadcast_on_off");
        assertEquals(activity.getString(R.string.screens_incoming_call_broadcast), announce.getTitle().toString());
        assertFalse(announce.isChecked());
        // A null lookup means the incoming-call control row is absent from the preference
        // hierarchy, not just hidden.
        assertEquals(null, fragment.findPreference("voice_control_setting_incomingcall_control"));

        announce.performClick();
        assertTrue(announce.isChecked());
        // One click takes the switch from off to on, and the stored text then reads "1".
        assertEquals("1", AppManager.BaseStorage.appShareKv.getString("incoming_call_voice_broadcast_switch"));

        // A user's second tap comes later than the quick-repeat window: start a new one.
        IaUtils.isRepeatedClick(0, "test");
        // Without the reset above, this click could fall inside the repeat window, leaving the
        // switch on and failing the next two asserts.
        announce.performClick();
        assertFalse(announce.isChecked());
        assertEquals("0", AppManager.BaseStorage.appShareKv.getString("incoming_call_voice_broadcast_switch"));
    }

    @Test
    public void announceSwitchStaysOffWithoutPrivacyAgreement() {
        VaVoiceCallControlSettings activity = Robolectric.buildActivity(VaVoiceCallControlSettings.class).setup().get();
        ShadowLooper.idleMainLooper();
        VaVoiceCallControlSettingsFragment fragment = (VaVoiceCallControlSettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        SwitchPreference announce = fragment.findPreference("voice_control_setting_voice_broadcast_on_off");
        // The agreement is withdrawn after setup, so the screen is built as if agreed and only the
        // click path sees the missing agreement.
        PrivacyUtil.setPrivacyAgreement(false, PrivacyHelper.getRegion());

        // Resets the repeat-click window as in the other test, so a rejected click here cannot
        // come from it being counted as a repeat.
        IaUtils.isRepeatedClick(0, "test");
        announce.performClick();
        assertFalse(announce.isChecked());
        assertEquals("0", AppManager.BaseStorage.appShareKv.getString("incoming_call_voice_broadcast_switch"));
    }
}
