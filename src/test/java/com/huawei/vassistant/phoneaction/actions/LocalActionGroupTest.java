package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HiAssistant.Deeplink opens the app page it names; one without a package is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deeplinkOpensTheAppPage() {
        new PhoneDirectives().execute("HiAssistant", "Deeplink",
            "{\"url\":\"weather://city?name=Paris\",\"packageName\":\"com.example.weather\",\"appName\":\"Weather\"}");

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("weather://city?name=Paris", page.getDataString());
        assertEquals("com.example.weather", page.getPackage());
    }

    @Test
    public void deeplinkWithoutPackageIsRefused() {
        new PhoneDirectives().execute("HiAssistant", "Deeplink", "{\"url\":\"weather://city\"}");

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
