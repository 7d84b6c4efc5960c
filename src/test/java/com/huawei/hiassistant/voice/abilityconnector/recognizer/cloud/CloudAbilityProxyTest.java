/*
 * Drives CloudAbilityProxy against a local cloud server. Each test first initializes the engine,
 * which fetches an access token. It then sends text, voice over HTTP, voice over a secure
 * WebSocket, a context event or wake-up words, and waits for the matching listener callback. The
 * listener stores each callback's argument in its own AtomicReference, so the test thread can poll
 * for it with AppThreads.idleUntil, and failure messages include the last ErrorInfo. The server's
 * request log is shared across tests, so requests() looks only at entries added after setUp
 * recorded its size.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.framework.commander.flow.PlatformStateImpl;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.BaseRecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.sdkhiai.standin.TranslationCloudServer;
import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.RoomAudio;
import com.huawei.vassistant.host.StandInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cloud recognition and dialogue: the cloud proxy gets a token and sends text, voice (over HTTP and
 * over the WebSocket), events and wake-up words to the cloud (the loopback stand-in at the address
 * setting); the answers come back as dialogue results.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAbilityProxyTest {
    /**
     * Server obtained from the host. Its request log is read, and its recognized speech text is
     * set, per test.
     */
    private CloudStubServer cloud;

    /**
     * Size of the request log when setUp ran; requests() slices from this index.
     */
    private int requestsBefore;

    /**
     * Latest dialogue result. Each callback overwrites its reference, so only the last value of
     * each kind is checked.
     */
    private final AtomicReference<VoiceKitMessage> result = new AtomicReference<>();

    /**
     * Last error reported. It is appended to assertion messages to explain a timeout.
     */
    private final AtomicReference<ErrorInfo> error = new AtomicReference<>();

    /**
     * Last partial result, which is where the recognized text appears.
     */
    private final AtomicReference<VoiceKitMessage> partialResult = new AtomicReference<>();

    private final AtomicReference<VoiceKitMessage> eventResult = new AtomicReference<>();

    /**
     * Status passed to onUploadWakeupResult; the upload test expects 0.
     */
    private final AtomicReference<Integer> wakeupResult = new AtomicReference<>();

    /**
     * Session passed to onSpeechEnd, used to check that the end was detected for the session that
     * was started.
     */
    private final AtomicReference<Session> speechEnd = new AtomicReference<>();

    private BaseRecognizeListener listener;

    private CloudAbilityProxy proxy;

    @Before
    public void setUp() {
        StandInHost.install(RuntimeEnvironment.getApplication());
        cloud = StandInHost.cloud();
        requestsBefore = cloud.getRequestLog().size();
        // A fresh platform state with privacy agreed, so no state from an earlier test carries
        // over.
        ModuleInstanceFactory.getInstance().setPlatformStateInterface(new PlatformStateImpl());
        ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(true);
        // Each test fetches its own token (the manager is process-wide).
        synchronized (AccessTokenManager.getInstance().atManagerLock) {
            AccessTokenManager.getInstance().tokenList.clear();
        }
        // The key pair is put into the context before initRecognizeEngine, which fetches the
        // token.
        VoiceKitContext.getInstance().setParam("authAk", "test-ak");
        VoiceKitContext.getInstance().setParam("authSk", "test-sk");
        listener = new BaseRecognizeListener() {
            @Override
            public void onResult(VoiceKitMessage message) {
                result.set(message);
            }

            @Override
            public void onSpeechEnd(Session session) {
                speechEnd.set(session);
            }

            @Override
            public void onPartialResult(VoiceKitMessage message) {
                partialResult.set(message);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                error.set(errorInfo);
            }

            @Override
            public void onEventResult(VoiceKitMessage message) {
                eventResult.set(message);
            }

            @Override
            public void onUploadWakeupResult(int status) {
                wakeupResult.set(status);
            }
        };
        // Each test gets a new proxy bound to the same listener, and tearDown destroys it.
        proxy = new CloudAbilityProxy(listener);
    }

    @After
    public void tearDown() {
        if (proxy != null) {
            proxy.destroy();
        }
    }

    @Test
    public void textRequestComesBackAsDialogueResult() {
        // Token fetching is asynchronous. Every test waits for isInitEngineFinished before sending
        // anything.
        proxy.initRecognizeEngine(new Intent());
        assertTrue("engine init (token) " + error.get(), AppThreads.idleUntil(proxy::isInitEngineFinished));

        Bundle nlu = new Bundle();
        // requestStr carries the text to analyze.
        nlu.putString("requestStr", "set an alarm for 7:30");
        proxy.startNluAnalyze(new Session(), nlu);
        assertTrue("dialogue result " + error.get(), AppThreads.idleUntil(() -> result.get() != null));

        HeaderPayload alarm = result.get().getVoicePayload("Reminder", "AlarmCreate");
        assertNotNull(alarm);
        // "7:30" in the text becomes the time "T07:30:00" in the first timeParams entry of
        // Reminder.AlarmCreate.
        assertEquals("T07:30:00", alarm.getPayload().getJsonObject().getAsJsonArray("timeParams")
                .get(0).getAsJsonObject().get("time").getAsString());
        // Both the token endpoint and the text endpoint must appear among this test's own
        // requests.
        assertTrue(requests().contains("/auth/v3/generateToken"));
        assertTrue(requests().contains("/hivoice/v3/text"));
    }

    @Test
    public void voiceRequestComesBackAsRecognizedTextAndDialogue() {
        proxy.initRecognizeEngine(new Intent());
        assertTrue("engine init (token) " + error.get(), AppThreads.idleUntil(proxy::isInitEngineFinished));
        // Sets the text the server reports as recognized for this session's audio.
        cloud.setSpeech("call Alice");

        Session session = new Session();
        session.setSessionId("session-1");
        proxy.startRecognize(session, new Intent());
        // The request is spoken and followed by room noise, with no stop: the cloud hears the speech end.
        RoomAudio audio = new RoomAudio(300L, 1000L, 0L);
        for (int i = 0; i < 150; i++) {
            proxy.writeAudio(audio.nextFrame());
        }
        assertTrue("dialogue result " + error.get(), AppThreads.idleUntil(() -> result.get() != null));
        assertTrue("speech end", AppThreads.idleUntil(() -> speechEnd.get() != null));
        // The speech-end callback must carry the session started above.
        assertEquals("session-1", speechEnd.get().getSessionId());

        // The recognized text arrives as DisplayASR in the partial result. The final result's
        // VoiceCall payload carries the contact name alone.
        HeaderPayload asr = partialResult.get().getVoicePayload("UserInteraction", "DisplayASR");
        assertEquals("call Alice", asr.getPayload().getJsonObject().get("text").getAsString());
        HeaderPayload call = result.get().getVoicePayload("Communication", "VoiceCall");
        assertEquals("Alice", call.getPayload().getJsonObject().get("contactName").getAsString());
        // Voice over HTTP goes to the full-duplex voice endpoint.
        assertTrue(requests().contains("/hivoice/v3/voice/fullduplex"));
    }

    @Test
    public void voiceRequestOverTheWebSocketComesBackAsDialogue() throws Exception {
        // The WebSocket is reached as wss:// at the cloud address, so the address is the TLS one;
        // the address is cached from GRS, and each read refreshes the cache.
        String secure = cloud.startSecure(TranslationCloudServer.serverSslContext());
        System.setProperty(CloudStubServer.ADDRESS_PROPERTY, secure);
        // The wait repeats the address read until it returns the TLS endpoint. Only then is a new
        // proxy made, so that it picks up that address.
        assertTrue(AppThreads.idleUntil(() -> secure.equals(GrsHelper.getInstance().getTrsAddress(
                RuntimeEnvironment.getApplication(), false, DeviceUtil.getDeviceName()))));
        // The proxy from setUp was made before the address switch, so it is destroyed and
        // replaced.
        proxy.destroy();
        proxy = new CloudAbilityProxy(listener);
        proxy.initRecognizeEngine(new Intent());
        assertTrue("engine init (token) " + error.get(), AppThreads.idleUntil(proxy::isInitEngineFinished));
        cloud.setSpeech("call Bob");

        Session session = new Session();
        session.setSessionId("session-ws");
        // The session is marked full-duplex with its own stream id before the three full-duplex
        // events go out.
        session.setAudioStreamId("stream-ws");
        session.setFullDuplexMode(true);
        // The audio, request body and recognize events are sent in this order, all before any
        // audio is written.
        proxy.sendFullDuplexAudioEvent(session, false);
        proxy.sendFullDuplexStreamRequestBodyEvent(session, new Intent());
        proxy.sendFullDuplexRecognizeEvent(session);
        // Two frames of zero bytes; the reported text comes from setSpeech, not from this audio.
        proxy.writeAudio(new byte[640]);
        proxy.writeAudio(new byte[640]);
        // Waits for the WebSocket path to appear in the log, so the stop is not sent before the
        // socket has opened.
        assertTrue("socket opened " + error.get(),
                AppThreads.idleUntil(() -> requests().contains("/hivoice/v4/voice/ws")));
        // Unlike the HTTP voice test, the end of input is signalled explicitly here.
        proxy.stopRecognize(session);
        assertTrue("dialogue result " + error.get(), AppThreads.idleUntil(() -> result.get() != null));

        HeaderPayload call = result.get().getVoicePayload("Communication", "VoiceCall");
        assertEquals("Bob", call.getPayload().getJsonObject().get("contactName").getAsString());
    }

    @Test
    public void voiceEventIsSentAndAnswered() {
        proxy.initRecognizeEngine(new Intent());
        assertTrue("engine init (token) " + error.get(), AppThreads.idleUntil(proxy::isInitEngineFinished));

        // A ClientContext event naming the foreground app. Its answer arrives through
        // onEventResult, not onResult.
        proxy.updateVoiceEvent(new Session(), "{\"events\":[{\"header\":{\"namespace\":\"System\","
                + "\"name\":\"ClientContext\"},\"payload\":{\"foreground\":\"launcher\"}}]}");
        assertTrue("event result " + error.get(), AppThreads.idleUntil(() -> eventResult.get() != null));

        // The event answer must be typed "updateEvent" and must have gone to the events endpoint.
        assertEquals("updateEvent", eventResult.get().getEventType());
        assertTrue(requests().contains("/hivoice/v3/events"));
    }

    @Test
    public void wakeupWordsAreUploaded() {
        proxy.initRecognizeEngine(new Intent());
        assertTrue("engine init (token) " + error.get(), AppThreads.idleUntil(proxy::isInitEngineFinished));

        // Wake-up word JSON plus a list of sound entries, each with its encoding and sound text.
        proxy.uploadWakeupWords("{\"wakeupWord\":\"hello\"}", "[{\"encode\":\"pcm\",\"sound\":\"AAAA\"}]");
        assertTrue("upload result " + error.get(), AppThreads.idleUntil(() -> wakeupResult.get() != null));

        // Status 0 reports a successful upload.
        assertEquals(0, wakeupResult.get().intValue());
        assertTrue(requests().contains("/hivoice/v3/wakeup"));
    }

    @Test
    public void wakeupUploadWithSoundThatIsNotBase64IsStillAnswered() {
        proxy.initRecognizeEngine(new Intent());
        assertTrue("engine init (token) " + error.get(), AppThreads.idleUntil(proxy::isInitEngineFinished));

        // The sound field is not valid base64. The test only requires that some status comes back,
        // not which one.
        proxy.uploadWakeupWords("{\"wakeupWord\":\"hello\"}", "[{\"encode\":\"opus\",\"sound\":\"not base64!\"}]");
        assertTrue("upload result " + error.get(), AppThreads.idleUntil(() -> wakeupResult.get() != null));
    }

    /**
     * Returns only the requests made since this test's setUp, so requests from earlier tests
     * cannot satisfy the checks.
     */
    private List<String> requests() {
        List<String> log = cloud.getRequestLog();
        return log.subList(requestsBefore, log.size());
    }
}
