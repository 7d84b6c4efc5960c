/*
 * Runs a UserInteraction.Speak directive while PhoneDirectives diverts the messages sent to the
 * assistant controller module. The test then checks the text and stream extras of the first
 * message whose body is an Intent.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * UserInteraction.Speak hands the text to the assistant controller's speech, on the music stream.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakActionGroupTest {
    @Test
    public void speakHandsTheTextToSpeech() {
        List<AssistantMessage<?>> sent = new PhoneDirectives().executeAndTake(PlatformModule.ASSISTANT_CONTROLLER,
            "UserInteraction", "Speak", "{\"text\":\"Hello there\",\"type\":\"text\"}");

        // Other message bodies may be taken too, so only the first Intent counts. If no Intent
        // arrives, the test fails with AssertionError.
        Intent speech = sent.stream().map(AssistantMessage::getBody).filter(Intent.class::isInstance)
            .map(Intent.class::cast).findFirst().orElseThrow(AssertionError::new);
        assertEquals("Hello there", speech.getStringExtra("textContent"));
        // 3 is the value of Android's AudioManager.STREAM_MUSIC. The -1 default makes a missing
        // extra fail.
        assertEquals(3, speech.getIntExtra("streamType", -1));
    }
}
