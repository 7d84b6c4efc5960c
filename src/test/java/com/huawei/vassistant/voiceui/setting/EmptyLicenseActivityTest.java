package com.huawei.vassistant.voiceui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.webkit.WebView;

import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The open source licence page: it opens under its title and loads the bundled licence page
 * with JavaScript and file access off.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyLicenseActivityTest {
    @Test
    public void loadsBundledLicencePage() {
        EmptyLicenseActivity activity = Robolectric.buildActivity(EmptyLicenseActivity.class).setup().get();
        assertEquals(activity.getString(R.string.open_source_license), activity.getActionBar().getTitle().toString());
        WebView page = activity.findViewById(R.id.license_content);

        assertEquals("file:///android_asset/open_source_license.html", Shadows.shadowOf(page).getLastLoadedUrl());
        assertFalse(page.getSettings().getJavaScriptEnabled());
        assertFalse(page.getSettings().getAllowFileAccess());
    }
}
