/*
 * Builds a local TTS ability on the installed host, initializes it and speaks one phrase. After
 * each step it polls AppThreads, with a 10-second limit, until the shared SpeechEvents records
 * first an init state and then a completed utterance.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.SpeechEvents;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On-device speech output: the local TTS ability binds the HiAI plug-in service, takes its
 * text-to-speech plug-in, initializes it and speaks.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTtsAbilityTest {
    private final SpeechEvents events = new SpeechEvents();

    @Before
    public void setUp() {
        StandInHost.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void textIsSpokenByTheTtsPlugin() {
        LocalTtsAbility ability = new LocalTtsAbility(RuntimeEnvironment.getApplication(), events);
        ability.initEngine(new Intent().putExtra("language", "en-US"));
        // initState reads -1 until init reports, and 0 is then checked as success.
        assertTrue("init", AppThreads.idleUntil(() -> events.initState.get() != -1, 10000L));
        assertEquals(0, events.initState.get());

        ability.textToSpeak("Good night", "utterance-2", new Intent());
        assertTrue("completed", AppThreads.idleUntil(() -> events.completed.get() != null, 10000L));

        assertEquals("utterance-2", events.completed.get());
        // The ten characters of "Good night" at 3200 bytes each give 32000 audio bytes.
        assertEquals(10 * 3200, events.audioBytes.get());
        ability.destroy();
    }
}
