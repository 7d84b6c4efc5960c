/*
 * Runs a directive set holding Command.Omt followed by UserInteraction.DialogFinished through
 * ActionExecutor and checks three effects. The OMT state for the session and interaction id
 * becomes active. The message of type 105011 to the intention handler carries a delay in (0, 2000]
 * ms. A message of type 105019 to the assistant controller carries an updateEvent whose Omt event
 * has an array of params. The bus is reached statically, so both modules' handlers are replaced by
 * recorders for the run and put back in finally.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.CloudDirectives;
import com.huawei.vassistant.host.ModuleMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Command.Omt directive run by the action executor: the interaction's OMT window opens, so the
 * dialog's end waits for the cloud's OMT answer, and the snapshot goes to the cloud as an event.
 */
@RunWith(RobolectricTestRunner.class)
public class OmtDirectiveTest {
    @Test
    public void omtDelaysTheDialogEndAndSendsTheSnapshot() throws InterruptedException {
        // The app's boot starts the platform (and its bus) on a pool thread.
        AppThreads.awaitPlatformStart();
        // initAllManagers must run before the executor is built, so that Command.Omt and
        // DialogFinished are in the action map.
        AllActionsManager actions = new AllActionsManager();
        actions.initAllManagers();
        ActionExecutor executor = new ActionExecutor(new IntentionExecutorCallBackImpl(), actions);
        VoiceKitMessage message = new VoiceKitMessage();
        // The session id "omt-session" with interaction id 7 is the key used below, both to look
        // up the OMT state and to check the uploaded event.
        message.setSession(new Session().setSessionId("omt-session").setInteractionId((short) 7)
                .setMessageName("dialogResult"));
        // The Omt payload asks for the age profile key. The DialogFinished that follows is the
        // dialog end the OMT window has to hold back.
        message.directives.add(CloudDirectives.of("Command", "Omt", "{\"type\":\"omt\",\"pengineParams\":\"age\"}"));
        message.directives.add(CloudDirectives.of("UserInteraction", "DialogFinished", "{}"));

        // The current handlers are kept so they can be put back after the recorders have been
        // used.
        MessageHandlerInterface handler = FrameworkBus.msg().getMessageHandlerByModule(PlatformModule.INTENTION_HANDLER);
        MessageHandlerInterface controller =
                FrameworkBus.msg().getMessageHandlerByModule(PlatformModule.ASSISTANT_CONTROLLER);
        ModuleMessages toHandler = new ModuleMessages();
        ModuleMessages toController = new ModuleMessages();
        FrameworkBus.msg().registerHandler(PlatformModule.INTENTION_HANDLER, toHandler);
        FrameworkBus.msg().registerHandler(PlatformModule.ASSISTANT_CONTROLLER, toController);
        try {
            executor.addDirectiveSet(message);
            // idleUntil's result is not asserted. A timeout therefore surfaces as failures in the
            // checks below, not here.
            executor.startExecutor(1);
            // the snapshot may come on a pool thread
            AppThreads.idleUntil(() -> toController.delays.containsKey(105019));
        } finally {
            // This runs in finally, so a failed wait does not leave the recorders on the shared
            // bus for later tests.
            FrameworkBus.msg().registerHandler(PlatformModule.INTENTION_HANDLER, handler);
            FrameworkBus.msg().registerHandler(PlatformModule.ASSISTANT_CONTROLLER, controller);
        }

        assertTrue(OmtStateManager.getInstance().getOmtInfo(InteractionIdInfo.build("omt-session", (short) 7))
                .isActive());
        // Unboxing throws a NullPointerException if no 105011 message reached the handler, that
        // is, if the dialog end was not delayed.
        long delay = toHandler.delays.get(105011);
        assertTrue(delay > 0 && delay <= 2000);
        AssistantMessage<?> update = toController.messages.stream().filter(msg -> msg.getType() == 105019)
                .findFirst().orElse(null);
        assertNotNull(update);
        // The body is JSON text. It is parsed back into a VoiceEvent to check the session and the
        // first event.
        VoiceEvent event = GsonUtils.toBean(String.valueOf(update.getBody()), VoiceEvent.class);
        assertEquals("updateEvent", event.getSession().getMessageName());
        assertEquals(7, event.getSession().getInteractionId());
        assertEquals("Omt", event.getEvents().get(0).getHeader().getName());
        assertTrue(event.getEvents().get(0).getPayload().getJsonObject().get("params").isJsonArray());
    }
}
