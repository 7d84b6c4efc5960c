/*
 * Turns recognizer callbacks into event-name strings for the decision engine, and builds the facts
 * that its result rules compare against. resolveEventName is the entry point: it picks a mapping
 * by callback type and hands result payloads to resolveResultEvent or resolveOnEventResult. Those
 * split on whether recognizeType is 1, named "hiai" here, or any other value, named "cloud", and
 * then on the message's error code. buildLastTurnCondition reads the previous turn from
 * VoiceBusinessFlowCache, and buildConditionFact describes the current turn.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.event;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.KvData;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.OnResultDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.OnResultRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.event.task.CloudOnlyDomainInterceptor;

import java.util.Optional;

/**
 * 名称：ResultEventMapper
 * 描述：回调结果事件转换器
 */
public class ResultEventMapper {
    /**
     * The partial-support check runs before the error-code check, so a type-1 message flagged as
     * partially supported yields hiaiPartialHit even when its error code is 0. For example, type 1
     * with error code 5 and a StartNewFullDuplexDialog payload containing REJECT gives hiaiReject.
     */
    public static String resolveResultEvent(int recognizeType, VoiceKitMessage voiceKitMessage) {
        // The Optional chain turns a missing IdsContext or KvData into false instead of throwing,
        // but voiceKitMessage itself must not be null.
        if (recognizeType == 1
                && Optional.ofNullable(voiceKitMessage.getIdsContext())
                .map(IdsContext::getKvData)
                .map(KvData::isIntentsPartiallySupport).orElse(false)) {
            return "hiaiPartialHit";
        }
        if (recognizeType == 1) {
            if (voiceKitMessage.getErrorCode() == 0) {
                return "hiaiHit";
            }
            // The payload is serialized to JSON and searched as text. A missing payload becomes
            // "", which never matches, so the result falls through to hiaiNotHit.
            String startNewFullDuplexDialog =
                    Optional.ofNullable(voiceKitMessage.getVoicePayload("System",
                            "StartNewFullDuplexDialog")).map(GsonUtils::toJson).orElse("");
            if (startNewFullDuplexDialog.contains("REJECT")) {
                return "hiaiReject";
            }
            return "hiaiNotHit";
        } else {
            // Only these two codes map to cloudServiceException. Every other nonzero cloud code
            // becomes cloudNotHit.
            if (voiceKitMessage.getErrorCode() == 1102
                    || voiceKitMessage.getErrorCode()
                    == 1140) {
                return "cloudServiceException";
            } else {
                if (voiceKitMessage.getErrorCode() == 0) {
                    // A successful cloud result can still be reclassified as onlyCloudSupport by
                    // the interceptor before it counts as cloudHit.
                    if (CloudOnlyDomainInterceptor.shouldIntercept(voiceKitMessage)) {
                        return "onlyCloudSupport";
                    }
                    return "cloudHit";
                } else {
                    return "cloudNotHit";
                }
            }
        }
    }

    /**
     * Same hiai/cloud and error-code split as resolveResultEvent, but with no partial-hit, reject
     * or service-exception cases.
     */
    public static String resolveOnEventResult(int recognizeType, VoiceKitMessage voiceKitMessage) {
        if (recognizeType == 1) {
            if (voiceKitMessage.getErrorCode() == 0) {
                return "hiaiOnEventHit";
            } else {
                return "hiaiOnEventNotHit";
            }
        } else {
            if (voiceKitMessage.getErrorCode() == 0) {
                return "cloudOnEventHit";
            } else {
                return "cloudOnEventNotHit";
            }
        }
    }

    /**
     * Returns "" for unknown event types and for result events whose payload is not a
     * VoiceKitMessage, including null. onResult and onUpdateVoiceContext share one mapping.
     */
    public static String resolveEventName(String eventType, int recognizeType,
                                          Object object) {
        switch (eventType) {
            case "onResult":
            case "onUpdateVoiceContext":
                return object instanceof VoiceKitMessage ? resolveResultEvent(
                        recognizeType, (VoiceKitMessage) object) : "";
            case "onSpeechEnd":
                return recognizeType == 1
                        ? "hiaiOnSpeechEnd" :
                        "cloudOnSpeechEnd";
            case "onFinalAsr":
                return recognizeType == 1
                        ? "hiaiOnFinalAsr" :
                        "cloudOnFinalAsr";
            case "onEventResult":
                return object instanceof VoiceKitMessage
                        ? resolveOnEventResult(recognizeType, (VoiceKitMessage) object) : "";
            default:
                return "";
        }
    }

    /**
     * Each field left unset keeps the default of a new LastTurnCondition when no previous turn is
     * cached.
     */
    public static OnResultRule.LastTurnCondition buildLastTurnCondition(Session session) {
        OnResultRule.LastTurnCondition lastTurnCondition = new OnResultRule.LastTurnCondition();
        String sessionId = session.getSessionId();
        int lastInteractionId = session.getInteractionId();
        // A session without an id falls back to the process-wide current session and interaction
        // ids from BusinessFlowId.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = BusinessFlowId.getInstance().getSessionId();
            lastInteractionId = BusinessFlowId.getInstance().getInteractionId();
        }
        // The previous turn is looked up as interaction id minus one, cast to short; for example,
        // interaction 7 reads entry 6. setLastDecisionResult returns the condition, so
        // setLastDialogStatus chains onto the same object.
        VoiceBusinessFlowCache.getInstance().getVoiceFlowInfo(sessionId, (short) (lastInteractionId - 1))
                .ifPresent(voiceFlowInfo -> lastTurnCondition.setLastDecisionResult(
                        voiceFlowInfo.getRecognizeType() == 1
                                ? "hiai"
                                : "cloud")
                        .setLastDialogStatus(voiceFlowInfo.getDialogStatus()));
        return lastTurnCondition;
    }

    /**
     * The current NLU result is the single/multi turn type of the response, and the current DM
     * result is the result's condition id.
     */
    public static OnResultDecisionStatus.ConditionFact buildConditionFact(RecognizeResultInfo recognizeResultInfo) {
        OnResultDecisionStatus.ConditionFact conditionFact = new OnResultDecisionStatus.ConditionFact();
        conditionFact.setCurrentNluResult(ResultEventMapper.getTurnType(recognizeResultInfo.getResponse()))
                .setCurrentDmResult(recognizeResultInfo.getConditionId());
        return conditionFact;
    }

    /**
     * A null, empty or "NEW" task type counts as a single turn, and any other value as a multi
     * turn; TextUtils.isEmpty also covers null.
     */
    public static String getTurnType(VoiceKitMessage voiceKitMessage) {
        return TextUtils.equals(voiceKitMessage.getTaskType(),
                "NEW") || TextUtils.isEmpty(voiceKitMessage.getTaskType())
                ? "singleTurn"
                : "multiTurn";
    }
}
