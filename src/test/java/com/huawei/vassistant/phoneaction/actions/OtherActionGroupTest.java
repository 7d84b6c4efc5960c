/*
 * Sends a Command.ExeNativeSkill backHomeScreen directive through PhoneDirectives and checks the
 * recorded activity intent as a request for the home screen.
 */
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
 * Command.ExeNativeSkill backHomeScreen leaves the assistant for the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void backHomeScreenShowsTheHomeScreen() {
        new PhoneDirectives().execute("Command", "ExeNativeSkill", "{\"type\":\"backHomeScreen\"}");

        Intent home = shadowOf(app).getNextStartedActivity();
        // ACTION_MAIN with CATEGORY_HOME is the standard Android home intent. No package is
        // checked, so any launcher would match.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
