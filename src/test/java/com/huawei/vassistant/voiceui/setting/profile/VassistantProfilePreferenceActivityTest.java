/*
 * Before each case, sets up privacy and voice, then clears the home and company addresses with
 * empty ProfileAddress objects and the parking text with an empty string. The first case checks
 * that the three address rows read the unset text and that the profile_sex row is gone. The second
 * opens the parking dialog, types into its edit_text, confirms with the positive button, and
 * checks both ProfileUtil.getParking and the visible text of the fragment's list. Both cases use
 * the open helper, so the fragment is only read after the main looper has run.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.preference.Preference;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.host.ViewTexts;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.RegionProfileUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.ziri.util.ProfileAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * My info on the maker's phone (the HiAI engine keeps the profile): home, company and parking show "not set"
 * while empty; the other rows are removed; parking opens a text dialog whose text is stored and the row then
 * shows (picking an address on the map: MapActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantProfilePreferenceActivityTest {
    @Before
    public void setUp() {
        StandInHost.install(RuntimeEnvironment.getApplication());
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
        // Saving empty objects and an empty parking string puts every row back in the unset state
        // the first test checks, whatever an earlier test stored.
        RegionProfileUtil.saveHomeAddress(new ProfileAddress());
        RegionProfileUtil.saveCompanyAddress(new ProfileAddress());
        RegionProfileUtil.saveParkingLocation("");
    }

    /**
     * Idles the main looper so queued fragment work runs, then returns the fragment in
     * fl_container; callers pass an activity that has already been through setup.
     */
    private static VassistantProfilePreferenceFragment open(VassistantProfilePreferenceActivity activity) {
        ShadowLooper.idleMainLooper();
        return (VassistantProfilePreferenceFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void showsUnsetAddresses() {
        VassistantProfilePreferenceActivity activity =
                Robolectric.buildActivity(VassistantProfilePreferenceActivity.class).setup().get();
        VassistantProfilePreferenceFragment fragment = open(activity);
        String unset = activity.getString(R.string.profile_unsetting);
        Preference home = fragment.findPreference("profile_home_location");
        assertEquals(activity.getString(R.string.profile_setting_home), home.getTitle().toString());
        assertEquals(unset, home.getSummary().toString());
        assertEquals(unset, fragment.findPreference("profile_company_location").getSummary().toString());
        assertEquals(unset, fragment.findPreference("profile_parking").getSummary().toString());
        // Null means the row was removed from the preference hierarchy, not just hidden.
        assertNull(fragment.findPreference("profile_sex"));
    }

    @Test
    public void parkingDialogTakesATextThatTheRowShows() {
        VassistantProfilePreferenceFragment fragment =
                open(Robolectric.buildActivity(VassistantProfilePreferenceActivity.class).setup().get());
        fragment.findPreference("profile_parking").performClick();

        // Returns the most recently shown alert dialog, or null; the next line checks for null
        // before the dialog is used.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Level 2, bay 14");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the button queued before the stored text and the list are read.
        ShadowLooper.idleMainLooper();

        assertEquals("Level 2, bay 14", ProfileUtil.getParking());
        // Checks the rendered rows rather than the preference summary, so the text has to reach
        // the visible list.
        assertTrue(ViewTexts.collect(fragment.getListView()).contains("Level 2, bay 14"));
    }
}
