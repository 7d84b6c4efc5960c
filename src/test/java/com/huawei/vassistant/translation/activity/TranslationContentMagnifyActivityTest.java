/*
 * Builds TranslationContentMagnifyActivity with a "MagnifyText" extra, after privacy and voice are
 * set up. The test checks that tv_text shows that text, then clicks id_zoom_out and expects the
 * activity to be finishing.
 */
package com.huawei.vassistant.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.translation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The magnified translation: it shows the text it is given, and the zoom-out control closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationContentMagnifyActivityTest {
    @Before
    public void setUp() {
        // Privacy is agreed and voice granted before the activity is created, as in the other
        // screen tests.
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsGivenTextAndZoomOutCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslationContentMagnifyActivity.class)
                .putExtra("MagnifyText", "Bonjour");
        TranslationContentMagnifyActivity activity =
                Robolectric.buildActivity(TranslationContentMagnifyActivity.class, intent).setup().get();
        assertEquals("Bonjour", ((TextView) activity.findViewById(R.id.tv_text)).getText().toString());

        // No looper idling follows, so isFinishing must already be true when the click handler
        // returns.
        activity.findViewById(R.id.id_zoom_out).performClick();

        assertTrue(activity.isFinishing());
    }
}
