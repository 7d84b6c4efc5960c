package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * About privacy: the page opens (its statement text is a bundled asset, absent here) and offers
 * to withdraw the agreement; confirming withdraws it and turns the wake word off.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantPrivacyAboutActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 1);
    }

    @Test
    public void withdrawConfirmedRevokesAgreement() {
        VassistantPrivacyAboutActivity activity =
                Robolectric.buildActivity(VassistantPrivacyAboutActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.parent_user_privacy));
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.disagree_the_privacy));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.disagree_the_privacy));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.popup_privacy_dailog_content),
                Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(PrivacyHelper.isCurrentRegionPrivacyAgreed());
        assertEquals(0, AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 1));
    }
}
