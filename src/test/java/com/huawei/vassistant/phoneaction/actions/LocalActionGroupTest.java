/*
 * Runs HiAssistant directives through PhoneDirectives and checks either the next started activity
 * or the messages taken for the north interface. Deeplink needs both a URL and a package before
 * anything opens. DisplayFullScreen and PermissionCheck answer through UI messages. The permission
 * test runs the same check twice, before and after granting, to show that only permissions still
 * missing are requested.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * HiAssistant.Deeplink opens the app page it names; one without a package is refused.
 * DisplayFullScreen asks the UI for the full screen; PermissionCheck asks it for missing permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deeplinkOpensTheAppPage() {
        // The URL becomes the intent's data and the package its target, with the view action.
        new PhoneDirectives().execute("HiAssistant", "Deeplink",
            "{\"url\":\"weather://city?name=Paris\",\"packageName\":\"com.example.weather\",\"appName\":\"Weather\"}");

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("weather://city?name=Paris", page.getDataString());
        assertEquals("com.example.weather", page.getPackage());
    }

    @Test
    public void deeplinkWithoutPackageIsRefused() {
        // Without a packageName, no activity may start, so the next started activity is null.
        new PhoneDirectives().execute("HiAssistant", "Deeplink", "{\"url\":\"weather://city\"}");

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void displayFullScreenAsksTheUiForIt() {
        List<AssistantMessage<?>> sent = new PhoneDirectives().executeAndTake(PlatformModule.NORTH_INTERFACE,
            "HiAssistant", "DisplayFullScreen", "{}");

        assertTrue(PhoneDirectives.uiContents(sent).contains("START_FULL_SCREEN"));
    }

    @Test
    public void permissionCheckRequestsOnlyMissingPermissions() {
        PhoneDirectives directives = new PhoneDirectives();
        String check = "{\"permission\":[\"android.permission.READ_CONTACTS\"]}";

        List<AssistantMessage<?>> sent = directives.executeAndTake(PlatformModule.NORTH_INTERFACE,
            "HiAssistant", "PermissionCheck", check);
        // The body that is a String[] holds the permissions to request; the first such body is
        // taken, and if there is none the test fails.
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS}, sent.stream().map(AssistantMessage::getBody)
            .filter(String[].class::isInstance).map(String[].class::cast).findFirst().orElseThrow(AssertionError::new));

        // After the grant, the same check must send no String[] body at all, since nothing is
        // missing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(directives.executeAndTake(PlatformModule.NORTH_INTERFACE, "HiAssistant", "PermissionCheck", check)
            .stream().noneMatch(message -> message.getBody() instanceof String[]));
    }
}
