package com.huawei.vassistant.voiceui.setting.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.SmartUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the settings search asks this app through call(): whether its menu shows in the current
 * region, whether the power key hands over to a third-party assistant, and which of its rows can
 * be found.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSupportedProviderTest {
    private final SearchSupportedProvider provider =
            Robolectric.buildContentProvider(SearchSupportedProvider.class).create().get();

    @Test
    public void callAnswersRegionAndPowerKeySupport() {
        boolean region = CountryUtil.isSupportedRegion();
        // The settings app asks through the provider's authority.
        Bundle menu = RuntimeEnvironment.getApplication().getContentResolver()
                .call(Uri.parse("content://com.huawei.hiassistantoversea.search"), "checkMenuIsSupportToShow", null, null);
        assertEquals(region, menu.getBoolean("IS_SUPPORT", !region));
        assertEquals(region, provider.call("checkVoiceSupport", null, null).getBoolean("IS_SUPPORT", !region));

        // No third-party assistant is configured: the power key stays with this app.
        Bundle power = provider.call("checkPowerMenuIsSupportToShow", null, null);
        assertFalse(power.getBoolean("IS_SUPPORT", true));
        assertFalse(power.containsKey("PACKAGE_NAME"));

        assertTrue(provider.call("unknownMethod", null, null).isEmpty());
    }

    @Test
    public void searchableRowsFollowTheirApps() {
        Context context = provider.getContext();
        boolean assistant = SmartUtil.voiceAssistantInfo.isAvailable();
        Bundle alias = new Bundle();
        alias.putString("className", "com.huawei.hiassistantoversea.ui.VAssistantPreferenceActivityAlias");

        assertFalse(provider.call("checkResIsSupportToSearch", context.getString(R.string.voice_setting_title), alias)
                .getBoolean("IS_SUPPORT", true));
        assertEquals(assistant, provider.call("checkResIsSupportToSearch",
                context.getString(R.string.voice_setting_title), new Bundle()).getBoolean("IS_SUPPORT", !assistant));
        assertEquals(SmartUtil.hitouchInfo.isAvailable(), provider.call("checkResIsSupportToSearch",
                context.getString(R.string.settings_hitouch_app_name), null).getBoolean("IS_SUPPORT", false));
    }
}
