/*
 * Each test starts with the agreement stored and the wake-word flag set to 1 in the secure store.
 * The first withdraws the agreement so the welcome page shows, follows its first link span to the
 * about activity, and reads the HTML loaded into its WebView. It then sends a tap on the first
 * href through a proxied WebResourceRequest and checks the browser intent. The second opens the
 * options menu, picks withdraw, confirms the dialog and checks that the agreement and the
 * wake-word flag are both cleared.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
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

import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * About privacy: the welcome page's "here" opens the statement (a bundled page, its placeholders
 * filled) whose privacy-questions link opens the country's page in a browser; the page offers to
 * withdraw the agreement; confirming withdraws it and turns the wake word off.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantPrivacyAboutActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
        // Set to 1 so the withdraw test can show it reset to 0.
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 1);
    }

    @Test
    public void welcomeLinkShowsStatementWhoseLinkOpensCountryPage() {
        // Marked not agreed so the welcome page shows its notice with the link.
        PrivacyUtil.updatePrivacyAgreement(RuntimeEnvironment.getApplication(), false, "test");
        VassistantWelcomePageActivity welcome =
                Robolectric.buildActivity(VassistantWelcomePageActivity.class).setup().get();
        TextView foot = welcome.findViewById(R.id.tv_welcome_aspiegel_notice_foot);
        ((Spanned) foot.getText()).getSpans(0, foot.length(), ClickableSpan.class)[0].onClick(foot);
        // The span's onClick starts the about page; its intent is built into the activity so the
        // extras carry over.
        Intent about = Shadows.shadowOf(welcome).getNextStartedActivity();
        VassistantPrivacyAboutActivity activity =
                Robolectric.buildActivity(VassistantPrivacyAboutActivity.class, about).setup().get();

        WebView page = activity.privacyPolicy.webView;
        // The data passed to loadDataWithBaseURL; no %s may remain, so every placeholder got a
        // value.
        String body = Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(body, body.contains(activity.getString(R.string.hivoice_about_privacy_policy_title_R10)));
        assertFalse(body, body.contains("%s"));
        // The first href in the body is taken as the privacy-questions link.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(body);
        assertTrue(body, link.find());
        // A tap on the link: the request only answers its URL.
        WebResourceRequest tap = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(link.group(1)));
        // True means the client handled the link itself instead of letting the WebView load it.
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tap));

        Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link resource followed by a country path; the expected path is the country resolved
        // in this run.
        assertEquals(activity.getString(R.string.privacy_questions_page_link) + "us/legal/privacy-questions/",
                browser.getDataString());
    }

    @Test
    public void withdrawConfirmedRevokesAgreement() {
        VassistantPrivacyAboutActivity activity =
                Robolectric.buildActivity(VassistantPrivacyAboutActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.parent_user_privacy));
        RoboMenu menu = new RoboMenu(activity);
        // The menu is built on a RoboMenu and the item selected directly, without an action bar.
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.disagree_the_privacy));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.disagree_the_privacy));
        // The newest AlertDialog, which the withdraw item just showed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.popup_privacy_dailog_content),
                Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the confirm click before the stores are read.
        ShadowLooper.idleMainLooper();

        assertFalse(PrivacyHelper.isCurrentRegionPrivacyAgreed());
        // Default 1, so only an explicit 0 passes.
        assertEquals(0, AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 1));
    }
}
