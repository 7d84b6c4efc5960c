/*
 * Runs queued directive sets, each a session plus a queue of header payloads, by looking up each
 * payload's header key in the action registry and reflectively invoking the matching method on a
 * cached action-group instance. addDirectiveSet appends sets to directiveSets, and startExecutor
 * drains them in order. The result code of each action decides whether to continue, pause for a
 * callback, drop the rest of the set, stop, or destroy. Callbacks for TTS completion, timer
 * expiry, keyguard dismissal and UI results resume the paused set through startExecutor(2). The
 * executor state, the shared data map handed to every action group, and the dialogFinished flag
 * are shared across all of these entry points.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.ActionGroupInterface;
import com.huawei.hiassistant.platform.base.module.ExecutorState;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.TimerInfo;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.report.hag.HagReportUtil;
import com.huawei.hiassistant.platform.base.report.hag.OperateChips;
import com.huawei.hiassistant.platform.base.report.hag.OperateChipsPayload;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.framework.SessionInfo;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.IntentCallbackHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

/**
 * the executor of executeDirectiveSet
 */
public class ActionExecutor {
    private static final String TAG = "ActionExecutor";
    /**
     * Volatile, so a thread reading the state sees the latest write; it moves from INITIAL to
     * RUNNING, HOLDING or DESTROYED, and only initState returns it to INITIAL.
     */
    public volatile ExecutorState state;
    public IntentionExecutorInterface.CallBack callBack;
    public AllActionsManager actionRegistry;
    /**
     * Action-group instances cached by the declaring class name of the action method, so every
     * action of one class runs on the same object until releaseResources empties the map.
     */
    public Map<String, ActionGroupInterface> actionGroups;
    /**
     * The same map object is handed to every action group, so actions and this executor share keys
     * such as ignoreTtsId, voiceContext, recognize_session, continuousDialogue and clientInfoKey;
     * it is cleared only in releaseResources.
     */
    public Map<String, Object> sharedData = new HashMap<>();
    /**
     * Set to true by the first finished notification and reset only in releaseResources, so
     * EXECUTOR_FINISHED is sent at most once between releases.
     */
    public boolean dialogFinished;
    /**
     * The set being executed; switchDirectiveSet builds it from the head of directiveSets, so
     * during execution it corresponds to index 0 of that list.
     */
    public SessionPayloadQueue currentDirectiveSet;
    /**
     * Pending sets in FIFO order; the head is removed only after its execution ends with code 0 or
     * 2, or by removeDirectiveSets.
     */
    public List<SessionPayloadQueue> directiveSets;

    public ActionExecutor(IntentionExecutorInterface.CallBack callBack, AllActionsManager actionRegistry) {
        this.callBack = callBack;
        this.actionRegistry = actionRegistry;
        this.actionGroups = new HashMap<>();
        this.currentDirectiveSet = null;
        this.directiveSets = new ArrayList<>();
        initState();
    }

    /**
     * get arrayList of directives.
     *
     * @return arrayList
     */
    public List<SessionPayloadQueue> getDirectiveSets() {
        // Returns the live list, so changes made by the caller affect what startExecutor will run.
        return directiveSets;
    }

    /**
     * clear directiveSet.
     */
    public void clearDirectiveSets() {
        KitLog.info(TAG, "clearDirectiveSet");
        directiveSets.clear();
    }

