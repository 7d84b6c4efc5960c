/*
 * Each test first stores the privacy agreement as not given, then opens the update activity
 * through the shared open helper. The helper passes update mode 2 in the intent and checks that
 * the dialog is showing with a title built from the privacy agreement string. One test clicks the
 * single link in the dialog text and checks the started activity and that the page finishes. The
 * other presses the positive button, idles the main looper and checks that the agreement is stored
 * and the page finishes.
 */
package com.huawei.vassistant.voiceui.guide.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The privacy statement update: its dialog names the update, links to the statement (the page
 * the settings module names), and AGREE records the agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyUpdateActivityTest {
    @Before
    public void setUp() {
        // Storing the agreement as not given makes the false-then-true checks in
        // agreeRecordsTheAgreement show that the click did the storing.
        PrivacyUtil.updatePrivacyAgreement(RuntimeEnvironment.getApplication(), false, "test");
    }

    private static PrivacyUpdateActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyUpdateActivity.class)
                .putExtra("PrivacyUpdateMode", 2);
        PrivacyUpdateActivity activity = Robolectric.buildActivity(PrivacyUpdateActivity.class, intent).setup().get();
        assertTrue(activity.alertDialog.isShowing());
        String privacy = activity.getString(R.string.privacy_agreement);
        // The title is a format string filled with the privacy agreement name, so the expected
        // text is built the same way rather than written out.
        assertEquals(activity.getString(R.string.privacy_or_user_agreement_update_title, privacy),
                Shadows.shadowOf(activity.alertDialog).getTitle().toString());
        return activity;
    }

    @Test
    public void linkOpensThePrivacyStatement() {
        PrivacyUpdateActivity activity = open();
        TextView text = activity.alertDialog.findViewById(R.id.alertdialog_text_content);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span is expected, so links[0] below is the statement link; a
        // second span would fail here instead of clicking the wrong one.
        assertEquals(1, links.length);

        links[0].onClick(text);

        // getNextStartedActivity returns the intent the activity recorded as started, so its
        // component class name shows which page the link opened.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VassistantPrivacyAboutActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeRecordsTheAgreement() {
        PrivacyUpdateActivity activity = open();
        AlertDialog dialog = activity.alertDialog;
        assertFalse(PrivacyHelper.isCurrentRegionPrivacyAgreed());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PrivacyHelper.isCurrentRegionPrivacyAgreed());
        assertTrue(activity.isFinishing());
    }
}
