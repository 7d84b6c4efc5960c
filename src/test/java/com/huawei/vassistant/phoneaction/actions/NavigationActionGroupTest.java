package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.vassistant.phonebase.storage.VoiceSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Navigation.StartNavigation opens Huawei Maps with a mapapp://navigation intent.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Some directives float the assistant's ball; later tests in this sandbox start with it closed.
        VoiceSession.setFloatBallActive(false);
    }

    @Test
    public void startNavigationHomeOpensMapsWithHome() {
        new PhoneDirectives().execute("Navigation", "StartNavigation", "{\"isHome\":true}");

        // getNextStartedActivity removes and returns the oldest recorded start, or null when
        // nothing was started; hence the null check before the intent is read.
        Intent maps = shadowOf(app).getNextStartedActivity();
        assertNotNull(maps);
        assertEquals("com.huawei.maps.app", maps.getPackage());
        Uri uri = maps.getData();
        assertEquals("mapapp", uri.getScheme());
        assertEquals("navigation", uri.getHost());
        // For a home request the destination is the literal word home, not coordinates.
        assertEquals("home", uri.getQueryParameter("daddr"));
        assertEquals("drive", uri.getQueryParameter("type"));
    }

    @Test
    public void startNavigationToPlaceUsesItsCoordinates() {
        new PhoneDirectives().execute("Navigation", "StartNavigation",
            "{\"destination\":{\"name\":\"Museum\",\"latitude\":\"31.2\",\"longitude\":\"121.5\"}}");

        Uri uri = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("31.2,121.5", uri.getQueryParameter("daddr"));
    }

    @Test
    public void locationQueryKeepsReservedCharactersInTheSearchText() {
        // Left raw, the ampersand would split the query and the hash would start a fragment.
        // Reading the text back whole shows that both were encoded.
        new PhoneDirectives().execute("Navigation", "LocationQuery", "{\"location\":\"Tom & Jerry #2\"}");

        Uri uri = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("Tom & Jerry #2", uri.getQueryParameter("text"));
    }
}
