/*
 * Checks that the Phone.Find directive, with an empty payload, starts the find-phone activity, as
 * read from the next activity that the shadowed application recorded.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Phone.Find opens the find-phone screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void findPhoneOpensFindPhoneScreen() {
        new PhoneDirectives().execute("Phone", "Find", "{}");

        Intent find = shadowOf(app).getNextStartedActivity();
        // Only the component's class name is compared; its package is not checked.
        assertEquals("com.huawei.vassistant.platform.ui.findphone.activity.FindPhoneActivity",
            find.getComponent().getClassName());
    }
}
