package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Interaction.WebUrl opens the page in the browser, over https when no scheme is given.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void webUrlOpensThePageOverHttps() {
        new PhoneDirectives().execute("Interaction", "WebUrl", "{\"url\":\"Example.com/News\"}");

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/news", page.getDataString());
        assertTrue(page.getBooleanExtra("create_new_tab", false));
    }
}
