package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.vassistant.phonebase.storage.VoiceSession;

import org.junit.After;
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

    @After
    public void tearDown() {
        // Some directives float the assistant's ball; later tests in this sandbox start with it closed.
        VoiceSession.setFloatBallActive(false);
    }

    @Test
    public void webUrlOpensThePageOverHttps() {
        new PhoneDirectives().execute("Interaction", "WebUrl", "{\"url\":\"Example.com/News\"}");

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://Example.com/News", page.getDataString());
        assertTrue(page.getBooleanExtra("create_new_tab", false));
    }

    @Test
    public void webViewLinkOfTransparentTypeOpensTheTransparentPage() {
        new PhoneDirectives().execute("UserInteraction", "WebView",
                "{\"items\":[{\"interaction\":[{\"appLinkType\":\"3\",\"linkUrl\":\"https://example.com\"}]}]}");

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.vassistant.voiceui.opreate.TransparentOperateWebActivity",
                page.getComponent().getClassName());
    }
}
