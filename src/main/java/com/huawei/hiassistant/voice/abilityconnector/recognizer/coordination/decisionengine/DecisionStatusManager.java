/*
 * Keeps one decision status per callback name inside each coordination id and decides which side,
 * hiai or cloud, supplies that callback's result. decide drops facts from a session other than the
 * current BusinessFlowId session or with an empty conditionId. It then gets or creates the status,
 * lets the status refuse a fact it will not take, and runs correctDecision. correctDecision turns
 * a "waiting" status to the other side when the awaited side failed to initialise or already has
 * an "onError" cached in CallbackResultCache. modifyWaitingResult is the timeout path that
 * switches a still-waiting status to the side it was not waiting for.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.DecisionStatusFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class DecisionStatusManager {
    /**
     * Coordination id to its statuses; getOrCreateDecisionStatus keeps at most one status per
     * callback name in each list, and the lists are plain ArrayLists shared by all callers.
     */
    public static final Map<String, List<AbstractDecisionStatus>> statusCache = new ConcurrentHashMap<>();

    /**
     * Returns the status only when the fact is taken, so callers dispatch nothing on an empty
     * result; the engine calls this under a separate lock for each callback kind.
     */
    public static Optional<AbstractDecisionStatus> decide(RecognizeResultInfo recognizeFact) {
        //早于当前会话事件不处理
        if (!TextUtils.equals(recognizeFact.getSession().getSessionId(),
                BusinessFlowId.getInstance().getSessionId())) {
            KitLog.error("DecisionStatusManager", "decision sessionId is not latest, return.");
            return Optional.empty();
        }
        //conditionId为空,不决策
        if (TextUtils.equals(recognizeFact.getConditionId(), "")) {
            return Optional.empty();
        }
        final AbstractDecisionStatus currentDecisionStatus = getOrCreateDecisionStatus(recognizeFact);
        //已经有决策结果的状态不再提供决策
        if (!currentDecisionStatus.accept(recognizeFact)) {
            KitLog.info("DecisionStatusManager", recognizeFact.toString()
                    + " has been decided. return.");
            return Optional.empty();
        }
        // Correction uses the init flags captured in this fact and the onError entries cached at
        // this moment, so an error cached later does not correct this status until another fact
        // for the same status comes in.
        correctDecision(currentDecisionStatus, recognizeFact);
        KitLog.info("DecisionStatusManager", recognizeFact.toString() + ", "
                + currentDecisionStatus.toString());
        return Optional.of(currentDecisionStatus);
    }

    /**
     * Timeout path run from the engine's handler under resultLock; returns true only when a
     * matching status was still "waiting" and has now been switched.
     */
    public static boolean modifyWaitingResult(RecognizeResultInfo fact) {
        if (fact == null) {
            KitLog.error("DecisionStatusManager", "notifyWaitingTimeout error, "
                    + "recognizeFact is null.");
            return false;
        }
        if (!TextUtils.equals(fact.getSession().getSessionId(),
                BusinessFlowId.getInstance().getSessionId())) {
            KitLog.error("DecisionStatusManager", "modify sessionId is not latest, return.");
            return false;
        }
        String coordinationId = fact.getCoordinationId();
        final List<AbstractDecisionStatus> decisionStatusBeanList = statusCache.get(coordinationId);
        if (decisionStatusBeanList == null) {
            KitLog.error("DecisionStatusManager", "failed to get decisionStatusBeanList by "
                    + "coordinationId: " + KitLog.getSecurityString(fact.getCoordinationId()));
            return false;
        }
        final String callbackName = fact.getCallbackName();
        // The status is found by callback name within the fact's coordination id, the same pairing
        // getOrCreateDecisionStatus used to store it.
        final AbstractDecisionStatus decisionStatus = decisionStatusBeanList.stream().filter(
                statusBean -> TextUtils.equals(statusBean.getCallbackName(), callbackName)).findFirst()
                .orElse(null);
        if (decisionStatus == null) {
            KitLog.error("DecisionStatusManager", "failed to get decisionStatus");
            return false;
        }
        //裁决结果不为waiting时不做修改
        if (!TextUtils.equals(decisionStatus.getDecision(), "waiting")) {
            KitLog.info("DecisionStatusManager", "session:" + fact.getSession().getSecureInfo()
                    + ", callbackName: " + fact.getCallbackName() + ", coordinationId: "
                    + KitLog.getSecurityString(fact.getCoordinationId())
                    + ", no need modify result.");
            return false;
        }
        // 等待超时，修改waiting裁决结果
        String result = TextUtils.equals(decisionStatus.getWaitingObj(), "cloud") ? "hiai"
                : "cloud";
        KitLog.info("DecisionStatusManager", "modify coordinationId: "
                + KitLog.getSecurityString(fact.getCoordinationId())
                + ", decision result 'waiting' to: "
                + result);
        // The status now holds the side it was not waiting for and is no longer "waiting". A second
        // timeout for it therefore returns false at the check above.
        decisionStatus.setDecision(result).setTimeout(true);
        // The report detail comes from the response stored in the fact that started the wait, not
        // from CallbackResultCache.
        decisionStatus.updateFinalResReportDetail(fact.getResponse());
        return true;
    }

    /**
     * On the first fact of a coordination id an empty list is added; a fact with a new callback
     * name gets its initial status from DecisionStatusFactory, built from that fact.
     */
    public static AbstractDecisionStatus getOrCreateDecisionStatus(RecognizeResultInfo fact) {
        if (!statusCache.containsKey(fact.getCoordinationId())) {
            statusCache.put(fact.getCoordinationId(), new ArrayList<>());
        }
        final List<AbstractDecisionStatus> decisionStatusBeanList
                = statusCache.get(fact.getCoordinationId());
        AbstractDecisionStatus decisionStatus = decisionStatusBeanList.stream()
                .filter(e -> TextUtils.equals(e.getCallbackName(), fact.getCallbackName()))
                .findFirst().orElse(null);
        if (decisionStatus == null) {
            decisionStatus = DecisionStatusFactory.getInitialDecisionStatus(fact);
            decisionStatusBeanList.add(decisionStatus);
        }
        return decisionStatus;
    }

    /**
     * Only a "waiting" status is touched. For example, waiting for "cloud" with isCloudInitSuccess
     * false, or with a cloud "onError" cached under this coordination id, becomes "hiai" and is
     * marked corrected. Lookup type 2 reads the cloud map and type 1 the hiai map.
     */
    public static void correctDecision(AbstractDecisionStatus decisionStatus, RecognizeResultInfo fact) {
        if (!TextUtils.equals(decisionStatus.getDecision(), "waiting")) {
            return;
        }
        if (TextUtils.equals(decisionStatus.getWaitingObj(), "cloud")) {
            // 等待云侧结果时，如果云侧初始化失败或云侧已返回错误，则使用端侧结果
            if (!fact.isCloudInitSuccess()
                    || CallbackResultCache.getCallbackResult("onError",
                    fact.getCoordinationId(), 2).isPresent()) {
                KitLog.info("DecisionStatusManager", "correct result to hiai.");
                decisionStatus.setDecision("hiai").setCorrect(true);
            }
        }
        //等待端侧回调，如果此时端侧初始化失败了或端侧已返回错误，则使用云侧结果
        else if (TextUtils.equals(decisionStatus.getWaitingObj(), "hiai")) {
            if (!fact.isHiaiInitSuccess()
                    || CallbackResultCache.getCallbackResult("onError",
                    fact.getCoordinationId(), 1).isPresent()) {
                KitLog.info("DecisionStatusManager", "correct result to cloud.");
                decisionStatus.setDecision("cloud").setCorrect(true);
            }
        }
    }

    /**
     * Drops every status of every coordination id; the engine's reset calls this together with
     * clearing CallbackResultCache.
     */
    public static void clear() {
        statusCache.clear();
    }
}
