/*
 * Replaces the device geocoder with a shadow that answers every lookup with one address line, so
 * the text shown and saved is the same whatever point is tapped. The first case goes from the
 * assistant settings through My info into the profile screen. For the home row and then the
 * company row, it opens MapActivity from the intent the row started for a result, taps the map,
 * presses OK and resumes the profile screen, then checks the rows and ProfileUtil. The second case
 * grants fine location, fakes a last known GPS fix, opens the map directly with the mapType extra,
 * and reads its selectedAddress field. setUp clears both addresses first so that earlier saves
 * cannot show through.
 */
package com.huawei.vassistant.voiceui.setting.profile.map.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.Preference;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.RegionProfileUtil;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.profile.VassistantProfilePreferenceActivity;
import com.huawei.vassistant.voiceui.setting.profile.VassistantProfilePreferenceFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The address map from the assistant's settings, My info, on the maker's phone (the HiAI engine keeps the
 * profile): a tap on the map looks the place up and puts its address in the search box; the toolbar's OK
 * saves it as the home (or company) address, which the profile row then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivityTest.OneAddressGeocoder.class)
public class MapActivityTest {
    /**
     * The only address line the shadow geocoder returns; the search box and the saved names are
     * both compared with it.
     */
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
        StandInHost.install(RuntimeEnvironment.getApplication());
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
        // Empty addresses before each run, so the rows start unset and no company address is saved
        // for the map to open at.
        RegionProfileUtil.saveHomeAddress(new ProfileAddress());
        RegionProfileUtil.saveCompanyAddress(new ProfileAddress());
    }

    @Test
    public void placesTappedOnTheMapAreSavedAsHomeAndCompanyOnOk() {
        // The assistant's settings, My info.
        VaAssistantPreferenceActivity settings =
                Robolectric.buildActivity(VaAssistantPreferenceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The click records a started intent on the settings activity, which is replayed below to
        // build the profile activity.
        settings.fragment.findPreference("my_info").performClick();
        // Keeping the controller rather than only the activity lets pickOnMap pause, stop, start
        // and resume the profile screen around the map.
        ActivityController<VassistantProfilePreferenceActivity> profile = Robolectric.buildActivity(
                VassistantProfilePreferenceActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        VassistantProfilePreferenceFragment fragment = (VassistantProfilePreferenceFragment) profile.get()
                .getSupportFragmentManager().findFragmentById(R.id.fl_container);
        Preference home = fragment.findPreference("profile_home_location");
        Preference company = fragment.findPreference("profile_company_location");

        pickOnMap(profile, home, R.string.profile_setting_home);
        assertEquals(STREET, home.getSummary().toString());
        ProfileAddress saved = ProfileUtil.getHomeAddress();
        assertEquals(STREET, saved.getName());
        // The coordinates come from the tap, since the geocoder ignores its inputs; the 0.01
        // tolerance absorbs rounding in the conversion from screen point to map position.
        assertEquals(45.0, saved.getLatitude(), 0.01);
        assertEquals(90.0, saved.getLongitude(), 0.01);

        // Reuses the same profile controller, so the second pick runs after the first map has
        // finished and the profile screen has resumed.
        pickOnMap(profile, company, R.string.profile_setting_company);
        assertEquals(STREET, company.getSummary().toString());
        assertEquals(STREET, ProfileUtil.getCompanyAddress().getName());
    }

    /**
     * With no company address set, the map opens at the phone's last location (latitude 52.37, longitude 4.89).
     */
    @Test
    public void mapOpensAtTheCurrentLocation() {
        // Grants fine location and enables location so the app can read the last known GPS fix set
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // Opens the map directly with mapType 1; since setUp saved no company address, the start
        // point must come from the last known location.
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("mapType", 1)).setup().get();
        ShadowLooper.idleMainLooper();

        // The point that OK saves.
        assertEquals(52.37, map.selectedAddress.getLatitude(), 0.01);
        // The longitude must match the fix set above to within 0.01, the same tolerance used for
        // the latitude.
        assertEquals(4.89, map.selectedAddress.getLongitude(), 0.01);
    }

    /**
     * Taps the profile row, taps the map at latitude 45, longitude 90 and presses the toolbar's OK; back on the
     * profile screen.
     */
    private static void pickOnMap(ActivityController<VassistantProfilePreferenceActivity> profile, Preference row,
            int title) {
        // The row starts MapActivity for a result; Robolectric does not launch it, so the intent
        // is taken from the profile activity's shadow and used to build the map by hand.
        row.performClick();
        Intent intent = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        // Moves the profile screen to the background while the map is in front; the last line of
        // this helper starts and resumes it again, so row summaries are read after the screen
        // returns.
        profile.pause().stop();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // Runs the map's queued work before its title is checked and before the tap.
        ShadowLooper.idleMainLooper();
        assertEquals(map.getString(title), map.getActionBar().getTitle().toString());

        // A tap at a quarter from the top and three quarters across.
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at three quarters of the width and a quarter of the height, in view
        // pixels taken from the laid-out size, so a 1000 by 800 view gives the point (750, 200).
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                map.mapView.getWidth() * 0.75f, map.mapView.getHeight() * 0.25f, 0));
        // The shadow geocoder's address has to appear in the search query, which shows that the
        // tap started a lookup.
        assertEquals(STREET, map.searchView.getQuery().toString());
        // android.R.id.icon2 is the toolbar's OK view here, and it must be both shown and enabled
        // before it is clicked.
        View ok = map.findViewById(android.R.id.icon2);
        assertTrue(ok.isShown() && ok.isEnabled());
        ok.performClick();

        assertTrue(map.isFinishing());
        // Returns the profile screen to the resumed state, which the caller's assertions and any
        // second pick depend on.
        profile.start().resume();
    }
}
