/*
 * Starts from the settings activity and scrolls its preference list to the last item so the footer
 * holding the licence link is bound. It clicks that link's first clickable span and takes the
 * intent it started from the application shadow. That intent builds the licence activity, whose
 * title, web view settings and loaded URL are checked. The URL's path after the asset prefix is
 * then opened from the app's assets and searched for a known package name.
 */
package com.huawei.vassistant.voiceui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.voiceui.R;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The open source licence page: the settings footer's link opens it under its title, and it loads
 * the bundled licence page (which lists the packages the app ships) with JavaScript and file access off.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyLicenseActivityTest {
    private static final String ASSETS = "file:///android_asset/";

    @Test
    public void settingsFooterOpensTheBundledLicencePage() throws IOException {
        DeviceSetup.storePrivacyAgreementAndGrantVoice(RuntimeEnvironment.getApplication());
        VaAssistantPreferenceActivity settings =
                Robolectric.buildActivity(VaAssistantPreferenceActivity.class).setup().get();
        RecyclerView list = settings.fragment.getListView();
        // RecyclerView binds only rows in view, so the list is scrolled to its last item and the
        // looper idled before findViewById can reach the footer link.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView link = list.findViewById(R.id.open_source_license);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // Read from the application shadow, so the intent is found even if the click starts the
        // activity through the application context instead of the settings activity.
        Intent licence = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EmptyLicenseActivity activity = Robolectric.buildActivity(EmptyLicenseActivity.class, licence).setup().get();

        assertEquals(activity.getString(R.string.open_source_license), activity.getActionBar().getTitle().toString());
        WebView page = activity.findViewById(R.id.license_content);
        assertFalse(page.getSettings().getJavaScriptEnabled());
        assertFalse(page.getSettings().getAllowFileAccess());
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is also the failure message, so a failing run shows which URL was loaded.
        assertTrue(url, url.startsWith(ASSETS));
        // Stripping the prefix leaves the asset path, so the test reads the same file the web view
        // was given and checks that it names okhttp.
        try (InputStream body = activity.getAssets().open(url.substring(ASSETS.length()))) {
            assertTrue(IOUtils.toString(body, StandardCharsets.UTF_8).contains("com.squareup.okhttp3:okhttp"));
        }
    }
}
