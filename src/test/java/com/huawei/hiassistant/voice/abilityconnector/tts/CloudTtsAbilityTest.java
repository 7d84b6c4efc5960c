package com.huawei.hiassistant.voice.abilityconnector.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.host.StandInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Speech output in the cloud: the cloud TTS ability synthesizes through /hivoice/v3/tts of the
 * cloud stand-in and plays the decoded audio through an AudioTrack.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTtsAbilityTest {
    private CloudStubServer cloud;

    private int requestsBefore;

    private final AtomicInteger playedBytes = new AtomicInteger();

    private final AtomicReference<String> finished = new AtomicReference<>();

    private final AtomicReference<String> error = new AtomicReference<>();

    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener =
            (track, audioData, format) -> playedBytes.addAndGet(audioData.length);

    private CloudTtsAbility ability;

    @Before
    public void setUp() {
        StandInHost.install(RuntimeEnvironment.getApplication());
        cloud = StandInHost.cloud();
        requestsBefore = cloud.getRequestLog().size();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        VoiceKitSdkContext.getInstance().setParam("authAk", "test-ak");
        VoiceKitSdkContext.getInstance().setParam("authSk", "test-sk");
        ShadowAudioTrack.addAudioDataListener(audioListener);
        ability = new CloudTtsAbility(RuntimeEnvironment.getApplication(), new TtsListenerInterface() {
            @Override
            public void onInit(int state) {
            }

            @Override
            public void onTtsStart(String utteranceId, int toneColor) {
            }

            @Override
            public void onTtsProgressChanged(String utteranceId, int progress) {
            }

            @Override
            public void onTtsComplete(String utteranceId) {
                finished.set(utteranceId);
            }

            @Override
            public void onTtsError(int errorCode, String errorMsg, String utteranceId) {
                error.set(errorCode + " " + errorMsg);
            }

            @Override
            public void onDownloadTtsToneEngine(int statusCode, String downloadResult) {
            }
        });
    }

    @After
    public void tearDown() {
        ability.destroy();
        ShadowAudioTrack.removeAudioDataListener(audioListener);
    }

    @Test
    public void textIsSynthesizedInTheCloudAndPlayed() {
        ability.initEngine(new Intent().putExtra("language", "en-US"));
        assertTrue(ability.isInitSuccess());

        ability.textToSpeak("Hello there", "utterance-1", new Intent());
        assertTrue("speech finished " + error.get(), waitFor(() -> finished.get() != null));

        assertEquals("utterance-1", finished.get());
        List<String> log = cloud.getRequestLog();
        assertTrue(log.subList(requestsBefore, log.size()).contains("/hivoice/v3/tts"));
        // 11 characters, 5 frames of 144 bytes each per character
        assertEquals(11 * 5 * 144, playedBytes.get());
    }

    private static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000L;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
