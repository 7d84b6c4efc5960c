/*
 * Sends Settings.Common open and close directives for automatic rotation and reads the
 * accelerometer_rotation system setting back. A directive for an unknown item name must leave the
 * setting unwritten.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings.Common directives switch a device setting directly; an unknown item changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingActionGroupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * -1 is returned when the setting was never written, which tells an untouched setting apart
     * from 0, off.
     */
    private int rotation() {
        return Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", -1);
    }

    @Test
    public void openAndCloseAutomaticRotation() {
        PhoneDirectives directives = new PhoneDirectives();

        directives.execute("Settings", "Common",
            "{\"intentName\":\"Common.Open\",\"itemName\":\"automaticRotation\",\"settingTitle\":\"Auto-rotate\"}");
        // Open writes 1 here; the close that follows runs in the same sandbox, so the next check
        // sees its 0 written over this value.
        assertEquals(1, rotation());

        directives.execute("Settings", "Common",
            "{\"intentName\":\"Common.Close\",\"itemName\":\"automaticRotation\",\"settingTitle\":\"Auto-rotate\"}");
        assertEquals(0, rotation());
    }

    @Test
    public void unknownItemChangesNothing() {
        new PhoneDirectives().execute("Settings", "Common",
            "{\"intentName\":\"Common.Open\",\"itemName\":\"noSuchSetting\",\"settingTitle\":\"x\"}");

        assertEquals(-1, rotation());
    }
}
