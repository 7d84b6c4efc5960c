package com.huawei.vassistant.phoneaction.actions;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;
import com.huawei.hiassistant.platform.framework.commander.flow.BusinessFlowFlagManager;
import com.huawei.hiassistant.platform.framework.commander.flow.BusinessFlowStateManager;
import com.huawei.hiassistant.platform.framework.intentionexecutor.ActionExecutor;
import com.huawei.hiassistant.platform.framework.intentionexecutor.AllActionsManager;
import com.huawei.hiassistant.platform.framework.intentionexecutor.IntentionExecutorCallBackImpl;
import com.huawei.hiassistant.platform.framework.msg.MessageSender;
import com.huawei.vassistant.host.CloudDirectives;
import com.huawei.vassistant.host.ModuleMessages;


import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: gives directives to the platform's action executor, with the actions that the app
 * registers, as a cloud reply would.
 */
final class PhoneDirectives {
    private final ActionExecutor executor;

    PhoneDirectives() {
        // The platform's bus, as its CommanderSessionManager sets it up when the voice kit starts.
        if (FrameworkBus.msg() == null) {
            FrameworkBus.registerMsgSender(new MessageSender());
            FrameworkBus.setFlowFlag(BusinessFlowFlagManager.getInstance());
            FrameworkBus.setFlowState(BusinessFlowStateManager.getInstance());
        }
        AllActionsManager actions = new AllActionsManager();
        actions.initAllManagers();
        executor = new ActionExecutor(new IntentionExecutorCallBackImpl(), actions);
    }

    /**
     * Runs one directive set (namespace, name, payload JSON, repeated) and lets the main looper
     * run what it posted.
     */
    void execute(String... directives) {
        VoiceKitMessage message = new VoiceKitMessage();
        for (int i = 0; i + 2 < directives.length; i += 3) {
            message.directives.add(CloudDirectives.of(directives[i], directives[i + 1], directives[i + 2]));
        }
        executor.addDirectiveSet(message);
        executor.startExecutor(1);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs one directive set as {@link #execute} does and returns the messages that the actions
     * handed to the given platform module (the assistant controller that speaks, the north interface
     * that the UI listens to), whose own handler stands aside meanwhile.
     */
    List<AssistantMessage<?>> executeAndTake(PlatformModule module, String... directives) {
        ModuleMessages taken = new ModuleMessages();
        MessageHandlerInterface own = FrameworkBus.msg().getMessageHandlerByModule(module);
        FrameworkBus.msg().registerHandler(module, taken);
        try {
            execute(directives);
        } finally {
            FrameworkBus.msg().registerHandler(module, own);
        }
        return taken.messages;
    }

    /**
     * The contents of the UI messages (controls, texts) among messages taken from the north interface.
     */
    static List<String> uiContents(List<AssistantMessage<?>> messages) {
        List<String> contents = new ArrayList<>();
        for (AssistantMessage<?> message : messages) {
            if (message.getBody() instanceof VoiceKitMessage) {
                for (HeaderPayload directive : ((VoiceKitMessage) message.getBody()).getDirectives()) {
                    if (directive.getPayload() instanceof UiPayload) {
                        contents.add(((UiPayload) directive.getPayload()).getContent());
                    }
                }
            }
        }
        return contents;
    }
}
