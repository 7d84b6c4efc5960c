/*
 * A shared helper stores the improve-AI-voice choice as on, opens the page, and expects the choice
 * to read off and the description to hold the link text. Each test then taps one button and checks
 * the stored choice and that the page finishes.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Improve AI voice: the page starts with the choice off and shows its description with a link;
 * AGREE turns it on and closes, DISAGREE leaves it off and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImproveAiVoiceActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    private static ImproveAiVoiceActivity open() {
        // Set on first, so the assertion after setup shows that opening the page turned the choice
        // off.
        PrivacyHelper.setImproveAiVoiceSwitch(PrivacyHelper.getRegion(), true);
        ImproveAiVoiceActivity activity = Robolectric.buildActivity(ImproveAiVoiceActivity.class).setup().get();
        assertFalse(PrivacyHelper.isImproveAiVoiceOnForRegion());
        String link = activity.getString(R.string.click_here);
        // The format string with the "click here" text as its argument, compared as plain text
        // without spans.
        assertEquals(activity.getString(R.string.improve_ai_voice_desc, link),
                ((TextView) activity.findViewById(R.id.tv_improve_desc)).getText().toString());
        return activity;
    }

    @Test
    public void agreeTurnsImproveAiVoiceOn() {
        ImproveAiVoiceActivity activity = open();

        ((Button) activity.findViewById(R.id.btn_improve_agree)).performClick();

        // Only AGREE turns the choice on, since it starts off.
        assertTrue(PrivacyHelper.isImproveAiVoiceOnForRegion());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeLeavesItOff() {
        ImproveAiVoiceActivity activity = open();

        ((Button) activity.findViewById(R.id.btn_improve_disagree)).performClick();

        // Still off after DISAGREE.
        assertFalse(PrivacyHelper.isImproveAiVoiceOnForRegion());
        assertTrue(activity.isFinishing());
    }
}
