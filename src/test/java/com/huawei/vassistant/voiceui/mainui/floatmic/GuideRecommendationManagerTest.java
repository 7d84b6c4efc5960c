/*
 * Calls the recommendation manager singleton directly, with no view. One test asks for the tips of
 * the "keyguard" package and checks the result against the display strings of five resource ids.
 * The other passes resource names and a support value to filterTips and checks which names remain.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tips the floating window offers at its start: an app with no tips of its own (and the lock
 * screen) gets the default tips of the bundled recommendation config, as display texts.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideRecommendationManagerTest {
    @Test
    public void unknownAppGetsDefaultTips() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and vision mode are set before the lookup, so the result does not depend on
        // what earlier tests left in these globals.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        VoiceSession.setVisionMode(false);

        Set<String> tips = GuideRecommendationManager.getInstance().getTipsForPackage("keyguard");

        assertFalse(tips.isEmpty());
        // At most three tips come back, drawn from the five defaults listed below, so the test
        // accepts any such subset instead of a fixed choice.
        assertTrue(tips.size() <= 3);
        List<String> defaults = Arrays.asList(app.getString(R.string.timer_chip), app.getString(R.string.what_is_vision),
                app.getString(R.string.enter_vision), app.getString(R.string.ai_subtitle_open),
                app.getString(R.string.reader_help_title));
        assertTrue(defaults.containsAll(tips));
    }

    @Test
    public void visionTipsAreFilteredOffHarmonyOs() {
        Set<String> names = new HashSet<>(Arrays.asList("what_is_vision", "enter_vision", "reader_help_title"));

        // With "nonsupport", both vision names are dropped and only reader_help_title is kept, as
        // the singleton set below expects.
        Set<String> kept = GuideRecommendationManager.getInstance().filterTips("nonsupport", names);

        assertEquals(Collections.singleton("reader_help_title"), kept);
    }
}
