/*
 * setUp writes four keys in the app preferences store, so each test starts with both switches off,
 * a show count of 0 and no refusal time. The shared open helper builds the activity, takes its
 * dialog field, checks the content text and YES label, and checks that the show count has become
 * 1. The two tests then press one button each, idle the main looper, and read the stored switches
 * or refusal time.
 */
package com.huawei.vassistant.voiceui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The "receive notifications" prompt: it shows its dialog and counts the showing; YES turns all
 * notifications and push on, NO only records when it was refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveNotificationActivityTest {
    @Before
    public void setUp() {
        AppManager.BaseStorage.appSharePrefsKv.set("key_all_notice_switch", false);
        AppManager.BaseStorage.appSharePrefsKv.set("key_notice_push_switch", false);
        // The count starts at 0 so the single opening in open brings it to exactly 1.
        AppManager.BaseStorage.appSharePrefsKv.set("key_notice_dialog_show_time", 0);
        // Written as a long because it is read back with getLong; 0L also lets the
        // greater-than-zero check show that a refusal time was written.
        AppManager.BaseStorage.appSharePrefsKv.set("key_notice_dialog_last_reject_time", 0L);
    }

    private static AlertDialog open() {
        ReceiveNotificationActivity activity =
                Robolectric.buildActivity(ReceiveNotificationActivity.class).setup().get();
        AlertDialog dialog = activity.dialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.receive_notification_content),
                ((android.widget.TextView) dialog.findViewById(R.id.receive_notification_content)).getText().toString());
        assertEquals(activity.getString(R.string.yes),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The count is read right after showing, so opening the activity twice in one test would
        // fail this check.
        assertEquals(1, AppManager.BaseStorage.appSharePrefsKv.getInt("key_notice_dialog_show_time", 0));
        return dialog;
    }

    @Test
    public void yesTurnsAllNotificationsOn() {
        AlertDialog dialog = open();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(AppManager.BaseStorage.appSharePrefsKv.getBoolean("key_all_notice_switch", false));
        assertTrue(AppManager.BaseStorage.appSharePrefsKv.getBoolean("key_notice_push_switch", false));
    }

    @Test
    public void noRecordsTheRefusalOnly() {
        AlertDialog dialog = open();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(AppManager.BaseStorage.appSharePrefsKv.getBoolean("key_all_notice_switch", false));
        assertTrue(AppManager.BaseStorage.appSharePrefsKv.getLong("key_notice_dialog_last_reject_time", 0L) > 0L);
        // getLatestAlertDialog is the last dialog the shadow recorded, here the prompt, so this
        // checks that NO dismissed it.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
