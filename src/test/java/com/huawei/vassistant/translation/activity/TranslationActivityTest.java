package com.huawei.vassistant.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.view.TranslationViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The translation screen: it opens on the text tab with the two tabs below, and the face-to-face
 * tab switches the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensOnTextTabAndFaceToFaceTabSwitchesPage() {
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        HwBottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        TranslationViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, navigation.getChildCount());
        assertEquals(0, pager.getCurrentItem());

        navigation.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, pager.getCurrentItem());
    }
}
