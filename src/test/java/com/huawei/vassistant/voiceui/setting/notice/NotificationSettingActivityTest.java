/*
 * Opens the notification settings activity, casts the fragment in fl_container, clicks the
 * all-notifications switch, then reads appSharePrefsKv for both that key and the push key. setUp
 * writes false to both keys, so the push key can only read true because of the click. The
 * preference keys are also the storage keys here, so renaming either one breaks both the lookup
 * and the stored-value check.
 */
package com.huawei.vassistant.voiceui.setting.notice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.preference.SwitchPreference;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The notification settings: the screen shows its switches, and turning on all notifications is
 * stored, and push is turned on with it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
        // Both switches are reset, so a true push value below can only come from the click on the
        // all-notifications switch.
        AppManager.BaseStorage.appSharePrefsKv.set("key_all_notice_switch", false);
        AppManager.BaseStorage.appSharePrefsKv.set("key_notice_push_switch", false);
    }

    @Test
    public void allNoticeSwitchIsStoredAndTurnsPushOn() {
        NotificationSettingActivity activity =
                Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Checked before the cast, so a missing fragment fails as an assertion rather than as a
        // null dereference later.
        assertNotNull(fragment);
        NotificationSettingFragment settings = (NotificationSettingFragment) fragment;
        SwitchPreference allNotice = settings.findPreference("key_all_notice_switch");
        assertNotNull(settings.findPreference("key_notice_push_switch"));
        assertFalse(allNotice.isChecked());

        allNotice.performClick();

        assertTrue(allNotice.isChecked());
        // Both reads default to false, so a missing key counts as off and cannot pass the check by
        // accident.
        assertTrue(AppManager.BaseStorage.appSharePrefsKv.getBoolean("key_all_notice_switch", false));
        assertTrue(AppManager.BaseStorage.appSharePrefsKv.getBoolean("key_notice_push_switch", false));
    }
}
