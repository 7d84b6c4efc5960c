/*
 * Builds the quick-calling reminder activity and drives its dialog directly: it checks the
 * reminder text, ticks the no-remind box and presses the negative button.
 */
package com.huawei.vassistant.ui.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The quick-calling reminder: it opens as a dialog with its title and text, remembers "no remind",
 * and the reject button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCallDisableActivityTest {
    @Test
    public void showsReminderAndRejectClosesScreen() {
        QuickCallDisableActivity activity =
                Robolectric.buildActivity(QuickCallDisableActivity.class).setup().get();
        // Taken from the activity's own field, not from ShadowAlertDialog.
        AlertDialog dialog = activity.dialog;
        assertTrue(dialog.isShowing());
        TextView reminder = dialog.findViewById(R.id.reminder_text);
        assertEquals(activity.getString(R.string.quick_calling_disable_remind_power_key_off),
                reminder.getText().toString());

        CheckBox noRemind = dialog.findViewById(R.id.no_remind_checkbox);
        noRemind.setChecked(true);
        // Ticking the box alone must write 1 to the shared store; no button press happens before
        // it is read.
        assertEquals(1, AppManager.BaseStorage.appShareKv.getInt("quick_calling_disable_checkbox", 0));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs work queued by the click before the dialog and the activity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
