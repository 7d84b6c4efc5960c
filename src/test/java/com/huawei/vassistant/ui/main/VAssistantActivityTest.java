package com.huawei.vassistant.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.startup.VoiceStateSession;
import com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher entry: on first run, with privacy not yet agreed, it hands the start over to the
 * welcome page and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class VAssistantActivityTest {
    @Test
    public void launcherOpensWelcomePageOnFirstRun() {
        // First run: privacy not agreed yet, on a device past its setup wizard.
        PrivacyUtil.setPrivacyAgreement(false, PrivacyHelper.getRegion());
        // The boot caches the device state for a second; take the provisioned state now.
        VoiceStateSession.getInstance().refreshSessions();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        VAssistantActivity activity =
                Robolectric.buildActivity(VAssistantActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(VassistantWelcomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