    /**
     * Add directiveInfo to arrayList.
     *
     * @param iaKitMessage iaKitMessage
     */
    public void addDirectiveSet(VoiceKitMessage iaKitMessage) {
        // A message without directives is neither queued nor announced.
        if (iaKitMessage.getDirectives() == null) {
            return;
        }
        KitLog.info(TAG, "addDirectiveSet curr size:" + directiveSets.size());
        // Queuing does not run anything; the set waits until startExecutor reaches it.
        SessionPayloadQueue set = new SessionPayloadQueue(iaKitMessage.getSession(), iaKitMessage.getDirectives(),
                iaKitMessage.getResultSourceType(), iaKitMessage.getDirectiveType());
        set.setHeaderPayloads(iaKitMessage.getContexts());
        directiveSets.add(set);
        // Message 105015 goes to both the intention handler and the assistant controller, carrying
        // the directive type and session of the set just queued.
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER, 105015,
                AssistantMessage.builder(iaKitMessage.getDirectiveType(), iaKitMessage.getSession()).build());
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER, 105015,
                AssistantMessage.builder(iaKitMessage.getDirectiveType(), iaKitMessage.getSession()).build());
    }

    public Map<String, Object> getSharedData() {
        // Returns the live map shared with all action groups, not a snapshot.
        return sharedData;
    }

    public SessionPayloadQueue getCurrentDirectiveSet() {
        return currentDirectiveSet;
    }

    public final ExecutorState getState() {
        return state;
    }

    private void setState(final ExecutorState state) {
        KitLog.info(TAG, "setExecutorState: " + this.state + " => " + state);
        this.state = state;
    }

    public final void onCallBackInfo(final AssistantMessage<?> message) {
        KitLog.info(TAG, "onCallBackInfo CurrentState = " + getState());
        // An absent or non-Boolean body leaves execution paused, because onCallBackResult never
        // runs.
        message.getBody(Boolean.class).ifPresent(this::onCallBackResult);
    }

    public final void onTimerExpired(final AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        KitLog.info(TAG, "onTimerExpired CurrentState = " + getState());
        // Only the timer started by needWaitForInterrupt with code 205004 is handled here.
        if (message.getType() == 205004) {
            // A timer left over from an earlier interaction must not resume the current one.
            if (BusinessFlowId.getInstance().getInteractionId() != message.getInteractionId()) {
                KitLog.info(TAG, "time expired but interaction is different");
                return;
            }
            InterruptInfo interruptInfo =
                    FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(message));
            if (interruptInfo == null) {
                KitLog.info(TAG, "onTimerExpired current is not interrupt");
                return;
            }

            // The wait is marked finished with status 2, so a later TTS completion for the same
            // interrupt no longer waits.
            if (interruptInfo.getInterruptStatus() != 2) {
                KitLog.info(TAG, "onTimerExpired INTERRUPT_STATUS_CANCEL");
                interruptInfo.setInterruptStatus(2);
            }
            // Mode 2 resumes the current set where it paused instead of switching to the list
            // head.
            startExecutor(2);
        } else {
            KitLog.warn(TAG, "invalid type:" + MessageSparse.getName(message.getType()));
        }
    }

    public final void onTtsCompleted(final AssistantMessage<?> message) {
        // A null message still resumes execution; only a non-null one goes through the filters
        // below.
        if (message == null) {
            startExecutor(2);
            return;
        }
        KitLog.info(TAG, "onTtsCompleted" + getState());
        String cachedTtsId = String.valueOf(sharedData.get("ignoreTtsId"));
        String currTtsId = message.getBody(String.class).orElse("");
        // A TTS whose id an action stored under ignoreTtsId must not resume execution.
        if (TextUtils.equals(cachedTtsId, currTtsId)) {
            KitLog.info(TAG, "onTtsCompleted, ignoreTtsId： " + cachedTtsId);
            return;
        }

        // While an interrupt recognition may still produce a result, execution stays paused; the
        // timer or a later event resumes it.
        if (needWaitInterrupt(currTtsId)) {
            KitLog.info(TAG, "onTtsCompleted needWaitInterrupt");
            return;
        }

        // A completion from an interaction older than the current set belongs to speech that is
        // already superseded.
        if (currentDirectiveSet != null
                && (message.getInteractionId() < currentDirectiveSet.getSession().getInteractionId())) {
            KitLog.info(TAG, " old tts complete can not start new session directives");
            return;
        }
        // A pending voice context is forwarded once and then removed, so the next completion does
        // not send it again.
        String updateContext = Optional.ofNullable(sharedData.get("voiceContext"))
            .map(String::valueOf).orElse(null);
        if (!TextUtils.isEmpty(updateContext)) {
            KitLog.debug(TAG, "onTtsCompleted updateVoiceContext {}", updateContext);
            callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT,
                AssistantMessage.builder(updateContext, message.getHeader()).build());
            sharedData.remove("voiceContext");
        }
        KitLog.debug(TAG, "onTtsCompleted completed " + describeSession(message.getHeader()));
        // Every filter above has passed, so the paused set continues from its next payload.
        startExecutor(2);
    }

    /**
     * Whether interrupt message need to wait
     *
     * @param ttsId ttsId
     * @return true or false
     */
    private boolean needWaitInterrupt(String ttsId) {
        // Reads the interrupt record of the current global session and interaction, not of the
        // message that triggered the check.
        short currInteractionId = BusinessFlowId.getInstance().getInteractionId();
        String currSessionId = BusinessFlowId.getInstance().getSessionId();
        InterruptInfo interruptInfo =
                FrameworkBus.flowState().getInterruptInfo(
                    InteractionIdInfo.build(currSessionId, currInteractionId));
        // No wait is needed unless there is an interrupt record with TTS info for this exact TTS
        // id and its status is not 2.
        if (interruptInfo == null) {
            KitLog.info(TAG, "noNeedWaitInterrupt current is normal");
            return false;
        }

        InterruptTtsInfo interruptTtsInfo = interruptInfo.getInterruptTtsInfo();
        if (interruptTtsInfo == null) {
            KitLog.info(TAG, "noNeedWaitInterrupt interruptTtsInfo is null");
            return false;
        }
        if (!TextUtils.equals(interruptTtsInfo.getTtsId(), ttsId)) {
            KitLog.info(TAG, "noNeedWaitInterrupt tts id is not matched");
            return false;
        }
        if (interruptInfo.getInterruptStatus() == 2) {
            KitLog.info(TAG, "noNeedWaitInterrupt already complete");
            return false;
        }
        // The remaining decision depends on timing and may start a timer or cancel the interrupt
        // recognition.
        boolean needWaitInterrupt = needWaitForInterrupt(currInteractionId,
                interruptInfo, interruptTtsInfo);
        if (!needWaitInterrupt) {
            KitLog.info(TAG, "noNeedWaitInterrupt");
        }
        return needWaitInterrupt;
    }

    public final void onUiDirectiveResult(final VoiceKitMessage iaKitMessage) {
        KitLog.info(TAG, "onUiMessageResult CurrentState = " + getState());
        // A null message is ignored; otherwise each directive runs, and a code of 2 clears the
        // current set.
        Optional.ofNullable(iaKitMessage).ifPresent(this::handleEventDirectives);
    }

    /**
     * execute current directiveSet
     *
     * @param mode mode
     */
    public final void startExecutor(int mode) {
        KitLog.info(TAG, "startExecutor begin executeMode " + mode);
        // Loops until the list is empty or an action returns 1, which leaves the head in place so
        // a later startExecutor(2) continues the same set.
        while (!directiveSets.isEmpty()) {
            switch (mode) {
                case 1:
                    // Mode 1 takes the next queued set without removing it; it is removed only
                    // after the result is known.
                    SessionPayloadQueue nextDirectiveSet = directiveSets.get(0);
                    switchDirectiveSet(nextDirectiveSet);
                    break;
                // Mode 2 skips the switch for this pass only, executing whatever remains in
                // currentDirectiveSet, then falls back to mode 1 for the following sets.
                case 2:
                    mode = 1;
                    break;
                default:
                    mode = 1;
                    KitLog.error(TAG, "unknown execute mode:" + mode);
                    break;
            }
            // For example, with two queued sets and a first action returning 1, this returns 1 and
            // the method exits with both sets still queued.
            int result = executeDirectiveSet();
            KitLog.info(TAG, "this directiveset result:" + result);
            // Codes 0 and 2 both mean the head is done; 3 and 4 also drop every queued set of the
            // same session and dialog.
            switch (result) {
                case 0:
                    // current directiveset all finished, remove from list
                    directiveSets.remove(0);
                    break;
                // Paused: the head stays queued and finishDirectiveSet is not called until a
                // callback resumes.
                case 1:
                    return;
                case 2:
                    directiveSets.remove(0);
                    break;
                // Removal matches by session and dialog ids, so index 0 is normally removed here,
                // along with later sets of the same dialog that are not postResult (postResult
                // sets are removed too when destroyed).
                case 3:
                case 4:
                    if (currentDirectiveSet != null) {
                        KitLog.info(TAG, "currentDirectiveSet is not null");
                        removeDirectiveSets(currentDirectiveSet.getSession());
                        if (currentDirectiveSet.getPayloadQueue() != null) {
                            currentDirectiveSet.getPayloadQueue().clear();
                        }
                    }
                    break;
                default:
                    KitLog.warn(TAG, "the return code is error");
                    break;
            }

            KitLog.info(TAG, "directive set execute finished");
            // Runs for every outcome except 1, once per set.
            finishDirectiveSet();
        }
    }

    /**
     * execute directiveSet
     *
     * @return int result
     */
    private int executeDirectiveSet() {
        // An empty or missing set counts as finished (0), so startExecutor removes it and moves
        // on.
        if (currentDirectiveSet == null || currentDirectiveSet.getPayloadQueue() == null
                || currentDirectiveSet.getPayloadQueue().size() == 0) {
            KitLog.warn(TAG, "traversing currentDirectiveSet null or empty");
            return 0;
        }
        int result = 0;
        ExecutorState currentState = getState();
        String messageName = currentDirectiveSet.getSession().getMessageName();
        KitLog.info(TAG, "traversing state:" + currentState + " msgName:" + messageName);
        // While HOLDING only postResult sets run; others fall through and return 0, so
        // startExecutor drops them unexecuted.
        if (currentState != ExecutorState.HOLDING || "postResult".equals(messageName)) {
            // After destruction no payload runs; each remaining set returns 0 and is removed.
            if (currentState != ExecutorState.DESTROYED) {
                if (currentState == ExecutorState.INITIAL) {
                    setState(ExecutorState.RUNNING);
                }

                Deque<HeaderPayload> headerPayloads = currentDirectiveSet.getPayloadQueue();
                while (true) {
                    // Polling removes each payload before it runs, so a resumed set continues with
                    // the next one rather than repeating the last.
                    HeaderPayload headerPayload = headerPayloads.poll();
                    if (headerPayload == null) {
                        // The queue ran empty; the code of the last action is returned, which at
                        // this point is 0.
                        return result & 7;
                    }
                    result = executeAction(headerPayload);
                    // the low three bits carry the result code, bits 3 and 4 the report result
                    int resultCode = result & 7;
                    // For example, a result of 10 (binary 01010) gives resultCode 2 and
                    // reportResult 8, so a receipt may be sent and the rest of the set is dropped.
                    int reportResult = result & 0x18;
                    OperationReportUtils.getInstance().reportDirectiveExecuteResult(headerPayload.
                            getHeaderKey(), result);
                    // The receipt is checked before the switch, so it is sent even when the action
                    // also stops or destroys the executor.
                    sendReceiptIfNeeded(reportResult, headerPayload.getHeaderKey());
                    KitLog.info(TAG, "executed result=" + resultCode + " left actions size="
                            + headerPayloads.size() + " executeRet=" + reportResult);

                    // Only code 0 runs the next payload; every other code ends this set's pass.
                    switch (resultCode) {
                        case 0:
                            continue;
                        // Paused, with the remaining payloads kept for the resume.
                        case 1:
                            return resultCode;
                        // The rest of this set is discarded, but the executor keeps running later
                        // sets.
                        case 2:
                            headerPayloads.clear();
                            return resultCode;
                        // Moves the executor to HOLDING, so later non-postResult sets are skipped.
                        case 3:
                            stopExecutor();
                            return resultCode;
                        // Destroys with notification; later sets in this loop then return 0
                        // without running.
                        case 4:
                            onDestroy(true);
                            return resultCode;
                        // Any unknown code such as 5, 6 or 7 is handled like 4.
                        default:
                            KitLog.warn(TAG, "the return code is error");
                            onDestroy(true);
                            return resultCode;
                    }
                }
            }
        }
        return result;
    }

    private void finishDirectiveSet() {
        // Without a current set there is nothing to report, but the timing and network record
        // below is still updated.
        if (currentDirectiveSet != null) {
            // Uploads the session with any JSON stored under clientInfoKey, then removes the key
            // so the next set starts without it.
            callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.UPLOAD_CLIENT_INFO, buildClientInfo());
            sharedData.remove("clientInfoKey");
            // Message 105016 carries the finished set's sequence number and session to the
            // handler, commander and controller.
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.INTENTION_HANDLER,
                    105016, AssistantMessage.builder(
                            currentDirectiveSet.getSequenceNumber(), currentDirectiveSet.getSession()).build());
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.ASSISTANT_COMMANDER,
                    105016, AssistantMessage.builder(
                            currentDirectiveSet.getSequenceNumber(), currentDirectiveSet.getSession()).build());
            FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.ASSISTANT_CONTROLLER,
                    105016, AssistantMessage.builder(
                            currentDirectiveSet.getSequenceNumber(), currentDirectiveSet.getSession()).build());
        }
        OperationReportUtils.getInstance().getDelayTimeRecord().setIntentionExecuteEndTime(System.currentTimeMillis());
        // Network type is recorded as 1 when a network is available and 0 otherwise.
        boolean isNetConnect = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setNetType(isNetConnect ? "1" : "0");
        // In full-duplex mode the record is reported here once the dialog-finished flag is set.
        if (FullDuplex.stateManager().isFullDuplexMode() &&
                OperationReportUtils.getInstance().getIntentionExecuteRecord().isDialogFinishedFlag()) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord().
                    setEndTime(String.valueOf(System.currentTimeMillis()));
            OperationReportUtils.getInstance().reportIntentionExecuteRecord();
        }
    }

    private void switchDirectiveSet(SessionPayloadQueue cmdSequence) {
        // The stored set is wrapped in a new SessionPayloadQueue before being made current.
        SessionPayloadQueue payloadQueue = new SessionPayloadQueue(cmdSequence);
        KitLog.info(TAG, "nextDirectiveSet:" + describeSession(payloadQueue.getSession()));
        if (currentDirectiveSet != null) {
            KitLog.info(TAG, "currentDirectiveSet:" + describeSession(currentDirectiveSet.getSession()));
        }

        // a different session, dialog or interaction starts a new session
        if (currentDirectiveSet == null || !isSameSession(currentDirectiveSet.getSession(), payloadQueue.getSession())) {
            currentDirectiveSet = payloadQueue;
            // Runs only on a change of session id, dialog id or interaction id; a set from the
            // same interaction continues without the new-session reset.
            startNewSession();
        } else {
            currentDirectiveSet = payloadQueue;
        }
    }

    private void startNewSession() {
        // Drops any pending interrupt wait timer from the previous session.
        callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, 205004);
        sendUiControlMessage("NEWSESSION");
        // Interaction indication from the previous session must not carry over.
        sharedData.remove("UserInteraction_Indication");
        // put the new session to shared cache
        if (currentDirectiveSet != null && currentDirectiveSet.getSession() != null) {
            // Stored so stopExecutor can find the OMT info for this session.
            sharedData.put("recognize_session", currentDirectiveSet.getSession());
        }
    }

    private void stopExecutor() {
        KitLog.info(TAG, "onStop CurrentState = " + getState());
        // Stopping twice would send the dialog-finished commands and stop the groups again.
        if (getState() == ExecutorState.HOLDING) {
            return;
        }
        // The delay is the OMT leave time for the recognized session, taken only when
        // continuousDialogue is not true and the OMT info is active; otherwise it is 0.
        long delayTime = Optional.ofNullable(sharedData).filter(map -> !BaseUtils.getTargetInstance(
                map.get("continuousDialogue"), Boolean.class).orElse(false))
            .map(this::getRecognizeSession).map(session -> OmtStateManager.getInstance().
                getOmtInfo(InteractionIdInfo.build(session.getSessionId(), session.getInteractionId())))
            .filter(OmtInfo::isActive).map(OmtInfo::getLeaveTime)
            .orElse(0L);
        // For example, a leave time of 3000 sends both finish commands as an Intent carrying
        // delayTime 3000 and the session, instead of the bare session.
        if (delayTime > 0) {
            KitLog.info(TAG, "omt delay execute DialogFinished");
            Intent intent = new Intent();
            intent.putExtra("delayTime", delayTime);
            intent.putExtra("body", currentDirectiveSet.getSession());
            // EXECUTOR_FINISHED is sent once, but SEND_APP_DIALOG_FINISHED is sent on every stop.
            if (!dialogFinished) {
                notifyFinishedWithIntent(intent);
            }
            // currentDirectiveSet is non-null here because stopExecutor is only reached from
            // executeDirectiveSet after that check.
            callBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.SEND_APP_DIALOG_FINISHED, intent);
        } else {
            if (!dialogFinished) {
                notifyExecutorFinished();
            }
            callBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.SEND_APP_DIALOG_FINISHED, currentDirectiveSet.getSession());
        }
        // HOLDING is set after the notifications, so execution stays held until initState resets
        // it.
        setState(ExecutorState.HOLDING);
        // Every cached action group is stopped but kept, unlike releaseResources, which clears
        // them.
        actionGroups.values().forEach(ActionGroupInterface::stop);
    }

    private Session getRecognizeSession(Map<String, Object> map) {
        // Reads the field sharedData, not the map argument; the result is null when the entry is
        // missing or not a Session.
        return (Session) BaseUtils.getTargetInstance(sharedData.get("recognize_session"),
                Session.class).orElse(null);
    }

    private void removeDirectiveSets(Session session) {
        if (directiveSets == null) {
            KitLog.warn(TAG, "removeDirectiveSet allDirectiveSets is null");
            return;
        }

        if (session == null) {
            KitLog.warn(TAG, "removeDirectiveSet session is null");
            return;
        }

        // Walks from the end so removing an entry does not shift indices still to be visited.
        int removeIndex = directiveSets.size() - 1;
        KitLog.info(TAG, "removeDirectiveSet index=" + removeIndex);
        while (!directiveSets.isEmpty() && removeIndex >= 0) {
            SessionPayloadQueue set = directiveSets.get(removeIndex);
            // Matches on session id and dialog id only, ignoring interaction id; postResult sets
            // survive unless the executor is destroyed.
            if (TextUtils.equals(set.getSession().getSessionId(), session.getSessionId())
                    && set.getSession().getDialogId() == session.getDialogId()
                    && (getState() == ExecutorState.DESTROYED || !"postResult".
                    equals(set.getSession().getMessageName()))) {
                KitLog.info(TAG, "removeDirectiveSet index:" + removeIndex + " " + describeSession(set.getSession()));
                directiveSets.remove(removeIndex);
            }
            removeIndex--;
        }
    }

    public final void onBusinessAbort() {
        KitLog.info(TAG, "onBusinessAbort");
        // Drops all queued sets while leaving currentDirectiveSet and the state untouched.
        directiveSets.clear();
        // Groups are stopped but stay cached for later use.
        actionGroups.values().forEach(ActionGroupInterface::stop);
    }

    public final void onEventMessageResult(VoiceKitMessage iaKitMessage) {
        KitLog.info(TAG, "onEventMessageResult");
        if (iaKitMessage == null) {
            KitLog.info(TAG, "iaKitMessage is null");
            return;
        }
        // Each directive runs directly, outside any set and regardless of the executor state;
        // result codes are ignored.
        Optional.ofNullable(iaKitMessage.getDirectives())
            .ifPresent(directives -> directives.forEach(this::executeDirectiveResult));
    }

    private void executeDirectiveResult(HeaderPayload headerPayload) {
        executeAction(headerPayload);
    }

    private void releaseResources() {
        // Reset first, so the next dialog can send its own finished notification.
        dialogFinished = false;
        // Queued sets of the same session and dialog are dropped and the current queue is emptied,
        // so a later resume finds nothing to run.
        if (currentDirectiveSet != null) {
            removeDirectiveSets(currentDirectiveSet.getSession());
            if (currentDirectiveSet.getPayloadQueue() != null) {
                currentDirectiveSet.getPayloadQueue().clear();
            }
        }
        // Each group clears itself before the cache is emptied, so the next action creates a fresh
        // instance.
        actionGroups.values().forEach(ActionGroupInterface::clear);
        actionGroups.clear();
        // Also removes keys such as ignoreTtsId and recognize_session, so the next session starts
        // with an empty map.
        sharedData.clear();
        // Ongoing speech is cancelled so a TTS completion from it cannot resume a released dialog.
        ModuleInstanceFactory.Ability.tts().cancelSpeak();
        callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, 205004);
    }

    public final void initState() {
        // The only way out of HOLDING or DESTROYED; executeDirectiveSet moves INITIAL to RUNNING
        // on the next run.
        this.state = ExecutorState.INITIAL;
        KitLog.info(TAG, "setExecutorState: " + this.state);
    }

    public final void onDestroy(boolean flag) {
        KitLog.info(TAG, "onDestroy CurrentState = " + getState());
        // A second destroy is ignored, so resources are released once.
        if (getState() == ExecutorState.DESTROYED) {
            return;
        }
        // With flag false the executor is released without sending EXECUTOR_FINISHED.
        if (!dialogFinished && flag) {
            notifyExecutorFinished();
        }
        // The state becomes DESTROYED only after release, so removeDirectiveSets inside still sees
        // the earlier state and keeps postResult sets.
        releaseResources();
        setState(ExecutorState.DESTROYED);
    }

    private void notifyExecutorFinished() {
        // The flag is set even when there is no current set and nothing is sent.
        dialogFinished = true;
        if (currentDirectiveSet != null) {
            callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED, currentDirectiveSet.getSession());
        }
    }

    private void notifyFinishedWithIntent(Intent intent) {
        dialogFinished = true;
        if (currentDirectiveSet != null) {
            // The Intent form carries the OMT delay and session built in stopExecutor.
            callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED, intent);
        }
    }

    private int executeAction(HeaderPayload headerPayload) {
        // Returns true when the action cannot run (empty registry, unknown name, or a parameter
        // count other than one); such a payload is skipped as success.
        if (checkActionValid(headerPayload)) {
            return 0;
        }
        String actionName = headerPayload.getHeaderKey();
        // Registry methods are keyed by the header key of the directive.
        Method action = actionRegistry.getActionMethods().get(actionName);
        try {
            Class<?> currentClass = action.getDeclaringClass();
            KitLog.debug(TAG, "actionClass： {}", currentClass);
            String className = currentClass.getName();

            // if the action not implement ActionGroup Interface, return continue
            if (!ActionGroupInterface.class.isAssignableFrom(currentClass)) {
                KitLog.warn(TAG, "executeAction error, actionname = " + actionName);
                return 0;
            }

            ActionGroupInterface actionGroup;
            // One instance per declaring class is reused while it stays cached.
            if (actionGroups.containsKey(className)) {
                actionGroup = actionGroups.get(className);
            } else {
                //noinspection deprecation
                actionGroup = BaseUtils.getTargetInstance(currentClass.newInstance(), ActionGroupInterface.class)
                        .orElse(null);
            }
            // Init and the shared map are applied on every call, not only when the instance is
            // created.
            if (actionGroup != null) {
                actionGroup.init(callBack);
                actionGroup.setSharedDataInDialog(sharedData);
            }
            // Only the first instance stored for a class name is kept.
            actionGroups.putIfAbsent(className, actionGroup);

            // checkActionValid guarantees exactly one parameter, and the JSON payload is converted
            // to its type.
            Class<?> targetParameter = action.getParameterTypes()[0];
            // Gson maps the payload JSON onto the declared parameter type; a null result skips the
            // call and returns 0.
            Object actionPayload = GsonUtils.toBean(headerPayload.getPayload().getJsonObject(), targetParameter);
            if (actionPayload != null) {
                long startTime = System.currentTimeMillis();
                // The method runs with the cached group as receiver and the converted payload as
                // its only argument.
                Object result = action.invoke(actionGroup, actionPayload);
                // Only actions marked OPER_APP have their duration reported.
                OperateType operateType = action.getAnnotation(Action.class).operateType();
                if (operateType == OperateType.OPER_APP) {
                    reportOperateTime(startTime);
                }
                // The packed result (low three bits code, bits 3 and 4 report) comes only from an
                // Integer return; any other return type counts as 0.
                if (result instanceof Integer) {
                    return (int) result;
                }
                KitLog.debug(TAG, "actionPayload: {}", actionPayload);
            } else {
                KitLog.error(TAG, "invalid targetParameter, actionPayload is null");
            }
        } catch (IllegalAccessException ignore) {
            KitLog.error(TAG, "IllegalAccessException error");
        } catch (InvocationTargetException ignore) {
            KitLog.error(TAG, "InvocationTargetException error");
        } catch (InstantiationException ignore) {
            KitLog.error(TAG, "InstantiationException error");
        }
        // Reflection failures, including exceptions thrown by the action, are logged and treated
        // as success so the set continues.
        return 0;
    }

    private void handleEventDirectives(final VoiceKitMessage iaKitMessage) {
        // Each UI event directive runs; a result of 2 ends the current set and resumes the queue.
        Optional.ofNullable(iaKitMessage.getDirectives())
            .ifPresent(directives -> directives.forEach(this::clearOnFailure));
    }

    private void handleDirectives(final VoiceKitMessage iaKitMessage) {
        // Same handling as handleEventDirectives, for directives carried in a UI message body.
        Optional.ofNullable(iaKitMessage.getDirectives())
            .ifPresent(directives -> directives.forEach(this::clearOnAbortResult));
    }

    private void onKeyguardDismissed(final Boolean success) {
        // On failure the rest of the current set is dropped and speech cancelled, but execution
        // still resumes so later sets run.
        if (!success) {
            KitLog.info(TAG, "message error in dismissing keyguard");
            if (currentDirectiveSet != null && currentDirectiveSet.getPayloadQueue() != null) {
                currentDirectiveSet.getPayloadQueue().clear();
            }
            ModuleInstanceFactory.Ability.tts().cancelSpeak();
        }
        // Resumes in both cases; with an emptied queue the current set finishes with 0 and is
        // removed.
        startExecutor(2);
    }

    public final void onUiMessageResult(final AssistantMessage<?> message) {
        KitLog.info(TAG, "onUiMessageResult CurrentState = " + getState());
        message.getBody(VoiceKitMessage.class).ifPresent(this::handleDirectives);
    }

    private void onCallBackResult(final Boolean success) {
        // A false result drops the remaining payloads, so the resume only finishes this set and
        // moves on.
        if (!success) {
            KitLog.info(TAG, "onCallBackInfo false");
            if (currentDirectiveSet != null && currentDirectiveSet.getPayloadQueue() != null) {
                currentDirectiveSet.getPayloadQueue().clear();
            }
        }
        startExecutor(2);
    }

    public final void onDismissGuardCompleted(final AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        KitLog.info(TAG, "onDismissGuardCompleted CurrentState = " + getState());
        message.getBody(Boolean.class).ifPresent(this::onKeyguardDismissed);
    }

    private void clearOnFailure(final HeaderPayload headerPayload) {
        // Only code 2 has an effect here; other codes, including 1, do not change the queue.
        if (executeAction(headerPayload) == 2) {
            if (currentDirectiveSet != null && currentDirectiveSet.getPayloadQueue() != null) {
                currentDirectiveSet.getPayloadQueue().clear();
            }
            startExecutor(2);
        }
    }

    private void clearOnAbortResult(final HeaderPayload headerPayload) {
        // For example, an action returning 2 empties the current queue, then startExecutor(2)
        // finishes that set with 0 and continues with the next queued one.
        if (executeAction(headerPayload) == 2) {
            if (currentDirectiveSet != null && currentDirectiveSet.getPayloadQueue() != null) {
                currentDirectiveSet.getPayloadQueue().clear();
            }
            startExecutor(2);
        }
    }

    public boolean isSameDialog(final VoiceKitMessage iaKitMessage) {
        if (currentDirectiveSet == null) {
            KitLog.info(TAG, "isSameDialog previous is null");
            return false;
        }
        if (iaKitMessage == null) {
            KitLog.info(TAG, "isSameDialog current is null");
            return false;
        }
        // When the recognize ability type is 3 the result source type is not compared.
        if ((ModuleInstanceFactory.Ability.recognize().getAbilityType() != 3)
                && (currentDirectiveSet.getResultSourceType() != iaKitMessage.getResultSourceType())) {
            KitLog.info(TAG, "isSameDialog getResultSourceType is different" + currentDirectiveSet.getResultSourceType()
                    + " vs " + iaKitMessage.getResultSourceType());
            return false;
        }

        String prevSessionId = currentDirectiveSet.getSession().getSessionId();
        long prevDialogId = currentDirectiveSet.getSession().getDialogId();
        String currSessionId = iaKitMessage.getSession().getSessionId();
        long currDialogId = iaKitMessage.getSession().getDialogId();

        KitLog.debug(TAG, "Previous ids: sessionId=" + prevSessionId + " dialogId=" + prevDialogId + " Current ids:" +
                " sessionId=" + currSessionId + " dialogId=" + currDialogId);

        // Same dialog means equal session id and dialog id; unlike isSameSession, the interaction
        // id is not compared.
        return TextUtils.equals(prevSessionId, currSessionId) && (prevDialogId == currDialogId);
    }

    /**
     * @param interactionId interactionId
     * @param interruptInfo interruptInfo
     * @param interruptTtsInfo interruptTtsInfo
     * @return need Wait For Interrupt
     */
    private boolean needWaitForInterrupt(final short interactionId,
            final InterruptInfo interruptInfo, final InterruptTtsInfo interruptTtsInfo) {
        // Status 0 ends the wait at once: it is marked 2, interrupt recognition is cancelled and a
        // break result of 3 is reported.
        if (interruptInfo.getInterruptStatus() == 0) {
            interruptInfo.setInterruptStatus(2);
            callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.
                    CANCEL_INTERRUPT_RECOGNIZE, interactionId);
            KitLog.info(TAG, "noNeedWaitInterrupt for vad not start");

            reportInterruptBreak();
            return false;
        }

        // A missing speech end time means the speaker may still be talking, so the executor waits
        // without starting a timer here.
        if (interruptInfo.getSpeechEndTime() <= 0) {
            KitLog.info(TAG, "needWaitInterrupt for vad not end");
            return true;
        }

        // Time since speech ended, compared with the wait time the interrupting TTS allows.
        long elapsedTime = System.currentTimeMillis() - interruptInfo.getSpeechEndTime();
        // For example, a wait time of 800 and speech ending 300 ms ago gives elapsedTime 300, so
        // needWait is true.
        boolean needWait = elapsedTime < interruptTtsInfo.getInterruptWaitTime();
        if (!needWait) {
            interruptInfo.setInterruptStatus(2);
            KitLog.info(TAG, "noNeedWaitInterrupt for vad end time out");
            return false;
        }

        // Continuing the example, the timer is restarted for 800 - 300 = 500 ms; onTimerExpired
        // then resumes execution if nothing arrives first.
        if (elapsedTime > 0) {
            KitLog.info(TAG, "isNeedWaitInterrupt fire timeout message");
            callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.REMOVE_TIMER, 205004);
            callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.START_TIMER,
                    new TimerInfo<>(interruptTtsInfo.getInterruptWaitTime() - elapsedTime,
                    205004));
            return true;
        }
        // Reached when elapsedTime is 0 or negative, such as a speech end time equal to now; the
        // executor then does not wait.
        return false;
    }

    private void reportInterruptBreak() {
        // Records break result 3 with the current global dialog and interaction ids.
        OperationReportUtils.getInstance().getInterruptRecord()
                .setBreakResult("3")
                .setDialogId(String.valueOf(BusinessFlowId.getInstance().getDialogId()))
                .setInteraction(String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        OperationReportUtils.getInstance().reportInterruptRecord();
    }

    private boolean isSameSession(Session previous, Session next) {
        // Both sessions must be non-null and agree on interaction id, dialog id and session id.
        return previous != null && next != null && previous.getInteractionId() == next.getInteractionId()
                && previous.getDialogId() == next.getDialogId()
                && TextUtils.equals(previous.getSessionId(), next.getSessionId());
    }

    private String describeSession(Session session) {
        if (session == null) {
            return "";
        }
        long dialogId = session.getDialogId();
        // The session id goes through KitLog.getSecurityString before logging; dialog and
        // interaction ids are logged as they are.
        return "sessionId=" + KitLog.getSecurityString(session.getSessionId()) + ",dialogId=" + dialogId +
                ",interactionId=" + session.getInteractionId();
    }

    private boolean checkActionValid(final HeaderPayload headerPayload) {
        Map<String, Method> allMethodMap = actionRegistry.getActionMethods();
        // An empty registry means no action can run.
        if (allMethodMap.isEmpty()) {
            KitLog.error(TAG, "executeAction allMethodMap is empty");
            return true;
        }
        String actionName = headerPayload.getHeaderKey();
        KitLog.info(TAG, "executeAction name = " + actionName);
        Method actionMethod = allMethodMap.get(actionName);
        // containsKey is checked after get, so a name mapped to a null method passes this check.
        if (!allMethodMap.containsKey(actionName)) {
            KitLog.error(TAG, "unknown action");
            return true;
        }

        Class<?>[] targetParameter = actionMethod.getParameterTypes();
        if (targetParameter == null) {
            KitLog.error(TAG, "targetParameter is null");
            return true;
        }

        // Actions must take exactly one parameter, the payload bean.
        if (targetParameter.length != 1) {
            KitLog.error(TAG, "Number of targetParameter is too many: " + targetParameter.length);
            return true;
        }

        return false;
    }

    private void reportOperateTime(long startTime) {
        Intent intent = new Intent();
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", System.currentTimeMillis());
        // The session is null when no set is current; the Intent carries start and end times, sent
        // as message 105017.
        AssistantMessage message = AssistantMessage.builder(intent,
                (Session) Optional.ofNullable(currentDirectiveSet).map(set -> set.getSession()).orElse(null)).build();
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_COMMANDER,
                105017, message);
    }

    private void sendReceiptIfNeeded(int executeRet, String headerKey) {
        // Only a report value of exactly 8 (bit 3 set, bit 4 clear) can trigger a receipt; for
        // example, 24 does not.
        if (executeRet != 8) {
            return;
        }
        if (currentDirectiveSet == null) {
            KitLog.warn(TAG, "currentDirectiveSet null");
            return;
        }
        if (!HagReportUtil.isNeedReceipt(headerKey)) {
            KitLog.warn(TAG, "no need receipt");
            return;
        }
        // The receipt details come from a Commercial/Receipt payload in the current set, which may
        // sit anywhere in it.
        Optional<HeaderPayload> payloadOptional = currentDirectiveSet.findHeaderPayload("Commercial", "Receipt");
        if (!payloadOptional.isPresent()) {
            KitLog.warn(TAG, "no receipt payload");
            return;
        }
        // The receipt is sent only when the payload parses, has params, and those params ask for a
        // receipt.
        payloadOptional.map(headerPayload -> headerPayload.getPayload().getJsonObject())
            .map(jsonObject -> GsonUtils.toBean(jsonObject, OperateChipsPayload.class)).map(OperateChipsPayload::getParams)
            .filter(OperateChips::isNeedReceipt).ifPresent(this::sendCommercialReceipt);
    }

    private void sendCommercialReceipt(OperateChips operateChips) {
        KitLog.info(TAG, "sendCommercialReceipt");
        // The result callback only logs the result code, or NA when the info is null.
        callBack.onCommanderProcess(IntentionExecutorInterface.CommanderCode.SEND_POST_MESSAGE,
            new IntentCallbackHolder(HagReportUtil.generateOperationIntent(operateChips),
                info -> KitLog.info(TAG, "reportChipsReceipt resultCode:" + (info != null ? info.getResultCode() : "NA"))));
    }

    public void sendUiControlMessage(final String content) {
        KitLog.info(TAG, "sendUiControlMessage =" + content);
        UiPayload payload = new UiPayload();
        payload.setContent(content);
        // A CONTROL UI message carries the given content, such as NEWSESSION from startNewSession.
        VoiceKitMessage kitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
        callBack.onUiProcess(kitMessage);
    }

    private SessionInfo buildClientInfo() {
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setSession(currentDirectiveSet.getSession());
        Object data = sharedData.get("clientInfoKey");
        // Client info parameters are attached only when an action stored a JSONObject under
        // clientInfoKey.
        if (data instanceof JSONObject) {
            sessionInfo.setParams((JSONObject) data);
        }
        return sessionInfo;
    }

}
