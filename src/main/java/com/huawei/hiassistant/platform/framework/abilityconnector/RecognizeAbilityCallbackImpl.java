/*
 * Translates recognition callbacks into framework bus messages sent from the ability connector
 * module. Each callback maps an enum code to a numeric message code and posts it, with the
 * payload, to one or more target modules such as data processing, intention handling and the
 * assistant commander. Error routing depends on the shared flow state: whether the active session
 * and interaction are still recognizing decides which modules hear the error. The callbacks keep
 * no state of their own.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * the implements class of recognize
 */
public class RecognizeAbilityCallbackImpl implements RecognizeAbilityMessageInterface.CallBack {
    private static final String TAG = "RecognizeAbilityCallBackImpl";

    @Override
    public void onInit() {
        // Only data processing is told of initialisation, as 107003 with no payload.
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS, 107003);
    }

    @Override
    public void onError(RecognizeAbilityMessageInterface.ErrorType errorType, ErrorInfo errorInfo) {
        KitLog.warn(TAG, "onError type:" + errorType + " errMsg:" + errorInfo);
        // The error is logged before routing, so every type leaves a trace, including those
        // handled by the default branch.
        switch (errorType) {
            case DATAPROCESS_RECOGNIZE_ERROR:
                // The ids come from the BusinessFlowId singleton, so the check uses the
                // interaction that is active when the callback arrives.
                InteractionIdInfo idInfo = InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                       BusinessFlowId.getInstance().getInteractionId());
                // While recognizing, intention handling and the commander both get 107011.
                // Otherwise the error goes to data processing as 107012, the same code the default
                // branch uses.
                if (FrameworkBus.flowState().isRecognizing(idInfo)) {
                    FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                            107011, errorInfo);
                    FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                            107011, errorInfo);
                } else {
                    FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS,
                            107012, errorInfo);
                }
                break;
            // An init timeout goes to the assistant controller instead, as 108001.
            case DATAPROCESS_RECOGNIZE_INIT_TIME_OUT:
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_CONTROLLER,
                        108001, errorInfo);
                break;
            default:
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS,
                        107012, errorInfo);
                break;
        }
    }

    @Override
    public void onIntentionHandler(RecognizeAbilityMessageInterface.IntentionHandlerCode intentionHandlerCode,
                                   Object result) {
        // Result and voice-context updates go to both intention handling and the commander. Event
        // and waiting results reach intention handling only, and unlisted codes send nothing.
        switch (intentionHandlerCode) {
            case INTENTION_HANDLER_RESULT:
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                        307106, result);
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                        307106, result);
                break;
            case INTENTION_HANDLER_EVENT_RESULT:
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                        307107, result);
                break;
            case INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT:
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                        307109, result);
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                        307109, result);
                break;
            case INTENTION_HANDLER_DM_WAITING_RESULT:
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                        307110, result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onIntentionUnderstand(RecognizeAbilityMessageInterface.IntentionUnderstandCode intentionUnderstandCode,
                                      Object result) {
        // Both understanding outcomes go only to the understanding module, as 307105 or 307112.
        // Other codes send nothing.
        switch (intentionUnderstandCode) {
            case INTENTION_UNDERSTAND_RESULT:
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_UNDERSTAND,
                        307105, result);
                break;
            case INTENTION_UNDERSTAND_NO_INTENTS_RESULT:
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_UNDERSTAND,
                        307112, result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode dataProcessCode, Object result) {
        // Each case picks one code, which the two sends at the end deliver to both data processing
        // and the commander. Some cases also post an extra message without a payload to data
        // processing first.
        int processSet = 0;
        switch (dataProcessCode) {
            case FIRST_RESULT_ACQUIRED:
                processSet = 107005;
                break;
            case INTERMEDIATE_RESULT:
                processSet = 307101;
                break;
            case LAST_RESULT:
                processSet = 307102;
                break;
            case STOP_ACQUISITION:
                // This extra message is posted before the shared sends. For one stop, data
                // processing therefore sees 107010 and then 107001.
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS, 107010);
                // falls through: stopping acquisition also reports the final result
            case LAST_RESULT_ACQUIRED:
                processSet = 107001;
                break;
            case UPDATE_VOLUME:
                processSet = 307103;
                break;
            case VALID_DATA_ACQUIRED:
                processSet = 107007;
                break;
            case FULLDUPLEX_LAST_RESULT_ACQUIRED:
                processSet = 107017;
                break;
            case FULLDUPLEX_VAD_FRONTPOINT:
                processSet = 107018;
                // The VAD front point also posts 107007, the code VALID_DATA_ACQUIRED uses, ahead
                // of the shared send of 107018.
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS, 107007);
                break;
            case FULLDUPLEX_VAD_ENDPOINT:
                processSet = 107016;
                // The VAD end point likewise posts 107010 ahead of 107016, the same pattern as
                // stopping acquisition.
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS, 107010);
                break;
            case ASR_ENDED:
                processSet = 107014;
                break;
            case UPLOAD_WAKEUP_RESULT:
                processSet = 307108;
                break;
            // Unknown codes are logged and still forwarded to both modules with code 0.
            default:
                KitLog.info(TAG, "onDataProcess code:" + dataProcessCode);
                processSet = 0;
                break;
        }
        // Data processing is messaged before the commander. For STOP_ACQUISITION the full order is
        // 107010 and 107001 to data processing, then 107001 to the commander.
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS, processSet, result);
        FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                processSet, result);
    }

    @Override
    public <T> void onAssistantCommander(RecognizeAbilityMessageInterface.AssistantCommanderCode assistantCommanderCode,
                                         T result) {
        // Network timeouts and real-recognizer notices go only to the commander, as 309101 and
        // 309102, and the generic result is passed through as is. Other codes send nothing.
        switch (assistantCommanderCode) {
            case ASSISTANT_COMMANDER_NETWORK_TIMEOUT:
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                        309101, result);
                break;
            case ASSISTANT_COMMANDER_REAL_RECOGNIZER:
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                        309102, result);
                break;
            default:
                break;
        }
    }
}
