/*
 * Builds VaAssistantPreferenceActivity after storing the privacy agreement and granting voice. The
 * first test checks the action bar title, and that the notifications preference both exists and is
 * shown in the list. It also checks that clicking it starts NotificationSettingActivity. The
 * second test draws with native graphics and uses ViewTexts on the whole window. It requires the
 * toolbar to be whole and drawn, and every row that fits inside the list to show content.
 */
package com.huawei.vassistant.platform.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.ViewTexts;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.voiceui.setting.notice.NotificationSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The voice assistant's settings: the page lists the voice settings that the voice UI adds, and
 * the notification entry opens the notification settings; a picture of the window shows its rows and
 * the whole of its toolbar's Back button and title.
 */
@RunWith(RobolectricTestRunner.class)
public class VaAssistantPreferenceActivityTest {
    @Before
    public void agreePrivacy() {
        // This runs before each test, so every activity here starts with the agreement stored and
        // voice granted.
        DeviceSetup.storePrivacyAgreementAndGrantVoice(RuntimeEnvironment.getApplication());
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
        // findPreference only proves the preference is in the tree; the collected list texts show
        // it was bound to a visible row. The assertion message prints all collected texts on
        // failure.
        List<String> texts = ViewTexts.collect(activity.fragment.getListView());
        assertTrue(texts.toString(), texts.contains(notifications.getTitle().toString()));

        // Preference.performClick runs the preference's own click handling, without touching the
        // row view.
        notifications.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureOfTheWindowShowsTheRows() {
        VaAssistantPreferenceActivity activity =
                Robolectric.buildActivity(VaAssistantPreferenceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View toolbar = activity.findViewById(R.id.hwtoolbar);
        assertTrue("toolbar cut off", ViewTexts.whole(toolbar));
        assertTrue("toolbar not drawn", ViewTexts.shows(toolbar));
        RecyclerView list = activity.fragment.getListView();
        // At least two rows are required, so the loop checks more than a single row.
        assertTrue(list.getChildCount() > 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row passes if its bottom lies past the list's height, whatever it shows, or if
            // ViewTexts finds it showing something.
            View row = list.getChildAt(i);
            // Rows that the list's bottom cuts off may show only their background.
            assertTrue("row " + i, row.getBottom() > list.getHeight() || ViewTexts.shows(row));
        }
    }
}
