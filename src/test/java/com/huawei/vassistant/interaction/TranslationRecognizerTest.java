package com.huawei.vassistant.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The translation screen's recognizer: its ability connector starts the translation SDK in-process
 * and translates typed text through it, against the host's translation cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationRecognizerTest {
    @Test
    public void typedTextComesBackTranslated() {
        StandInHost.install(RuntimeEnvironment.getApplication());
        // The second value, 1, is the one that the destination-language assertion at the end
        // expects.
        TranslationPrefs.saveTranslationMode(0, 1);
        // A copy-on-write list, because the callback may add results on a thread other than the
        // test thread.
        List<TranslationInfo> results = new CopyOnWriteArrayList<>();
        TranslationRecognizer recognizer = new TranslationRecognizer();

        recognizer.initialize();
        recognizer.setTranslationCallback(new TranslationInterface() {
            @Override
            public void onNotifyVolumeChange(int level) {
            }

            @Override
            public void onTranslationResult(TranslationInfo translationInfo) {
                results.add(translationInfo);
            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onVoiceStateChanged(int state) {
            }

            @Override
            public void onInitResult(boolean isSuccess) {
            }
        });
        // The input is sent only once the engine reports ready, and the test waits up to 10 s for
        // that.
        assertTrue("engine not ready", AppThreads.idleUntil(recognizer::isReady, 10000L));
        recognizer.sendInput("good morning");

        assertTrue("no translation", AppThreads.idleUntil(() -> !results.isEmpty(), 10000L));
        TranslationInfo info = results.get(0);
        assertEquals("good morning", info.getOriTxt());
        assertEquals("[" + TranslationLanguage.getLanguageCodeFallbackEs(1) + "] good morning", info.getDesTxt());
        assertEquals(1, info.getDesLanguage());
        recognizer.release();
    }
}
