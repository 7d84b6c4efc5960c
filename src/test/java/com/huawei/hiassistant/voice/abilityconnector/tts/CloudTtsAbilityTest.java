/*
 * Drives the cloud TTS ability end to end under Robolectric. setUp installs the host with its HTTP
 * cloud stub, sets the two auth params and hooks AudioTrack writes so every byte played is
 * counted. Each test initializes the engine, speaks, then polls AppThreads until the shared
 * SpeechEvents records completion or an error, and checks the stub's request log, the parsed TTS
 * request body or the played byte count. The last test goes through TtsAbilityProxy instead and
 * checks that start and finish callbacks arrive in order, with all audio played before each
 * finish.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.SpeechEvents;
import com.huawei.vassistant.host.StandInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Speech output in the cloud: the cloud TTS ability synthesizes through /hivoice/v3/tts of the
 * cloud stand-in and plays the decoded audio through an AudioTrack.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTtsAbilityTest {
    /**
     * Receives the ability's callbacks; tests read completed and error from it, and completed
     * stays null until an utterance finishes.
     */
    private final SpeechEvents events = new SpeechEvents();

    private CloudStubServer cloud;

    /**
     * Size of the stub's request log at setUp, so assertions look only at requests this test made
     * even if the log already holds earlier ones.
     */
    private int requestsBefore;

    /**
     * Total bytes written to any AudioTrack during this test; the listener adds the length of each
     * write.
     */
    private final AtomicInteger playedBytes = new AtomicInteger();

    /**
     * Added in setUp and removed in tearDown through ShadowAudioTrack's static methods, so this
     * counter does not keep collecting audio from later tests.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener =
            (track, audioData, format) -> playedBytes.addAndGet(audioData.length);

    private CloudTtsAbility ability;

    @Before
    public void setUp() {
        // The host is installed first so that StandInHost.cloud() returns its server and the
        // ability is built on top of it.
        StandInHost.install(RuntimeEnvironment.getApplication());
        cloud = StandInHost.cloud();
        requestsBefore = cloud.getRequestLog().size();
        VoiceKitSdkContext.getInstance().setParam("authAk", "test-ak");
        VoiceKitSdkContext.getInstance().setParam("authSk", "test-sk");
        ShadowAudioTrack.addAudioDataListener(audioListener);
        ability = new CloudTtsAbility(RuntimeEnvironment.getApplication(), events);
    }

    @After
    public void tearDown() {
        ability.destroy();
        ShadowAudioTrack.removeAudioDataListener(audioListener);
    }

    @Test
    public void textIsSynthesizedInTheCloudAndPlayed() {
        // Initialization is checked at once with isInitSuccess here, while the proxy test below
        // has to poll isInitEngineFinished.
        ability.initEngine(new Intent().putExtra("language", "en-US"));
        assertTrue(ability.isInitSuccess());

        ability.textToSpeak("Hello there", "utterance-1", new Intent());
        // idleUntil runs the app's threads until the condition holds and returns whether it did;
        // the message carries any recorded error to explain a failure.
        assertTrue("speech finished " + events.error.get(), AppThreads.idleUntil(() -> events.completed.get() != null));

        assertEquals("utterance-1", events.completed.get());
        List<String> log = cloud.getRequestLog();
        // Only requests after setUp are searched, through the subList starting at requestsBefore.
        assertTrue(log.subList(requestsBefore, log.size()).contains("/hivoice/v3/tts"));
        // 11 characters, 5 frames of 144 bytes each per character
        assertEquals(11 * 5 * 144, playedBytes.get());
    }

    @Test
    public void theRequestedLanguageToneAndSpeedReachTheServer() {
        ability.initEngine(new Intent().putExtra("language", "en-US"));
        assertTrue(ability.isInitSuccess());

        ability.textToSpeak("Bonjour", "utterance-2",
                new Intent().putExtra("language", "fr-FR").putExtra("toneColor", 1));
        assertTrue("speech finished " + events.error.get(), AppThreads.idleUntil(() -> events.completed.get() != null));

        // The TTS request body the stub recorded, parsed as JSON.
        JsonObject request = cloud.getTtsRequest();
        // The speak intent's fr-FR wins over the en-US given at init, and toneColor 1 arrives as
        // the speaker field.
        assertEquals("fr-FR", request.get("language").getAsString());
        assertEquals(1, request.get("speaker").getAsInt());
        // the engine's default speed is 5
        assertEquals(5, request.get("speed").getAsInt());
        // Neither intent passes a sample rate, so 16000 comes from the ability itself.
        assertEquals(16000, request.get("sampleRate").getAsInt());
    }

    @Test
    public void malformedSsmlIsReportedAndNotSpoken() {
        ability.initEngine(new Intent().putExtra("language", "en-US"));
        assertTrue(ability.isInitSuccess());

        // The SSML breaks off inside the audio tag, so it cannot be parsed; the textType extra
        // marks the text as SSML.
        ability.textToSpeak("<speak>Hello there<audio src=", "utterance-3",
                new Intent().putExtra("textType", "ssml"));
        // Waits for either outcome, so a reported error ends the wait early and the test can then
        // check that completion never came.
        assertTrue(AppThreads.idleUntil(() -> events.error.get() != null || events.completed.get() != null));

        assertNotNull(events.error.get());
        assertNull(events.completed.get());
    }

    @Test
    public void twoTextsInARowThroughTheProxyArePlayedWhole() {
        // Copy-on-write because callbacks append from the app's threads while the test thread
        // reads the size.
        List<String> heard = new CopyOnWriteArrayList<>();
        // The proxy's constructor takes a callback on a task name; this test ignores it.
        TtsAbilityProxy proxy = new TtsAbilityProxy(taskName -> { });
        // A dynamic proxy implements the callback interface and records only onTtsStart and
        // onTtsFinish, with the bytes played so far at each finish.
        proxy.registerCallback((TtsAbilityInterface.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TtsAbilityInterface.Callback.class}, (self, method, args) -> {
                    if (method.getName().equals("onTtsStart")) {
                        heard.add("start");
                    } else if (method.getName().equals("onTtsFinish")) {
                        heard.add("finish " + playedBytes.get());
                    }
                    return null;
                }), "INTENTION_EXECUTOR");
        // The ttsMode extra is passed as 3. Initialization finishes asynchronously, so the test
        // polls isInitEngineFinished.
        proxy.initTtsEngine(new Intent().putExtra("ttsMode", 3).putExtra("language", "en-US"));
        assertTrue(AppThreads.idleUntil(proxy::isInitEngineFinished));

        proxy.textToSpeak("Hi", "first", new Intent());
        AppThreads.idleUntil(() -> heard.size() == 2);
        // The byte counter is not reset between texts. The second finish therefore expects (2 +
        // 38) * 720 = 28800: 720 bytes (5 × 144) per character, over "Hi" and this 38-character
        // sentence. This text is sent only after the first one's start and finish, so the two
        // never overlap.
        proxy.textToSpeak("The train to Marseille leaves at seven", "second", new Intent());
        AppThreads.idleUntil(() -> heard.size() == 4);
        proxy.destroy();

        // each text plays all its audio (5 frames of 144 bytes per character) before its finish
        assertEquals(Arrays.asList("start", "finish " + 2 * 720, "start", "finish " + (2 + 38) * 720), heard);
    }
}
