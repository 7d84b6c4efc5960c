/*
 * Tests AsrRecognizer end to end, with StandInHost installed before each test. In the first test,
 * init must report onInit, and audio written between startListening and stopListening must come
 * back through onResults. The second test makes bindService throw and expects error 5. It then
 * clears the fault and calls init again on the same recognizer, expecting it to bind this time.
 * Callbacks arrive asynchronously, so RecordingListener stores them in atomics and the tests poll
 * with AppThreads.idleUntil.
 */
package com.huawei.hiai.asr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * On-device speech recognition: the recognizer binds the HiAI engine (a plug-in capable version),
 * takes its speech recognition plug-in, feeds it audio and gets the recognized text.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrRecognizerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInHost.install(app);
    }

    @Test
    public void fedAudioComesBackAsRecognizedText() {
        AtomicBoolean initialized = new AtomicBoolean();
        AtomicReference<Bundle> results = new AtomicReference<>();
        AsrRecognizer recognizer = AsrRecognizer.createAsrRecognizer(app);
        recognizer.init(new Intent(), new RecordingListener(initialized, results));
        assertTrue("init", AppThreads.idleUntil(initialized::get, 10000L));

        recognizer.startListening(new Intent());
        // The UTF-8 bytes of a text phrase are fed in as PCM; the check below expects the same
        // phrase back as the recognized word.
        byte[] speech = "call mom".getBytes(StandardCharsets.UTF_8);
        // The length argument is the number of bytes to feed; here it is the whole array, 8 bytes
        // for the 8 characters.
        recognizer.writePcm(speech, speech.length);
        recognizer.stopListening();
        assertTrue("results", AppThreads.idleUntil(() -> results.get() != null, 10000L));

        // results_recognition holds JSON text; the assert matches a substring instead of parsing
        // it.
        assertTrue(results.get().getString("results_recognition").contains("\"word\":\"call mom\""));
        recognizer.destroy();
    }

    @Test
    public void initAfterAFailedBindBindsAgain() {
        AtomicBoolean initialized = new AtomicBoolean();
        RecordingListener listener = new RecordingListener(initialized, new AtomicReference<>());
        AsrRecognizer recognizer = AsrRecognizer.createAsrRecognizer(app);
        // Robolectric throws this SecurityException from bindService until the fault is cleared,
        // so the first init fails.
        shadowOf(app).setThrowInBindService(new SecurityException("bind denied"));
        recognizer.init(new Intent(), listener);
        // 5 is the error code this test expects init to report for the failed bind.
        assertTrue("bind error", AppThreads.idleUntil(() -> listener.error.get() == 5, 10000L));

        // Clearing the fault lets the second init bind; the check after it shows that state left
        // by the failed attempt does not block binding.
        shadowOf(app).setThrowInBindService(null);
        recognizer.init(new Intent(), listener);
        assertTrue("init", AppThreads.idleUntil(initialized::get, 5000L));
        recognizer.destroy();
    }

    private static final class RecordingListener implements AsrListener {
        /**
         * Starts at 0 and holds the last error code passed to onError.
         */
        private final AtomicInteger error = new AtomicInteger();

        /**
         * Shared with the test, which polls these atomics from a different thread than the one
         * delivering callbacks.
         */
        private final AtomicBoolean initialized;

        private final AtomicReference<Bundle> results;

        RecordingListener(AtomicBoolean initialized, AtomicReference<Bundle> results) {
            this.initialized = initialized;
            this.results = results;
        }

        @Override
        public void onInit(Bundle params) {
            initialized.set(true);
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            this.error.set(error);
        }

        @Override
        public void onResults(Bundle bundle) {
            results.set(bundle);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onLexiconUpdated(String version, int errorCode) {
        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordEnd() {
        }

        @Override
        public void onServiceConnected() {
        }

        @Override
        public void onServiceDisconnected() {
        }
    }
}
