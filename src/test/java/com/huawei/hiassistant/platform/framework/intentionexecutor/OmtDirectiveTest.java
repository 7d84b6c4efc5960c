package com.huawei.hiassistant.platform.framework.intentionexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Command.Omt directive run by the action executor: the interaction's OMT window opens, so the
 * dialog's end waits for the cloud's OMT answer, and the snapshot goes to the cloud as an event.
 */
@RunWith(RobolectricTestRunner.class)
public class OmtDirectiveTest {
    /**
     * Messages to a module, with their delays (0 for an undelayed one).
     */
    private static final class Taker implements MessageHandlerInterface {
        private final Map<Integer, Long> delays = new ConcurrentHashMap<>();

        private final List<AssistantMessage<?>> messages = new CopyOnWriteArrayList<>();

        @Override
        public void init() {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void removeMsg(int messageType) {
        }

        @Override
        public void sendMsg(AssistantMessage<?> message) {
            sendMsgDelayed(message, 0);
        }

        @Override
        public void sendMsgDelayed(AssistantMessage<?> message, long delayMillis) {
            delays.put(message.getType(), delayMillis);
            messages.add(message);
        }
    }

    @Test
    public void omtDelaysTheDialogEndAndSendsTheSnapshot() throws InterruptedException {
        // The app's boot starts the platform (and its bus) on a pool thread.
        for (int waited = 0; !AppManager.SDK.isKitFrameReady() && waited < 200; waited++) {
            Thread.sleep(100);
        }
        AllActionsManager actions = new AllActionsManager();
        actions.initAllManagers();
        ActionExecutor executor = new ActionExecutor(new IntentionExecutorCallBackImpl(), actions);
        VoiceKitMessage message = new VoiceKitMessage();
        message.setSession(new Session().setSessionId("omt-session").setInteractionId((short) 7)
                .setMessageName("dialogResult"));
        message.directives.add(directive("Command", "Omt", "{\"type\":\"omt\",\"pengineParams\":\"age\"}"));
        message.directives.add(directive("UserInteraction", "DialogFinished", "{}"));

        MessageHandlerInterface handler = FrameworkBus.msg().getMessageHandlerByModule(PlatformModule.INTENTION_HANDLER);
        MessageHandlerInterface controller =
                FrameworkBus.msg().getMessageHandlerByModule(PlatformModule.ASSISTANT_CONTROLLER);
        Taker toHandler = new Taker();
        Taker toController = new Taker();
        FrameworkBus.msg().registerHandler(PlatformModule.INTENTION_HANDLER, toHandler);
        FrameworkBus.msg().registerHandler(PlatformModule.ASSISTANT_CONTROLLER, toController);
        try {
            executor.addDirectiveSet(message);
            executor.startExecutor(1);
            // the snapshot may come on a pool thread
            for (int waited = 0; !toController.delays.containsKey(105019) && waited < 100; waited++) {
                Thread.sleep(100);
            }
        } finally {
            FrameworkBus.msg().registerHandler(PlatformModule.INTENTION_HANDLER, handler);
            FrameworkBus.msg().registerHandler(PlatformModule.ASSISTANT_CONTROLLER, controller);
        }

        assertTrue(OmtStateManager.getInstance().getOmtInfo(InteractionIdInfo.build("omt-session", (short) 7))
                .isActive());
        long delay = toHandler.delays.get(105011);
        assertTrue(delay > 0 && delay <= 2000);
        AssistantMessage<?> update = toController.messages.stream().filter(msg -> msg.getType() == 105019)
                .findFirst().orElse(null);
        assertNotNull(update);
        VoiceEvent event = GsonUtils.toBean(String.valueOf(update.getBody()), VoiceEvent.class);
        assertEquals("updateEvent", event.getSession().getMessageName());
        assertEquals(7, event.getSession().getInteractionId());
        assertEquals("Omt", event.getEvents().get(0).getHeader().getName());
        assertTrue(event.getEvents().get(0).getPayload().getJsonObject().get("params").isJsonArray());
    }

    private static HeaderPayload directive(String namespace, String name, String payloadJson) {
        HeaderPayload directive = new HeaderPayload();
        directive.setHeader(new Header(name, namespace));
        Payload payload = new Payload();
        payload.setJsonObject((JsonObject) JsonParser.parseString(payloadJson));
        directive.setPayload(payload);
        return directive;
    }
}
