/*
 * Starts AssistantStartActivity and takes the AssistantStartFragment from fl_container. It checks
 * that the hivoice entry exists with its title while hivision has none. It then checks that a tree
 * click on hivoice starts the voice assistant settings action, limited to this app's package.
 */
package com.huawei.vassistant.platform.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;

import com.huawei.vassistant.platform.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The smart assistant hub: it shows the assistant entries that this device has (the voice
 * assistant itself here), and tapping one opens that assistant's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantStartActivityTest {
    @Test
    public void voiceAssistantEntryOpensItsSettings() {
        AssistantStartActivity activity = Robolectric.buildActivity(AssistantStartActivity.class).setup().get();
        // Idling lets the fragment transaction commit before findFragmentById looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        AssistantStartFragment fragment = (AssistantStartFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        assertNotNull(fragment);

        Preference voice = fragment.findPreference("hivoice");
        assertNotNull(voice);
        assertEquals(activity.getString(R.string.assistant_hivoice_title), voice.getTitle().toString());
        // Apps that are not installed have no entry.
        assertEquals(null, fragment.findPreference("hivision"));

        // onPreferenceTreeClick is called directly, without going through the list view, and the
        // started intent is then read from the application's queue.
        fragment.onPreferenceTreeClick(voice);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.huawei.action.VOICE_ASSISTANT_SETTINGS", next.getAction());
        // The intent names this app's package, so the action can only resolve inside the app.
        assertEquals(activity.getPackageName(), next.getPackage());
    }
}
