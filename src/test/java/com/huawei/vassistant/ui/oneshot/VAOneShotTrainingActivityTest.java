/*
 * Drives the one-shot training screen under Robolectric in two ways. First it is opened through
 * ModeUtils, and the test checks the word and the "later" step. Then it is reached through the
 * assistant settings and the wake-word switch, with the microphone fed silence first and then a
 * steady byte pattern. The audio source provider notes the header text each time a new AudioRecord
 * first asks for data, which lets the second test count rounds and find the failure message. The
 * idle helper moves the main looper's clock on in 100 ms steps so timed work can run, and tearDown
 * clears the audio source and destroys the services the second test created.
 */
package com.huawei.vassistant.ui.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.SwitchPreference;

import com.huawei.android.media.AudioServiceEx;
import com.huawei.android.media.soundtrigger.SoundTriggerManagerEx;
import com.huawei.hisi.wakeup.engine.ShadowWakeupEngine;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.OwnServices;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.host.ViewTexts;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.widget.VaStepperLayout;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.BootFinishActivity;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotSettingFragment;
import com.huawei.vassistant.voiceui.setting.oneshot.VaOneShotSettings;
import com.huawei.vassistant.wakeup.engine.huawei.HuaweiWakeupEngine;
import com.huawei.vassistant.wakeup.service.EnrollService;
import com.huawei.vassistant.wakeup.service.UpdateService;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;
import com.huawei.wakeup.service.WakeupService;
import com.huawei.wakeup.service.processor.HuaweiWakeupProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The wake-word training opened from the first guide: it shows the wake word to repeat and the
 * "set later" step, which goes on to the finish page; opened from the wake-word settings' switch
 * and spoken into the microphone, the word is enrolled for the wake-up service and the switch is on.
 */
