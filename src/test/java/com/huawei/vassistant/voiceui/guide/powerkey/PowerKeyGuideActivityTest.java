package com.huawei.vassistant.voiceui.guide.powerkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.widget.TextView;

import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The power key guide: it shows the guide texts with NEXT, and NEXT sets the power key to wake
 * the assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerKeyGuideActivityTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        PrivacyUtil.updatePrivacyAgreement(app, true, "test");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void showsGuideAndNextSetsPowerKeyWakeup() {
        PowerKeyGuideActivity activity = Robolectric.buildActivity(PowerKeyGuideActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        TextView next = activity.findViewById(R.id.tv_next);
        assertEquals(activity.getString(R.string.power_key_guide_next), next.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_hint_tips)).getText().toString().contains("3"));
        assertFalse(PowerKeyUtils.isPowerKeyType());

        next.performClick();

        assertTrue(PowerKeyUtils.isPowerKeyType());
    }
}
