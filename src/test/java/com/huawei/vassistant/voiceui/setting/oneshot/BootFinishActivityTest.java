/*
 * Starts the finish page with intent extras for the trigger word and request type. It checks the
 * tip text built from the word, the second example call and the Done button's label, and asserts
 * through ViewTexts that the button is drawn. The pending deep link goes into MemoryCache under
 * pendingDeeplink only after the page is built and before Done is clicked, so the click itself has
 * to read the cache. Native graphics mode makes layout and drawing produce real sizes for the
 * drawn check.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.ViewTexts;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The wake-up set-up finish page: it shows the new wake word, the example commands and its Done
 * button with its word; Done closes it and opens the deep link that was waiting for the set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class BootFinishActivityTest {
    /**
     * Put in the cache before Done is clicked, then compared with the data of the view intent the
     * click starts.
     */
    private static final String DEEP_LINK = "hw://vassistant/skill";

    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsWakeWordAndFinishOpensPendingDeepLink() {
        // The trigger word is also the format argument of the expected tip text checked just
        // below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BootFinishActivity.class)
                .putExtra("finish_setting", false)
                .putExtra("trigger_word", "Hello Celia")
                .putExtra("request_type", 2);
        BootFinishActivity activity = Robolectric.buildActivity(BootFinishActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.oneshot_finish_tip, "Hello Celia"),
                ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(activity.getString(R.string.oneshot_training_finish_call2),
                ((TextView) activity.findViewById(R.id.tv_call2)).getText().toString());
        Button done = activity.findViewById(R.id.bt_finish_va);
        assertEquals(activity.getString(R.string.oneshot_finish), done.getText().toString());
        assertTrue("Done not drawn", ViewTexts.shows(done));
        // Set after setup, so the activity cannot have read it during creation; the click is what
        // has to pick it up.
        MemoryCache.putCached("pendingDeeplink", DEEP_LINK);

        done.performClick();

        assertTrue(activity.isFinishing());
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(DEEP_LINK, opened.getDataString());
        // The started intent is limited to this app's package, so the link resolves inside the app
        // rather than through another handler on the device.
        assertEquals(activity.getPackageName(), opened.getPackage());
    }
}
