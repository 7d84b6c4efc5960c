/*
 * Drives the language activity through Robolectric and reads the dialog and the localeTags array
 * directly off the activity's presenter. It then picks a row, presses the positive button and
 * checks the stored voice language. The test changes shared configuration, so it writes the
 * earlier language back at its end.
 */
package com.huawei.vassistant.voiceui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The voice language choice: the dialog lists the languages with the current one first; picking
 * another and NEXT stores it as the voice language and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    @Test
    public void pickedLanguageIsStoredOnNext() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Setup can leave the dialog's creation queued on the main looper; idling runs that work
        // before the presenter's dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = activity.presenter.languageDialog;
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialogue_language_title),
                Shadows.shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.power_key_guide_next),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        String current = RegionVassistantConfig.getCurrentVoiceLang();
        assertEquals(current, activity.presenter.localeTags[0]);
        // Index 0 holds the current language, so index 1 is the first alternative; the next assert
        // fails if the list's first two entries are the same.
        String other = activity.presenter.localeTags[1];
        assertNotEquals(current, other);

        ListView list = dialog.getListView();
        // Position 1 and id 1 select the second row, which matches localeTags[1]; the view
        // argument is null.
        list.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(other, RegionVassistantConfig.getCurrentVoiceLang());
        assertTrue(activity.isFinishing());
        // Restores the language read before the click so later tests start from the same voice
        // language; an assertion failure above skips this line.
        RegionVassistantConfig.setCurrentVoiceLang(current);
    }
}
