/*
 * Drives the no-network page by replacing Robolectric's active network info. While offline the
 * page must stay open, show the error and start nothing. Once online, a tap on the error icon
 * starts the page named by the link_activity_type extra and finishes the page.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * No network: the page stays while offline; once online, tapping the error opens the page it was
 * asked for (here the privacy statement).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUnavailableActivityTest {
    /**
     * Installs a Wi-Fi NetworkInfo whose detailed and coarse states both follow the flag; subtype
     * 0 and availability true are the same in both cases.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = Shadows.shadowOf(manager);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadow.setActiveNetworkInfo(info);
    }

    @Test
    public void staysOfflineAndOpensTargetWhenOnline() {
        setOnline(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkUnavailableActivity.class)
                .putExtra("link_activity_type", 1);
        NetworkUnavailableActivity activity =
                Robolectric.buildActivity(NetworkUnavailableActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.no_network_error),
                ((TextView) activity.findViewById(R.id.tv_neterror_desc)).getText().toString());
        // Null shows that being offline starts nothing during setup.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // Connectivity changes after the page is open and no broadcast is sent, so the page sees
        // it only when the tap makes it check.
        setOnline(true);
        activity.findViewById(R.id.iv_neterror_icon).performClick();

        assertTrue(activity.isFinishing());
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VassistantPrivacyAboutActivity.class.getName(), started.getComponent().getClassName());
    }
}
