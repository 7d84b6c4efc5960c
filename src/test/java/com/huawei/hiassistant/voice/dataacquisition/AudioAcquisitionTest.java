/*
 * Runs AudioAcquisition against Robolectric's AudioRecord shadow, whose source fills every read
 * with one constant byte, and against a recognize ability registered as already initialized. A
 * recording callback keeps each AudioDataMessage from onResult, counts wake-up results and records
 * the success flag of onStart. One test starts and stops a plain session. The other starts
 * recording by wake-up first, then a recognition session, and checks that frames still arrive.
 * tearDown clears the source and registers a plain pseudo proxy again, because both are held
 * statically and would otherwise leak into later tests.
 */
package com.huawei.hiassistant.voice.dataacquisition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.DataAcquisitionInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.PseudoRecognizeAbilityWrapperProxy;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.vassistant.host.AppThreads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Audio capture: the acquisition records from the microphone (AudioRecord) and hands the frames,
 * with their volume, on to recognition once the recognizer is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioAcquisitionTest {
    /**
     * Copy-on-write because frames are added from the acquisition's threads while the test polls
     * the size.
     */
    private final List<AudioDataMessage> frames = new CopyOnWriteArrayList<>();

    private final AtomicBoolean started = new AtomicBoolean();

    /**
     * Counts wake-up results, whatever their payload.
     */
    private final AtomicInteger wakeupFrames = new AtomicInteger();

    @Before
    public void setUp() {
        // RECORD_AUDIO is granted so that recording from the microphone is permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone hears a steady tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Every byte is 0x20, so each 16-bit little-endian sample is 0x2020 = 8224, a
                // steady non-zero level.
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0x20);
                // Reporting the whole requested size makes every read complete.
                return sizeInBytes;
            }
        });
        // isInitEngineFinished answers true at once, so frames are not held back waiting for
        // recognizer init.
        ModuleInstanceFactory.Ability.registerRecognizeAbility(new PseudoRecognizeAbilityWrapperProxy() {
            @Override
            public boolean isInitEngineFinished() {
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        // A fresh plain proxy replaces the ready one so that later tests do not start with it.
        ModuleInstanceFactory.Ability.registerRecognizeAbility(new PseudoRecognizeAbilityWrapperProxy());
    }

    @Test
    public void recordedFramesReachRecognition() {
        AudioAcquisition acquisition = new AudioAcquisition();
        acquisition.init(new RecordingCallBack());
        Session session = new Session();
        session.setSessionId("session-audio");

        acquisition.start(AssistantMessage.builder(new Intent(), session).build());
        // Polls until at least three frames arrive; stop then ends recording for the same session.
        AppThreads.idleUntil(() -> frames.size() >= 3);
        acquisition.stop(session);

        assertTrue(started.get());
        assertTrue("frames " + frames.size(), frames.size() >= 3);
        assertEquals(640, frames.get(0).getSize());
        // The volume is above zero because the constant 0x20 samples are not silence.
        assertTrue(frames.get(0).getVolume() > 0);
        acquisition.release();
    }

    @Test
    public void recognitionStartedDuringWakeupRecordingGetsFrames() {
        AudioAcquisition acquisition = new AudioAcquisition();
        acquisition.init(new RecordingCallBack());
        // Interaction ids 1 and 2 keep the wake-up session and the recognition session apart.
        Session wakeup = new Session().setInteractionId((short) 1);
        acquisition.startByWakeUp(AssistantMessage.builder(new Intent(), wakeup).build());
        // The wake-up recording is running and delivering results before recognition starts.
        AppThreads.idleUntil(() -> wakeupFrames.get() >= 3);
        Session session = new Session().setInteractionId((short) 2);

        // This start happens while the wake-up recording is still open, and its frames must still
        // reach onResult.
        acquisition.start(AssistantMessage.builder(new Intent(), session).build());
        AppThreads.idleUntil(() -> frames.size() >= 3);
        acquisition.stop(session);

        assertTrue("frames " + frames.size(), frames.size() >= 3);
        acquisition.release();
    }

    /**
     * Only onResult, onWakeupResult and onStart record anything; the other callbacks are empty.
     */
    private final class RecordingCallBack implements DataAcquisitionInterface.CallBack {
        @Override
        public <T> void onResult(Session session, T result) {
            // Results of any other type passed to onResult are ignored.
            if (result instanceof AudioDataMessage) {
                frames.add((AudioDataMessage) result);
            }
        }

        @Override
        public void onJudgeUpdateIdResult(AssistantMessage<?> assistantMessage) {
        }

        @Override
        public <T> void onWakeupResult(T result) {
            wakeupFrames.incrementAndGet();
        }

        @Override
        public <T> void onNluResult(Session session, T result) {
        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void startRecord() {
        }

        @Override
        public void stopRecord() {
        }

        @Override
        public void onError(Session session, DataAcquisitionInterface.ErrorType errorType, ErrorInfo errorInfo) {
        }

        @Override
        public void onStop(Session session, boolean success) {
        }

        @Override
        public void onStart(Session session, boolean success) {
            started.set(success);
        }

        @Override
        public void onCancel(Session session, boolean success) {
        }

        @Override
        public void onRecordEnd() {
        }
    }
}