@RunWith(RobolectricTestRunner.class)
public class VAOneShotTrainingActivityTest {
    /**
     * Robolectric's application; its shadow keeps the queue of activities started through it,
     * which both tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private WakeupService wakeupService;

    private EnrollService enrollService;

    @Before
    public void agreePrivacy() {
        // Runs before each test, so every activity built here starts with the agreement stored and
        // voice granted.
        DeviceSetup.storePrivacyAgreementAndGrantVoice(app);
    }

    @After
    public void tearDown() {
        // Drops the provider installed in the second test, whose closure refers to that test's
        // training activity.
        ShadowAudioRecord.clearSource();
        // Only the spoken-rounds test creates the services, and wakeupService is assigned just
        // before enrollService, so a non-null enrollService means both exist.
        if (enrollService != null) {
            enrollService.onDestroy();
            wakeupService.onDestroy();
        }
    }

    @Test
    public void showsWakeWordAndSetLaterOpensFinishPage() {
        // The activity is not launched here; its intent is taken from the application's queue and
        // passed to buildActivity so the activity gets the same extras.
        ModeUtils.startOneShotTrainingActivity(0, true);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(VAOneShotTrainingActivity.class.getName(), start.getComponent().getClassName());

        VAOneShotTrainingActivity activity =
                Robolectric.buildActivity(VAOneShotTrainingActivity.class, start).setup().get();
        // Runs messages posted during setup, so the text views hold their final values when read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        String word = ((TextView) activity.findViewById(R.id.tv_training_word01)).getText().toString();
        // Only a non-empty word is required, not a particular one.
        assertFalse(word, word.isEmpty());

        VaStepperLayout stepper = activity.findViewById(R.id.step_view);
        // In this mode the stepper's right button must read the "set later" string.
        assertEquals(activity.getString(R.string.setting_wakeup_later), stepper.textRight.getText().toString());
        stepper.textRight.performClick();

        // Read from the activity's shadow because the activity itself starts the finish page.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BootFinishActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra defaults to false, so a missing extra fails the same way as a false one.
        assertTrue(next.getBooleanExtra("finish_setting", false));
    }

    @Test
    public void spokenRoundsEnrollTheWordAndAnEngineUpdateReEnrollsIt() throws Exception {
        StandInHost.install(app);
        // Each service is kept in a field so its processor can be inspected below and tearDown can
        // destroy it.
        wakeupService = OwnServices.bindable(app, "com.huawei.wakeup.services.WakeupService", WakeupService.class);
        enrollService = OwnServices.bindable(app, "com.huawei.wakeup.services.ENROLL_SERVICE", EnrollService.class);
        // The phone's settings open the assistant's settings; the user opens the wake-word row and
        // turns its switch on, which starts the training.
        VaAssistantPreferenceActivity settings = Robolectric.buildActivity(VaAssistantPreferenceActivity.class,
            new Intent("com.huawei.action.VOICE_ASSISTANT_SETTINGS")).setup().get();
        // The click starts VaOneShotSettings, whose intent is popped from the application's queue
        // on the next line and built into that activity.
        settings.fragment.findPreference("start_one_shot_setting").performClick();
        VaOneShotSettings wakeWord =
            Robolectric.buildActivity(VaOneShotSettings.class, shadowOf(app).getNextStartedActivity()).setup().get();
        OneShotSettingFragment fragment =
            (OneShotSettingFragment) wakeWord.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        SwitchPreference wakeWordSwitch = fragment.findPreference("oneshot_switch");
        // The click starts the training; the switch state is asserted only after the training's
        // result is handed back below.
        wakeWordSwitch.performClick();
        Intent start = shadowOf(wakeWord).getNextStartedActivity();
        // Built but not set up, so the provider below can call training.get() before setup starts
        // any recording.
        ActivityController<VAOneShotTrainingActivity> training =
            Robolectric.buildActivity(VAOneShotTrainingActivity.class, start);
        // The microphone hears silence in the first recording and the word in the others; as each
        // recording starts, what the training's header says is noted.
        ShadowAudioRecord.AudioRecordSource word = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Every read fills the requested span with one non-zero byte and reports it fully
                // read; Arrays.fill's end is exclusive, so offset 0 and size 640 fill bytes 0 to
                // 639.
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0x20);
                return sizeInBytes;
            }
        };
        // Holds the first AudioRecord seen; compareAndSet from null keeps later recordings from
        // replacing it.
        AtomicReference<AudioRecord> silent = new AtomicReference<>();
        // Concurrent collections let the provider run on any thread while the test thread reads
        // them.
        Set<AudioRecord> recordings = ConcurrentHashMap.newKeySet();
        List<List<String>> headers = new CopyOnWriteArrayList<>();
        ShadowAudioRecord.setSourceProvider(record -> {
            // The provider can be asked again for the same record, but add returns true only the
            // first time, so each recording adds one header; for records A, B, C and D, A (the
            // first) gets the source with no overrides and the rest get word.
            if (recordings.add(record)) {
                silent.compareAndSet(null, record);
                // Read when the recording first asks for data, so the second entry shows what the
                // screen said right after the silent round.
                headers.add(ViewTexts.collect(training.get().findViewById(R.id.tv_training_header)));
            }
            return record == silent.get() ? new ShadowAudioRecord.AudioRecordSource() { } : word;
        });
        // Creates, starts and resumes the training; the recordings then advance as idle moves the
        // looper on.
        training.setup();

        // Waits until any activity is queued from the application; peek leaves it there for the
        // check below.
        assertTrue(idle(() -> shadowOf(app).peekNextStartedActivity() != null));
        // The silent round was reported as failed and recorded again; three rounds of the word followed.
        assertEquals(4, headers.size());
        String failed = app.getString(R.string.oneshot_training_common_fail);
        assertTrue(headers.get(1).toString(), headers.get(1).contains(failed));
        assertEquals(BootFinishActivity.class.getName(),
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The wake-word settings get the training's result: their switch is on.
        shadowOf(wakeWord).receiveResult(start, shadowOf(training.get()).getResultCode(),
            shadowOf(training.get()).getResultIntent());
        assertTrue(wakeWordSwitch.isChecked());
        // Read with default 0, so a missing key fails as well as a wrong value.
        assertEquals(1, AppManager.BaseStorage.appShareKv.getInt("oneshot_soundtrigger_enrolled", 0));
        // The trigger phrase is written as the first line of a file beside the enrollment audio
        // backups.
        File phrase = new File(WakeupUtils.getEnrollAudioBackupPath(app), "enroll_phrase.txt");
        assertEquals(WakeupSettings.getTriggerPhrase(), Files.readAllLines(phrase.toPath()).get(0));
        // The wake-up service holds the model and listens with it.
        HuaweiWakeupProcessor processor = (HuaweiWakeupProcessor) wakeupService.mProcessor;
        // Polled, so the check passes once the engine has this type and reports ready, however
        // many 100 ms steps that takes.
        assertTrue(idle(() -> processor.mWakeupEngine instanceof HuaweiWakeupEngine
            && ((HuaweiWakeupEngine) processor.mWakeupEngine).mEngineReady));
        assertNotNull(SoundTriggerManagerEx.getInstance(app).getModel(WakeupService.modelUuid));
        assertTrue(AudioServiceEx.getInstance().isRecognitionStarted());

        // The word was enrolled by an older engine: UpdateService enrols it again from the backups.
        WakeupSettings.setEngineElvisVersion("standin-0");
        // Only create here; idling the looper next lets work posted from onCreate run before
        // startCommand delivers the intent.
        ServiceController<UpdateService> update =
            Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class)).create();
        shadowOf(Looper.getMainLooper()).idle();
        update.startCommand(0, 1);
        // The service stops itself when it is done, which ends the polling.
        assertTrue(idle(() -> shadowOf(update.get()).isStoppedBySelf()));
        assertEquals(ShadowWakeupEngine.MODEL_VERSION, WakeupSettings.getEngineElvisVersion());
        // The wake-up flag in the secure store is still 1 after the update.
        assertEquals(1, AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0));
    }

    /**
     * Idles the main looper, its clock going on, until the condition holds.
     */
    private static boolean idle(BooleanSupplier condition) {
        // Each attempt moves the main looper's clock 100 ms and runs what became due before
        // testing the condition; a task due at 250 ms runs on the third attempt, at 300 ms.
        return AppThreads.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
