/*
 * Drives the platform end to end through one SDK instance shared by all tests. Before the first
 * test, createSdk waits for the app's own start, releases that SDK and creates this one. It then
 * hooks a bus listener, a recording TTS ability and a UI listener. After the class, releaseSdk
 * undoes the TTS swap and releases the SDK. Tests feed requests through the SDK, the
 * VoiceKitService binder or FrameworkBus messages, and read results from static queues filled on
 * platform threads, polling with timeouts; each test clears the queue it reads before acting.
 */
package com.huawei.hiassistant.platform.base.northinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.PseudoTtsAbilityProxy;
import com.huawei.hiassistant.platform.base.northinterface.ui.BaseUiListener;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.northinterface.VoiceKitSdkImpl;
import com.huawei.hiassistant.platform.framework.service.VoiceKitService;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.ziri.service.VoiceKitServerInterface;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The north interface from VoiceKitSdk.create: the platform starts, the controller routes the
 * commands of the SDK, and directive sets run through the executor to the action groups.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceKitSdkTest {
    /**
     * Null until the first createSdk; the early return there keeps every later test on this same
     * instance, and releaseSdk sets it back to null.
     */
    private static VoiceKitSdk sdk;

    /**
     * The TTS ability in place before the recording one was installed; releaseSdk registers it
     * back.
     */
    private static TtsAbilityInterface appTts;

    /**
     * Each int the bus listener receives. It is a copy-on-write list because the listener adds
     * from platform threads while waitFor reads on the test thread.
     */
    private static final List<Integer> SENT = new CopyOnWriteArrayList<>();

    /**
     * Texts handed to textToSpeak. A blocking queue lets tests poll with a timeout until a
     * platform thread speaks.
     */
    private static final BlockingQueue<String> SPOKEN = new LinkedBlockingQueue<>();

    /**
     * The interaction id current when cancelSpeak runs, so a test can tie a cancel to its own
     * interaction.
     */
    private static final BlockingQueue<Short> CANCELS = new LinkedBlockingQueue<>();

    /**
     * Every message the UI listener receives, including ones unrelated to the current test, which
     * is why the directive test loops until it finds its own.
     */
    private static final BlockingQueue<VoiceKitMessage> UI_MESSAGES = new LinkedBlockingQueue<>();

    /**
     * Records what the platform asks the TTS ability to speak.
     */
    private static class RecordingTts extends PseudoTtsAbilityProxy {
        @Override
        public void textToSpeak(String text, String utteranceId, Intent intent) {
            SPOKEN.add(text);
        }

        @Override
        public void cancelSpeak() {
            CANCELS.add(BusinessFlowId.getInstance().getInteractionId());
        }
    }

    @AfterClass
    public static void releaseSdk() {
        // The platform is static: later tests speak through the real TTS ability, and the app can
        // create the platform again, as after the app's own release.
        ModuleInstanceFactory.Ability.registerTtsAbility(appTts);
        sdk.release();
        sdk = null;
    }

    @Before
    public void createSdk() throws InterruptedException {
        // JUnit runs this before each test; because sdk is static, only the first run creates the
        // SDK and the others reuse it.
        if (sdk != null) {
            return;
        }
        // The app's boot creates its own SDK on a pool thread; once it stands, release it as the
        // app does, so that this create is not refused as reentrant.
        AppThreads.awaitPlatformStart();
        AppManager.SDK.release();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        // Creation needs these keys. An intent without them fails with
        // CREATE_FAILED_INVALID_PARAMS, as createWithoutKeysFailsWithInvalidParams checks.
        intent.putExtra("authAk", "ak");
        intent.putExtra("authSk", "sk");
        // The latch is released on success and on error alike, so a failed create ends the wait at
        // once. The null result then fails assertNotNull rather than waiting out the timeout.
        CountDownLatch created = new CountDownLatch(1);
        VoiceKitSdk[] result = new VoiceKitSdk[1];
        VoiceKitSdk.create(context, intent, new VoiceKitSdkListener() {
            @Override
            public void onInit(VoiceKitSdk voiceKitSdk) {
                result[0] = voiceKitSdk;
                created.countDown();
            }

            @Override
            public void onError(int errorCode, String msg) {
                created.countDown();
            }
        }, null);
        // await returns false if neither callback runs within 20 seconds.
        assertTrue(created.await(20, TimeUnit.SECONDS));
        sdk = result[0];
        assertNotNull(sdk);
        // Registered after creation, and only once because later runs return early.
        FrameworkBus.msg().registerListener(SENT::add);
        appTts = ModuleInstanceFactory.Ability.tts();
        // From here on, each speak and cancel the platform asks of the TTS ability lands in SPOKEN
        // or CANCELS.
        ModuleInstanceFactory.Ability.registerTtsAbility(new RecordingTts());
        sdk.registerUiListener(new BaseUiListener() {
            @Override
            public void onReceive(VoiceKitMessage message) {
                UI_MESSAGES.add(message);
            }
        });
    }

    @Test
    public void createBuildsTheSdkImplementation() {
        assertTrue(sdk instanceof VoiceKitSdkImpl);
        assertTrue(ModuleInstanceFactory.State.platformState().isSdkCreated());
    }

    @Test
    public void createWithoutKeysFailsWithInvalidParams() throws InterruptedException {
        CountDownLatch failed = new CountDownLatch(1);
        // Stays -1 if onError never runs; the latch timeout fails the test first in that case.
        int[] code = {-1};
        // The three-argument create with an empty intent, so neither key is present.
        VoiceKitSdk.create(RuntimeEnvironment.getApplication(), new Intent(), new VoiceKitSdkListener() {
            @Override
            public void onInit(VoiceKitSdk voiceKitSdk) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                code[0] = errorCode;
                failed.countDown();
            }
        });
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        assertEquals(VoiceKitSdkListener.Error.CREATE_FAILED_INVALID_PARAMS, code[0]);
    }

    @Test
    public void startRecognizeGoesToTheAcquisitionWithANewInteraction() throws InterruptedException {
        // The id is read before the call, and startRecognize must raise it by exactly one: for
        // example 41 before gives 42 after.
        short before = com.huawei.hiassistant.platform.base.util.BusinessFlowId.getInstance().getInteractionId();
        // Cleared before the call, so waitFor matches only a message from this recognition and not
        // one left by an earlier test.
        SENT.clear();
        sdk.startRecognize(new Intent());
        // waitFor hands its check for message type 208001 in SENT to AppThreads.idleUntil, and the
        // test asserts the result.
        assertTrue(waitFor(208001));
        assertEquals(before + 1,
                com.huawei.hiassistant.platform.base.util.BusinessFlowId.getInstance().getInteractionId());
    }

    @Test
    public void recognizeStartedToInterruptASpeechKeepsItsInterruptInfo() throws InterruptedException {
        Intent intent = new Intent();
        // The interruptInfo extra carries an InterruptTtsInfo with id tts-id; the flow state must
        // keep it for the interaction this recognition starts.
        intent.putExtra("interruptInfo", new InterruptTtsInfo("tts-id", "a long answer", 3000L));
        SENT.clear();
        sdk.startRecognize(intent);
        assertTrue(waitFor(208001));
        // The key is built from the ids current after the recognition started, so the info must be
        // stored under the new interaction, not the previous one.
        InterruptInfo info = FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(
                BusinessFlowId.getInstance().getSessionId(), BusinessFlowId.getInstance().getInteractionId()));
        assertEquals("tts-id", info.getInterruptTtsInfo().getTtsId());
    }

    /**
     * A recognition that the app starts is not full duplex: once its recording starts, the speech
     * of the last answer stops.
     */
    @Test
    public void recordingOfANewRecognitionCancelsTheSpeech() throws InterruptedException {
        SENT.clear();
        sdk.startRecognize(new Intent());
        assertTrue(waitFor(208001));
        // Cleared after the recognition started, so only a cancel that follows the bus message
        // below can satisfy the poll.
        CANCELS.clear();
        // The session carries the current ids. CANCELS records the id current at cancel time, and
        // the poll compares it with this session's id.
        Session session = new Session().setSessionId(BusinessFlowId.getInstance().getSessionId())
                .setInteractionId(BusinessFlowId.getInstance().getInteractionId());
        // Posts message 101001 from the acquisition module to the controller with this session;
        // the controller's handling of it must lead to cancelSpeak.
        FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER, 101001,
                session);
        assertEquals(Short.valueOf(session.getInteractionId()), CANCELS.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void textToSpeakReachesTheTtsAbility() throws InterruptedException {
        SPOKEN.clear();
        sdk.textToSpeak("north text", new Intent());
        // poll returns null if nothing is spoken within ten seconds, which fails the equality.
        assertEquals("north text", SPOKEN.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void decisionEngineBroadcastIsSpokenThroughTheVoiceKitService() throws Exception {
        SPOKEN.clear();
        // One ttsBroadcast event in the Event namespace; its ttsResource.ttsText is the text the
        // service must pass on to the TTS ability.
        String message = "{\"content\":{\"contentVersion\":\"1.0\",\"contentDatas\":[{\"header\":"
                + "{\"namespace\":\"Event\",\"name\":\"ttsBroadcast\"},\"payload\":{\"instanceId\":\"7\","
                + "\"packageName\":\"com.example.app\",\"ttsResource\":{\"event\":\"1\","
                + "\"ttsText\":\"said for an app\"}}}]}}";
        // setupService creates the service and onBind returns its binder. In the same process,
        // asInterface returns the local stub, so callVoice runs the service code directly.
        VoiceKitServerInterface.Stub.asInterface(Robolectric.setupService(VoiceKitService.class).onBind(new Intent()))
                .callVoice(new Intent().putExtra("message", message));
        assertEquals("said for an app", SPOKEN.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void directiveSetRunsTheActionMethods() throws InterruptedException {
        // Both queues are cleared because this test reads each of them.
        UI_MESSAGES.clear();
        SPOKEN.clear();
        VoiceKitMessage message = new VoiceKitMessage();
        Session session = new Session();
        session.setSessionId("directive-session");
        session.setMessageName("dialogResult");
        message.setSession(session);
        List<HeaderPayload> directives = new ArrayList<>();
        // DisplayText comes first and Speak second. Both must run: the speech reaches SPOKEN and
        // the text reaches the UI listener as a display card.
        directives.add(directive("DisplayText", "text", "hello platform"));
        directives.add(directive("Speak", "text", "spoken by the executor"));
        message.setDirectives(directives);

        // Posts straight to the executor as the intention handler under message type 304101,
        // skipping recognition.
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR, 304101,
                message);

        assertEquals("spoken by the executor", SPOKEN.poll(10, TimeUnit.SECONDS));
        boolean isDisplayed = false;
        VoiceKitMessage ui;
        // The loop reads UI messages in turn, waiting up to five seconds for each. It stops at the
        // first DisplayCardPayload carrying the text, or when no message arrives in time.
        while (!isDisplayed && (ui = UI_MESSAGES.poll(5, TimeUnit.SECONDS)) != null) {
            Payload payload = ui.getDirectives().get(0).getPayload();
            isDisplayed = payload instanceof DisplayCardPayload && "hello platform".equals(
                    ((DisplayCardPayload) payload).getCard().getTemplateData().getText());
        }
        assertTrue(isDisplayed);
    }

    @Test
    public void actionWithoutDirectivesLeavesTheExecutorRunning() throws InterruptedException {
        // An action with null directives goes in first; the Speak posted afterwards shows whether
        // the executor still takes messages after it.
        VoiceKitMessage action = new VoiceKitMessage();
        action.setDirectives(null);
        sdk.submitIntentionAction(action);
        // Cleared after the empty action, so only speech from the later message can pass.
        SPOKEN.clear();
        VoiceKitMessage message = new VoiceKitMessage();
        Session session = new Session();
        session.setSessionId("after-empty-action");
        session.setMessageName("dialogResult");
        message.setSession(session);
        message.setDirectives(new ArrayList<>(List.of(directive("Speak", "text", "still executed"))));

        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR, 304101,
                message);

        assertEquals("still executed", SPOKEN.poll(10, TimeUnit.SECONDS));
    }

    /**
     * Builds one directive in the UserInteraction namespace with a one-property payload; for
     * example, directive("Speak", "text", "hi") gives a Speak header and the payload
     * {"text":"hi"}.
     */
    private static HeaderPayload directive(String name, String key, String value) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header(name, "UserInteraction"));
        Payload payload = new Payload();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(key, value);
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * The condition reads SENT through an unmodifiable view, so it can only look at the list; how
     * long it waits is up to AppThreads.idleUntil.
     */
    private static boolean waitFor(int type) {
        return AppThreads.idleUntil(() -> Collections.unmodifiableList(SENT).contains(type));
    }
}
