/*
 * Drives the full-screen home activity with no active network and checks two things: the offline
 * network block is shown, and its link opens wireless settings. The file also covers a login
 * result that arrives with no saved utterance, and HomePageModel's page check for a mood title
 * column. setUp runs before each test: it stores the privacy agreement, grants voice, refreshes
 * the voice state session and clears the active network. As a result, every activity here starts
 * provisioned and offline.
 */
package com.huawei.vassistant.platform.ui.mainui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.model.HomePageModel;
import com.huawei.vassistant.platform.ui.mainui.model.bean.PageData;
import com.huawei.vassistant.startup.VoiceStateSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The full-screen home with its operation page: offline, the page tells that the network is not
 * connected, and its link opens the network settings.
 */
@RunWith(RobolectricTestRunner.class)
public class IassistantFsActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.storePrivacyAgreementAndGrantVoice(RuntimeEnvironment.getApplication());
        // The boot caches the device state for a second; take the provisioned state now.
        VoiceStateSession.getInstance().refreshSessions();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network info is how the shadow ConnectivityManager reports no connection.
        // It is set before any activity is built, so the home sees it from its first layout.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineHomeShowsNetworkTipAndOpensNetworkSettings() {
        IassistantFsActivity activity = Robolectric.buildActivity(IassistantFsActivity.class).setup().get();
        // Idling the main looper runs work posted during setup before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        View network = activity.findViewById(R.id.layout_network);
        assertNotNull(network);
        assertEquals(View.VISIBLE, network.getVisibility());
        TextView tip = network.findViewById(R.id.network_anomaly_tip_text);
        // The tip text is compared with the string resource, not a literal, so the check holds in
        // any test locale.
        assertEquals(activity.getString(R.string.networt_not_connect), tip.getText().toString());

        // The started intent is read from the application's start queue. Its use_emui_ui extra is
        // read with false as the default, so the assertion only passes if the extra is present and
        // true.
        network.findViewById(R.id.set_network).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        assertTrue(settings.getBooleanExtra("use_emui_ui", false));
    }

    @Test
    public void loginResultWithoutSavedUtteranceKeepsHomeOpen() {
        IassistantFsActivity activity = Robolectric.buildActivity(IassistantFsActivity.class).setup().get();
        activity.setUtterance(null);
        // The result is RESULT_OK with an empty intent. With the utterance cleared on the line
        // above, the home must not finish.
        activity.onActivityResult(1003, android.app.Activity.RESULT_OK, new Intent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moodTitleWithoutItemsTakesTheColumnName() {
        // The mood title column has an empty contents list, and checkRequestPageData must still
        // accept the page.
        PageData page = GsonUtils.fromJsonString("{\"columns\":[{\"type\":\"EMOTIONAL_TITLE\","
                + "\"columnName\":\"Good morning\",\"contents\":[]}]}", PageData.class);
        assertTrue(new HomePageModel().checkRequestPageData(page));
    }

    @Test
    public void moodTitleWithNullTitleIsNotValid() {
        // This is the same column, but it holds one item whose title is explicitly null. That item
        // makes the page fail the check, unlike the empty list above.
        PageData page = GsonUtils.fromJsonString("{\"columns\":[{\"type\":\"EMOTIONAL_TITLE\","
                + "\"columnName\":\"Good morning\",\"contents\":[{\"title\":null}]}]}", PageData.class);
        assertFalse(new HomePageModel().checkRequestPageData(page));
    }
}
