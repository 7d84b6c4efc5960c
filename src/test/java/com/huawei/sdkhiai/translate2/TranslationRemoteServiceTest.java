/*
 * Exercises the in-process translation service and the voice translation manager against the
 * host's translation cloud on the loopback address. setUp starts that cloud, creates the service,
 * and waits until its init callback reports "init". Each feature test registers a callback that
 * appends to a CopyOnWriteArrayList, starts one job, and reads the first result through
 * awaitResult. Two tests build VoiceTranslationManager directly with an Authentication whose token
 * call is overridden, which lets them control when login finishes. tearDown destroys the service
 * after each test.
 */
package com.huawei.sdkhiai.translate2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.engine.AIVoiceTranslationEngine;
import com.huawei.sdkhiai.translate.service.engine.VoiceTranslationManager;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;
import com.huawei.sdkhiai.translate.trs.TrsClient;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.StandInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The translation SDK as the app calls it in-process (TranslationRemoteService), against the
 * translation cloud stand-in on the loopback address: init and login, then the translation jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationRemoteServiceTest {
    private TranslationRemoteService service;

    @Before
    public void setUp() throws Exception {
        // The host's translation cloud stand-in: the GRS addresses of the translation services point at it.
        StandInHost.translationCloud();
        service = new TranslationRemoteService(RuntimeEnvironment.getApplication());
        List<String> init = new CopyOnWriteArrayList<>();
        // init reads its settings from extras on this Intent rather than from method arguments.
        Intent intent = new Intent().putExtra("region", 2).putExtra("auth_ak", "ak").putExtra("auth_sk", "sk")
            .putExtra("deviceId", "device-1");
        service.init(new InitCallback() {
            @Override
            public void onInit() {
                init.add("init");
            }

            @Override
            public void onUnInit(int errorcode) {
                init.add("uninit " + errorcode);
            }
        }, intent);
        // The init callback can arrive off the test thread, so the test waits for it before any
        // job starts; an "uninit" entry instead would fail the equality check.
        awaitResult(init);
        assertEquals(List.of("init"), init);
    }

    @After
    public void tearDown() {
        // Destroys the service after each test so the next setUp starts from a new one.
        service.destroy();
    }

    /**
     * A speech callback that keeps the results and the translation states.
     */
    private static SpeechTranslationCallback<SpeechTranslationResponse> keptSpeech(
            List<SpeechTranslationResponse> results, List<Integer> states) {
        return new SpeechTranslationCallback<SpeechTranslationResponse>() {
            @Override
            public void onResult(SpeechTranslationResponse result) {
                results.add(result);
            }

            @Override
            public void onTTSFrame(byte[] data, int status) {
            }

            @Override
            public void onTTSStart(int samplerate) {
            }

            @Override
            public void onTTSEnd() {
            }

            @Override
            public void onTranslationState(int state) {
                states.add(state);
            }
        };
    }

    /**
     * Waits up to 10 seconds for a first entry through AppThreads.idleUntil, then idles the main
     * looper so callbacks posted there also run. Fails with "no result" if the list is still
     * empty; later entries are ignored.
     */
    private static <T> T awaitResult(List<T> results) {
        AppThreads.idleUntil(() -> !results.isEmpty(), 10000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no result", !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void translatesText() {
        // A copy-on-write list, because callbacks append from worker threads while the test thread
        // reads.
        List<TextTranslationResponse> results = new CopyOnWriteArrayList<>();
        service.setTextCallback(results::add);
        TextTranslationRequest request = new TextTranslationRequest("en", "fr");
        request.addOriTexts("good morning");

        service.translation(request);

        TextTranslationResponse response = awaitResult(results);
        assertEquals(200, response.getErrorCode());
        // The cloud prefixes the target language in brackets, so "good morning" into "fr" comes
        // back as "[fr] good morning".
        assertEquals("[fr] good morning", response.getDesTexts().get(0).getDesText());
    }

    @Test
    public void listsSupportedLanguages() {
        List<SupportResponse> results = new CopyOnWriteArrayList<>();
        service.setSupportCallback(results::add);

        service.support(0);

        assertTrue(awaitResult(results).getLanguages().contains("fr"));
    }

    @Test
    public void detectsLanguage() {
        List<DetectResponse> results = new CopyOnWriteArrayList<>();
        service.setDetectCallback(results::add);
        DetectRequest request = new DetectRequest();
        // Chinese text, which must be detected as "zh".
        request.setText("你好");

        service.detect(request);

        DetectResponse response = awaitResult(results);
        assertNotNull(response);
        assertEquals("zh", response.getLanguage());
    }
    @Test
    public void deletesUserData() {
        List<DeleteRespone> results = new CopyOnWriteArrayList<>();
        service.setDeleteCallback(results::add);

        // Asks the cloud to delete the data stored under this uuid; success shows as error code
        // 200.
        service.delete(new DeleteRequest("uuid-1"));

        assertEquals(200, awaitResult(results).getErrorCode());
    }

    @Test
    public void speaksTextIntoAFile() {
        List<TTSResponse> results = new CopyOnWriteArrayList<>();
        service.setTTSCallback(results::add);
        TTSRequest request = new TTSRequest();
        request.setLanguage("fr");
        request.setText("bonjour");

        service.tts(request);

        TTSResponse response = awaitResult(results);
        assertEquals(200, response.getErrorCode());
        // getUri is a local file path, and a non-empty file means the spoken audio was written.
        assertTrue(new File(response.getUri()).length() > 0);
    }

    @Test
    public void translatesSpeechOverTheWebSocket() {
        List<SpeechTranslationResponse> results = new CopyOnWriteArrayList<>();
        List<Integer> states = new CopyOnWriteArrayList<>();
        service.setSpeechCallback(keptSpeech(results, states));
        SpeechTranslationRequest request = new SpeechTranslationRequest("en", "de");
        // Type 1 is the streaming path this test covers; the last test uses type 0, the upload
        // path.
        request.setRequestType(1);
        request.setAudioParameters(new AudioParameters("pcm", 1, 16, 16000));

        service.startTranslation(request);
        // State 0: the socket is open.
        assertEquals(0, (int) awaitResult(states));
        // At most 1280 bytes go in one write.
        service.writeSpeechData(new byte[1280]);
        // Two writes of 1280 bytes each; the reply text counts 2560, so both chunks must reach the
        // server in full.
        service.writeSpeechData(new byte[1280]);
        // Stopping ends the input; the final result only arrives afterwards.
        service.stopTranslation();

        SpeechTranslationResponse response = awaitResult(results);
        assertEquals(200, response.getErrorCode());
        assertEquals("[de] speech of 2560 bytes", response.getResult().getDst());
    }

    @Test
    public void restartingSpeechKeepsTheNewSessionOpen() {
        List<SpeechTranslationResponse> results = new CopyOnWriteArrayList<>();
        List<Integer> states = new CopyOnWriteArrayList<>();
        service.setSpeechCallback(keptSpeech(results, states));
        SpeechTranslationRequest request = new SpeechTranslationRequest("en", "de");
        request.setRequestType(1);
        request.setAudioParameters(new AudioParameters("pcm", 1, 16, 16000));
        service.startTranslation(request);
        assertEquals(0, (int) awaitResult(states));

        // A second start while the first socket is open: the old socket's close must not end it.
        service.startTranslation(request);
        // Waits for a second state entry, which shows the new session's socket has opened.
        AppThreads.idleUntil(() -> states.size() >= 2, 10000L);
        service.writeSpeechData(new byte[1280]);
        service.stopTranslation();

        SpeechTranslationResponse response = awaitResult(results);
        // Both entries are 0, so each start opened a socket.
        assertEquals(List.of(0, 0), states.subList(0, 2));
        // Only 1280 bytes are counted, so the one write after the restart went to the new session
        // and that session stayed open until stop.
        assertEquals("[de] speech of 1280 bytes", response.getResult().getDst());
    }

    @Test
    public void destroyDuringAVoiceLanguageQueryEndsTheEngineItMakes() throws Exception {
        // inLogin signals that the worker is inside the token call, and loginDone holds it there
        // until after destroy.
        CountDownLatch inLogin = new CountDownLatch(1);
        CountDownLatch loginDone = new CountDownLatch(1);
        // A login that is still under way when the voice manager is destroyed.
        Authentication authentication = new Authentication(new TrsClient("client"), "sk", "ak") {
            @Override
            public String getAccessTokenByVendor(String vendor, String pkgName) {
                inLogin.countDown();
                try {
                    loginDone.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return "token";
            }
        };
        VoiceTranslationManager manager = new VoiceTranslationManager("client", authentication);
        // Captured before destroy so the test can join it afterwards.
        HandlerThread managerThread = manager.mHandlerThread;
        // Starts login on the manager's thread, which then blocks inside the overridden token
        // call.
        manager.getSupportLanguages();
        assertTrue(inLogin.await(10, TimeUnit.SECONDS));

        // destroy runs while login is still blocked; releasing the login afterwards lets the
        // engine be created after destroy has already run.
        manager.destroy();
        loginDone.countDown();
        managerThread.join(10000L);

        // That engine's own thread must also end: the join waits up to 10 seconds, and the thread
        // must no longer be alive.
        HandlerThread engineThread = ((AIVoiceTranslationEngine) manager.mVoiceTranslationEngine).mHandlerThread;
        engineThread.join(10000L);
        assertFalse(engineThread.isAlive());
    }

    @Test
    public void aListenerSetAfterTheVoiceEngineIsMadeGetsTheLanguages() {
        Authentication authentication = new Authentication(new TrsClient("client"), "sk", "ak") {
            @Override
            public String getAccessTokenByVendor(String vendor, String pkgName) {
                return "token";
            }
        };
        VoiceTranslationManager manager = new VoiceTranslationManager("client", authentication);
        List<SupportResponse> first = new CopyOnWriteArrayList<>();
        // The first listener and query cause the manager to create the voice engine.
        manager.setOnTranslateListener(keptLanguages(first));
        manager.getSupportLanguages();
        awaitResult(first);

        List<SupportResponse> second = new CopyOnWriteArrayList<>();
        // A new listener set after the engine exists must still receive the next language
        // response.
        manager.setOnTranslateListener(keptLanguages(second));
        manager.getSupportLanguages();
        assertEquals(1, awaitResult(second).getEngineType());
        manager.destroy();
    }

    /**
     * Builds a listener that keeps only the language-list responses and ignores every other
     * callback.
     */
    private static OnVoiceTranslationListener keptLanguages(List<SupportResponse> responses) {
        return new OnVoiceTranslationListener() {
            @Override
            public void onTranslationState(int status) {
            }

            @Override
            public void onSupportLanguages(SupportResponse response) {
                responses.add(response);
            }

            @Override
            public void onTranslationResult(SpeechTranslationResponse response) {
            }

            @Override
            public void onTTSStream(byte[] ttsStream, int streamLen) {
            }
        };
    }

    @Test(expected = IllegalStateException.class)
    public void cancelBeforeInitGivesTheStateError() {
        // cancel on a service that was never initialised must throw IllegalStateException.
        new TranslationRemoteService(RuntimeEnvironment.getApplication()).cancel(1);
    }

    @Test
    public void translatesImage() {
        List<ImageResponse> results = new CopyOnWriteArrayList<>();
        service.setTranslateBitmapCallback(results::add);
        ImageRequest request = new ImageRequest();
        // A blank 8x8 bitmap is enough input; the reply must echo the target language.
        request.setImageContent(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        request.setSrcLang("en");
        request.setDstLang("it");

        service.translateBitmap(request);

        ImageResponse response = awaitResult(results);
        assertEquals(200, response.getErrorCode());
        assertEquals("it", response.getDstLang());
    }

    @Test
    public void translatesRecordedAudioAsTheAppDoes() {
        List<SpeechTranslationResponse> results = new CopyOnWriteArrayList<>();
        service.setSpeechCallback(keptSpeech(results, new CopyOnWriteArrayList<>()));
        // Request type 0, as TranslationAbilityConnector starts it: the audio is uploaded to the
        // voice service and the result fetched from its downstream.
        SpeechTranslationRequest request = new SpeechTranslationRequest("en", "es");
        request.setRequestType(0);

        service.startTranslation(request);
        // Two 640-byte chunks total 1280 bytes, the count shown in the reply text. Here the result
        // is read from getDesTexts instead of getResult as in the streaming test.
        service.writeAudio(new byte[640]);
        service.writeAudio(new byte[640]);
        service.stopTranslation();

        SpeechTranslationResponse response = awaitResult(results);
        assertEquals(200, response.getErrorCode());
        assertEquals("[es] speech of 1280 bytes", response.getDesTexts().get(0).getDesText());
    }
}
