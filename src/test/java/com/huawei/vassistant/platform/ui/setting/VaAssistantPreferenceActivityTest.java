package com.huawei.vassistant.platform.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;

import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.setting.notice.NotificationSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice assistant's settings: the page lists the voice settings that the voice UI adds, and
 * the notification entry opens the notification settings.
 */
@RunWith(RobolectricTestRunner.class)
public class VaAssistantPreferenceActivityTest {
    @Before
    public void agreePrivacy() {
        PrivacyUtil.setPrivacyAgreement(true, PrivacyHelper.getRegion());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void listsVoiceSettingsAndNotificationsOpensItsPage() {
        VaAssistantPreferenceActivity activity =
                Robolectric.buildActivity(VaAssistantPreferenceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.voice_setting_title), activity.getActionBar().getTitle().toString());

        Preference notifications = activity.fragment.findPreference("notifications");
        assertNotNull(notifications);
        List<String> texts = new ArrayList<>();
        collectTexts(activity.fragment.getListView(), texts);
        assertTrue(texts.toString(), texts.contains(notifications.getTitle().toString()));

        notifications.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
