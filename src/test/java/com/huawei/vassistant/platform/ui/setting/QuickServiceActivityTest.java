/*
 * Builds QuickServiceActivity from an intent and checks which activity it starts and that it
 * finishes. With the drive-mode tile service named in EXTRA_COMPONENT_NAME, it must start the
 * drive mode preference activity with FLAG_ACTIVITY_CLEAR_TASK. Without a component extra, it must
 * start nothing and still finish.
 */
package com.huawei.vassistant.platform.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The quick-settings tile entry: a long press on a tile opens the settings screen of that tile's
 * feature and closes itself; without the tile's component it only closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickServiceActivityTest {
    private static final String DRIVE_TILE = "com.huawei.vassistant.drivemode.manager.services.DriveQuickSettingService";

    @Test
    public void tileOpensItsFeatureSettings() {
        Intent intent = new Intent("android.service.quicksettings.action.QS_TILE_PREFERENCES")
                .putExtra(Intent.EXTRA_COMPONENT_NAME, new ComponentName("com.huawei.hiassistantoversea", DRIVE_TILE));
        QuickServiceActivity activity = Robolectric.buildActivity(QuickServiceActivity.class, intent).setup().get();

        // The started intent is read from the activity's shadow, since the activity starts it
        // itself during setup.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.vassistant.drivemode.ui.settings.DriveModePreferenceAcitivity",
                next.getComponent().getClassName());
        // The flag is tested by masking one bit, so other flags may be set alongside it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTileComponentItOnlyCloses() {
        QuickServiceActivity activity = Robolectric.buildActivity(QuickServiceActivity.class,
                new Intent().putExtra("other", 1)).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
