package com.huawei.vassistant.voiceui.setting.continuedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.widget.Switch;

import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Continuous conversation: the switch shows the stored setting and stores what it is turned to.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinueDialogActivityTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        PrivacyUtil.updatePrivacyAgreement(app, true, "test");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        VaSettingUtil.setContinueSwitch(false);
    }

    @Test
    public void switchStoresContinuousConversation() {
        ContinueDialogActivity activity = Robolectric.buildActivity(ContinueDialogActivity.class).setup().get();
        assertEquals(activity.getString(R.string.continue_dialog_switch_title), activity.getActionBar().getTitle().toString());
        Switch continueSwitch = activity.findViewById(R.id.continue_switch);
        assertFalse(continueSwitch.isChecked());

        continueSwitch.performClick();

        assertTrue(VaSettingUtil.isContinueDialogEnabled());
        continueSwitch.performClick();
        assertFalse(VaSettingUtil.isContinueDialogEnabled());
    }
}
