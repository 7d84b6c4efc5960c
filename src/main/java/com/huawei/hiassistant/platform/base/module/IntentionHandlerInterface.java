/*
 * Declares the intention-handling step of the voice part. init hands in a CallBack and a
 * DirectivesManagerInterface; the handle methods then take AssistantMessage or VoiceKitMessage
 * inputs from the platform. Results go back through the CallBack, as a VoiceKitMessage for
 * ordinary, voice-context update and event results, or as a CmdData for distributed results.
 */
package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;

/**
 * The intention handler of the voice part: turns recognition results into directive sets.
 */
public interface IntentionHandlerInterface {
    /**
     * Results handed back to the platform's IntentionHandler.
     */
    interface CallBack {
        void onResult(VoiceKitMessage result);

        void onUpdateVoiceContextResult(VoiceKitMessage result);

        void onEventResult(VoiceKitMessage result);

        void onDisResult(CmdData cmdData);
    }

    /**
     * The manager's preCheckDirectives returns directives to put ahead of a result's own.
     */
    void init(CallBack callBack, DirectivesManagerInterface manager);

    void startIntentionHandler(AssistantMessage<?> msg);

    void handleIntentionHandlerResult(AssistantMessage<?> msg);

    void handleBusinessAbort(AssistantMessage<?> msg);

    void handleIntentionExecutorResult(VoiceKitMessage result);

    void handleCallDecisionService(AssistantMessage<?> msg);

    void handleEventResult(AssistantMessage<?> result);

    void handleUpdateVoiceContextResult(AssistantMessage<?> result);

    void handleLastResultAcquired(AssistantMessage<?> msg);

    /**
     * The only handler here that takes no message.
     */
    void handleDmWaitingResult();

    void handleDisResult(AssistantMessage<?> msg);
}
