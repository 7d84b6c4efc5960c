package com.huawei.vassistant.voiceui.setting.profile.map.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.vassistant.host.DeviceSetup;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The address map: a tap on the map looks the place up, puts its address in the search box, and
 * OK saves it as the home address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivityTest.OneAddressGeocoder.class)
public class MapActivityTest {
    private static final String STREET = "1 Example Street, Amsterdam";

    /**
     * The device's geocoder, answering every place with one street address.
     */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address found = new Address(Locale.ENGLISH);
            found.setAddressLine(0, STREET);
            return Collections.singletonList(found);
        }
    }

    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
        RegionProfileUtil.saveHomeAddress(new ProfileAddress());
    }

    @Test
    public void tappedPlaceIsSavedAsHomeOnOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("mapType", 0);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.profile_setting_home), activity.getActionBar().getTitle().toString());

        // A tap at a quarter from the top and three quarters across: latitude 45, longitude 90.
        float x = activity.mapView.getWidth() * 0.75f;
        float y = activity.mapView.getHeight() * 0.25f;
        long now = SystemClock.uptimeMillis();
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(STREET, activity.searchView.getQuery().toString());

        // OK is the EMUI toolbar's end icon, which a device below EMUI API 7 (as here) does not
        // draw; its handler is the one the icon calls.
        activity.actionBarUi.listener.onAction(ActionBarUI.Action.ONEND);

        assertTrue(activity.isFinishing());
        ProfileAddress home = ProfileUtil.getHomeAddress();
        assertEquals(STREET, home.getName());
        assertEquals(45.0, home.getLatitude(), 0.01);
        assertEquals(90.0, home.getLongitude(), 0.01);
    }
}
