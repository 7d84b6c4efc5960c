/*
 * Drives the common action groups directly, each initialised with one shared callback and one
 * shared-data map. Commander calls are recorded as code and object in two parallel lists, and UI
 * calls as the payload of the first directive of each message. The tests cover the action names
 * CommonActionsManager gathers, sync and async speaking, placeholder filling, the client context
 * rewritten when recording starts, hint chips, redirected text, the login request and opening an
 * app that is not installed. JUnit creates a new instance for each test, so every test starts with
 * empty lists and an empty map.
 */
package com.huawei.hiassistant.platform.commonaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.HintChipsPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Speak;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.commonaction.abilityaction.CommandActionGroup;
import com.huawei.hiassistant.platform.commonaction.abilityaction.SystemActionGroup;
import com.huawei.hiassistant.platform.commonaction.abilityaction.UserInteractionActionGroup;
import com.huawei.hiassistant.platform.commonaction.businessaction.FullSceneActionGroup;
import com.huawei.hiassistant.platform.commonaction.payload.command.OpenApp;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.RedirectText;
import com.huawei.hiassistant.platform.commonaction.payload.system.HmsLoginPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The common action groups, driven as the executor drives them: through init and a callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActionGroupsTest {
    /**
     * Parallel to codes: index i of each list holds the object and the code of the same commander
     * call.
     */
    private final List<Object> commands = new ArrayList<>();

    private final List<IntentionExecutorInterface.CommanderCode> codes = new ArrayList<>();

    /**
     * The cast in onUiProcess throws ClassCastException unless the group sends a VoiceKitMessage
     * whose first directive payload is a UiPayload.
     */
    private final List<UiPayload> uiPayloads = new ArrayList<>();

    /**
     * Plays the dialog's shared data. Groups read inputs from it, such as placeHolderValues and
     * client_context, and write to it, such as ignoreTtsId.
     */
    private final Map<String, Object> sharedData = new HashMap<>();

    private final IntentionExecutorInterface.CallBack callBack = new IntentionExecutorInterface.CallBack() {
        @Override
        public void onExecutorResult(IntentionExecutorInterface.ExecutorCode executorCode, Object obj) {
        }

        @Override
        public void onError(IntentionExecutorInterface.ErrorCode errorCode, String s) {
        }

        @Override
        public void onCommanderProcess(IntentionExecutorInterface.CommanderCode commanderCode, Object obj) {
            codes.add(commanderCode);
            commands.add(obj);
        }

        @Override
        public void onUiProcess(Object obj) {
            uiPayloads.add((UiPayload) ((VoiceKitMessage) obj).getDirectives().get(0).getPayload());
        }
    };

    /**
     * Calls init and then setSharedDataInDialog, so every group under test reports to the same
     * lists and reads the same map; returning the group lets a test construct and initialise it in
     * one expression.
     */
    private <T extends com.huawei.hiassistant.platform.base.action.BaseActionGroup> T init(T group) {
        group.init(callBack);
        group.setSharedDataInDialog(sharedData);
        return group;
    }

    @Test
    public void commonActionsManagerCollectsEveryGroup() {
        // init must run before getActionMethods. The keys join namespace and action name with a
        // dot, as in Command.OpenApp.
        CommonActionsManager manager = new CommonActionsManager();
        manager.init();
        Map<String, ?> methods = manager.getActionMethods();
        assertTrue(methods.containsKey("Command.OpenApp"));
        assertTrue(methods.containsKey("Command.Deeplink"));
        assertTrue(methods.containsKey("System.CleanInterruptStatus"));
        assertTrue(methods.containsKey("UserInteraction.Speak"));
        assertTrue(methods.containsKey("FullScene.RedirectText"));
        assertTrue(methods.containsKey("UserWindow.VisibleOperate"));
    }

    @Test
    public void syncSpeakWaitsAndAsyncSpeakGoesOn() {
        UserInteractionActionGroup group = init(new UserInteractionActionGroup());
        Speak speak = GsonUtils.toBean("{\"text\":\"sync\",\"type\":\"text\"}", Speak.class);
        // The synchronous speak returns 1 and the asynchronous one 0.
        assertEquals(1, group.speak(speak));
        Speak asyncSpeak = GsonUtils.toBean("{\"text\":\"later\",\"type\":\"text\",\"async\":true}", Speak.class);
        assertEquals(0, group.speak(asyncSpeak));

        // Only the first code is checked. The async intent's utteranceId must equal whatever
        // ignoreTtsId the group left in sharedData.
        assertEquals(IntentionExecutorInterface.CommanderCode.SEND_SPEAK_DIRECTIVE, codes.get(0));
        assertEquals("sync", ((Intent) commands.get(0)).getStringExtra("textContent"));
        Intent asyncIntent = (Intent) commands.get(1);
        assertEquals(sharedData.get("ignoreTtsId"), asyncIntent.getStringExtra("utteranceId"));
    }

    @Test
    public void speakFillsEachPlaceholderWithItsOwnValue() {
        UserInteractionActionGroup group = init(new UserInteractionActionGroup());
        // Values are used in order: the first #{} takes Ann and the second Bob, giving "Ann and
        // Bob", not "Ann and Ann".
        sharedData.put("placeHolderValues", Arrays.asList("Ann", "Bob"));
        group.speak(GsonUtils.toBean("{\"text\":\"#{} and #{}\",\"type\":\"text\"}", Speak.class));
        assertEquals("Ann and Bob", ((Intent) commands.get(0)).getStringExtra("textContent"));
    }

    @Test
    public void startRecordUpdatesTheStoredClientContextInPlace() {
        UserInteractionActionGroup group = init(new UserInteractionActionGroup());
        // A stored client context with one System.ClientContext entry of dataType TEXT.
        // expectSpeech must pass it on with that entry switched to AUDIO, not with a second entry
        // added, hence the size check of 1.
        sharedData.put("client_context", "{\"contexts\":[{\"header\":{\"namespace\":\"System\","
                + "\"name\":\"ClientContext\"},\"payload\":{\"dataType\":\"TEXT\"}}]}");
        // expectSpeech accepts null and returns 0. The rewritten context arrives as the
        // client_context extra of the first UI payload.
        assertEquals(0, group.expectSpeech(null));
        RecognizeContext sent = GsonUtils.toBean(uiPayloads.get(0).getIntent().getStringExtra("client_context"),
                RecognizeContext.class);
        assertEquals(1, sent.getContexts().size());
        assertEquals("AUDIO", sent.getContextsPayload("ClientContext", "System").getPayload().getJsonObject()
                .get("dataType").getAsString());
    }

    @Test
    public void hintShowsTheHintTexts() {
        UserInteractionActionGroup group = init(new UserInteractionActionGroup());
        // Two hints must give the HINT content a two-item HINT_DISPLAY_KEY list.
        group.displayHintChips(GsonUtils.toBean("{\"hints\":[{\"text\":\"a\"},{\"text\":\"b\"}]}",
                HintChipsPayload.class));
        assertEquals("HINT", uiPayloads.get(0).getContent());
        assertEquals(2, uiPayloads.get(0).getIntent().getStringArrayListExtra("HINT_DISPLAY_KEY").size());
    }

    @Test
    public void redirectTextRecognizesOnlyTextsFromAnotherDevice() {
        FullSceneActionGroup group = init(new FullSceneActionGroup());
        // With isDis 0 the call returns 2 and sends nothing to the UI.
        RedirectText local = GsonUtils.toBean("{\"isDis\":0,\"asrText\":\"x\"}", RedirectText.class);
        assertEquals(2, group.redirectText(local));
        assertTrue(uiPayloads.isEmpty());

        // With isDis 1 the asrText must reach the UI as the text extra of the last payload sent.
        RedirectText remote = GsonUtils.toBean("{\"isDis\":1,\"asrText\":\"play music\"}", RedirectText.class);
        assertEquals(2, group.redirectText(remote));
        assertEquals("play music", uiPayloads.get(uiPayloads.size() - 1).getIntent().getStringExtra("text"));
    }

    @Test
    public void loginRequestGoesToTheUiWithItsUtterance() {
        SystemActionGroup group = init(new SystemActionGroup());
        // The payload's utterance must reach the UI under content HMS_LOGIN.
        assertEquals(0, group.requestHuaweiLogin(
                GsonUtils.toBean("{\"utterance\":\"sign in\"}", HmsLoginPayload.class)));
        assertEquals("HMS_LOGIN", uiPayloads.get(0).getContent());
        assertEquals("sign in", uiPayloads.get(0).getIntent().getStringExtra("utterance"));
    }

    @Test
    public void openingAMissingAppSaysItCannotBeDone() {
        CommandActionGroup group = init(new CommandActionGroup());
        // No installed app has this package name in Robolectric's package manager, so the group
        // cannot open it.
        OpenApp openApp = GsonUtils.toBean("{\"packageName\":\"com.example.absent\",\"appName\":\"Absent\"}",
                OpenApp.class);
        assertEquals(0, group.openApp(openApp));
        // The expected text is read from the app's resources, so the check follows the string of
        // whatever locale the test runs in.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.can_not_execute_text);
        // The last UI payload and last command are read, so earlier ones do not matter; the same
        // can_not_execute text must be both shown as a card and spoken.
        UiPayload shown = uiPayloads.get(uiPayloads.size() - 1);
        assertTrue(shown instanceof DisplayCardPayload);
        assertEquals(expected, ((DisplayCardPayload) shown).getCard().getTemplateData().getText());
        assertEquals(expected, ((Intent) commands.get(commands.size() - 1)).getStringExtra("textContent"));
        assertFalse(codes.isEmpty());
    }
}
