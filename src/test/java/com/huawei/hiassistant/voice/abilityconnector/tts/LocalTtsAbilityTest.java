package com.huawei.hiassistant.voice.abilityconnector.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * On-device speech output: the local TTS ability binds the HiAI plug-in service, takes its
 * text-to-speech plug-in, initializes it and speaks.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTtsAbilityTest {
    private final AtomicInteger initState = new AtomicInteger(-1);

    private final AtomicReference<String> completed = new AtomicReference<>();

    private final AtomicInteger audioBytes = new AtomicInteger();

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        StandInHost.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void textIsSpokenByTheTtsPlugin() {
        LocalTtsAbility ability = new LocalTtsAbility(RuntimeEnvironment.getApplication(), new TtsListenerInterface() {
            @Override
            public void onInit(int state) {
                initState.set(state);
            }

            @Override
            public void onTtsStart(String utteranceId, int toneColor) {
            }

            @Override
            public void onTtsProgressChanged(String utteranceId, int progress) {
            }

            @Override
            public void onTtsComplete(String utteranceId) {
                completed.set(utteranceId);
            }

            @Override
            public void onTtsError(int errorCode, String errorMsg, String utteranceId) {
            }

            @Override
            public void onDownloadTtsToneEngine(int statusCode, String downloadResult) {
            }

            @Override
            public void onTtsDataProgress(String utteranceId, byte[] audioData, int status) {
                audioBytes.addAndGet(audioData.length);
            }
        });
        ability.initEngine(new Intent().putExtra("language", "en-US"));
        assertTrue("init", waitFor(() -> initState.get() != -1));
        assertEquals(0, initState.get());

        ability.textToSpeak("Good night", "utterance-2", new Intent());
        assertTrue("completed", waitFor(() -> completed.get() != null));

        assertEquals("utterance-2", completed.get());
        assertEquals(10 * 3200, audioBytes.get());
        ability.destroy();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
