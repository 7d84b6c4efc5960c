/*
 * Withdraws the agreement so the welcome page opens, taps agree, follows the first link span in
 * the notice foot to the user agreement activity, and checks the HTML loaded into its WebView for
 * the title, the link and filled placeholders.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The user agreement: the welcome page's permission notice links to it, and it shows the bundled
 * agreement page with its title, date and link filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantUserAgreementActivityTest {
    @Test
    public void permissionNoticeLinkShowsTheAgreement() {
        PrivacyUtil.updatePrivacyAgreement(RuntimeEnvironment.getApplication(), false, "test");
        VassistantWelcomePageActivity welcome =
                Robolectric.buildActivity(VassistantWelcomePageActivity.class).setup().get();
        // Tapping agree first changes the foot's first span: here it starts the user agreement,
        // while without this tap (as in the privacy test) it starts the privacy statement.
        welcome.findViewById(R.id.btn_agree).performClick();
        TextView foot = welcome.findViewById(R.id.tv_welcome_aspiegel_notice_foot);
        ((Spanned) foot.getText()).getSpans(0, foot.length(), ClickableSpan.class)[0].onClick(foot);
        // Built from the started intent so the activity gets its extras.
        Intent agreement = Shadows.shadowOf(welcome).getNextStartedActivity();
        VassistantUserAgreementActivity activity =
                Robolectric.buildActivity(VassistantUserAgreementActivity.class, agreement).setup().get();

        String body = Shadows.shadowOf(activity.userAgreementPolicy.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(body, body.contains(activity.getString(R.string.hivoice_user_agreement)));
        // Checked as a whole href attribute, so the quotes must hold exactly the resource URL.
        assertTrue(body, body.contains("href=\"" + activity.getString(R.string.url_consumer_privacy_questions) + "\""));
        // No %s may remain, so every placeholder got a value.
        assertFalse(body, body.contains("%s"));
    }
}
