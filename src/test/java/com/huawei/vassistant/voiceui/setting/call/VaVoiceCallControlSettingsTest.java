package com.huawei.vassistant.voiceui.setting.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.preference.SwitchPreference;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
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
 * The voice call settings: announcing incoming calls shows the stored state, and turning it on
 * and off stores it (incoming-call voice control is not offered: PhoneUtil says unsupported).
 */
@RunWith(RobolectricTestRunner.class)
public class VaVoiceCallControlSettingsTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        PrivacyUtil.updatePrivacyAgreement(app, true, "test");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        Shadows.shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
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
        assertEquals(null, fragment.findPreference("voice_control_setting_incomingcall_control"));
        IaUtils.isRepeatedClick(0, "test");

        announce.performClick();
        assertTrue(announce.isChecked());
        assertEquals("1", AppManager.BaseStorage.appShareKv.getString("incoming_call_voice_broadcast_switch"));

        IaUtils.isRepeatedClick(0, "test");
        announce.performClick();
        assertFalse(announce.isChecked());
        assertEquals("0", AppManager.BaseStorage.appShareKv.getString("incoming_call_voice_broadcast_switch"));
    }
}
