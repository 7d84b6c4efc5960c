/*
 * Builds a preference screen with one category holding four preferences, the last of them hidden,
 * and checks the position codes getPreferenceType returns. The hidden preference is not counted,
 * so the third visible one is still last (5). After two preferences are removed, the remaining one
 * is first and last at once (7). The category itself sits directly under the screen and gets 0.
 */
package com.huawei.vassistant.platform.ui.preference;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The card position of a setting in its group: first (3), last (5), both (7) or middle (1), with
 * hidden settings left out of the card.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceDecorateUtilTest {
    @Test
    public void positionsFollowVisibleItemsOfTheCategory() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceScreen screen = new PreferenceManager(context).createPreferenceScreen(context);
        PreferenceCategory category = new PreferenceCategory(context);
        screen.addPreference(category);
        Preference first = new Preference(context);
        Preference middle = new Preference(context);
        Preference last = new Preference(context);
        Preference hidden = new Preference(context);
        // The hidden preference is added last. If it were counted, the third preference would
        // become a middle item and get 1 instead of 5.
        hidden.setVisible(false);
        category.addPreference(first);
        category.addPreference(middle);
        category.addPreference(last);
        category.addPreference(hidden);

        assertEquals(3, PreferenceDecorateUtil.getPreferenceType(first));
        assertEquals(1, PreferenceDecorateUtil.getPreferenceType(middle));
        assertEquals(5, PreferenceDecorateUtil.getPreferenceType(last));

        category.removePreference(middle);
        category.removePreference(last);
        // 7 equals 3 | 5, the first and last codes combined, for a card of a single visible row.
        assertEquals(7, PreferenceDecorateUtil.getPreferenceType(first));
        // Outside a category there is no card.
        assertEquals(0, PreferenceDecorateUtil.getPreferenceType(category));
    }
}
