/*
 * Executes dialog results and related events on its own handler thread by driving a shared
 * ActionExecutor. initInHandler must run first: it fills the message tables and creates the
 * callback, the AllActionsManager and the ActionExecutor that the other methods use.
 * processMessage looks up each message type, as a string, first in the argument-less command table
 * and then in the consumer table. Dialog-manager messages pass through handleDmMessage, which
 * routes by the session's message name. The handlers first decide from "same dialog" and executor
 * state whether to destroy and reinitialize the executor. They then either replace its directive
 * sets and start at once, or queue the result behind the sets already held.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ExecutorState;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.util.List;
import java.util.Optional;

/**
 * IntentionExecutor is Assistant's high level component which is used to execute future actions
 * such as precess nlp results, commands, play TTS.
 */
public class IntentionExecutor extends HandlerThreadModule {
    public static final String TAG = "IntentionExecutor";

    /**
     * Error code for a response with no recognized speech. It skips the executor reset and goes to
     * no-input handling.
     */
    public static final int ERROR_NO_ASR_TEXT = 10006;

    /**
     * Created in initInHandler and passed to the ActionExecutor. It is also used directly to
     * signal finish on no-input errors.
     */
    public IntentionExecutorInterface.CallBack intentionExecutorCallBack;

    /**
     * Null until initInHandler runs. Only handleDialogResult checks for null; the other handlers
     * assume it exists.
     */
    public ActionExecutor actionExecutor;

    public AllActionsManager allActionsManager;

    /**
     * Handlers that take the message, keyed by the message type as a string.
     */
    public SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * Handlers that take no argument. They are tried before the consumers.
     */
    public SwitchCommand commands;

    public IntentionExecutor() {
        super(TAG);
    }

    /**
     * Does nothing unless there is a current directive set with queued payloads and a session. In
     * that case it forwards the session to the assistant controller as message 205010.
     */
    private void checkCurrentDirectiveSet() {
        SessionPayloadQueue sessionPayloadQueue = actionExecutor.getCurrentDirectiveSet();
        if (sessionPayloadQueue == null || sessionPayloadQueue.getPayloadQueue().isEmpty()) {
            KitLog.debug(TAG, "checkCurrentDirectiveSet empty");
            return;
        }
        Session session = sessionPayloadQueue.getSession();
        if (session == null) {
            KitLog.debug(TAG, "checkCurrentDirectiveSet session is null");
            return;
        }
        KitLog.debug(TAG, "checkCurrentDirectiveSet addActiveInteraction "
                + session.getInteractionId());
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_EXECUTOR, PlatformModule.ASSISTANT_CONTROLLER,
                205010, session);
    }


    /**
     * The no-ASR-text case returns before any executor reset. Otherwise a HOLDING executor is
     * always destroyed, but a RUNNING one only when the response belongs to another dialog.
     * Example: same dialog and RUNNING leaves the executor running, and its directive sets are
     * replaced. A DESTROYED executor is reinitialized before the error response is run.
     */
    private void handleDialogErrorResult(VoiceKitMessage voiceKitMessage) {
        KitLog.error(TAG, "handleNlpMessage: handle error result");
        if (voiceKitMessage.getErrorCode() == ERROR_NO_ASR_TEXT) {
            handleNoInputError(voiceKitMessage);
            return;
        }

        if (actionExecutor.getState() == ExecutorState.HOLDING) {
            actionExecutor.onDestroy(false);
        }

        if (!actionExecutor.isSameDialog(voiceKitMessage)) {
            if (actionExecutor.getState() == ExecutorState.RUNNING) {
                actionExecutor.onDestroy(false);
            }
        }

        if (actionExecutor.getState() == ExecutorState.DESTROYED) {
            actionExecutor.initState();
        }

        handleNewDirectiveSet(voiceKitMessage);
    }

    /**
     * dialogId is only used for logging. getSession is not null-checked here because
     * handleDmMessage rejects a missing session first.
     */
    private void handleDialogResult(VoiceKitMessage voiceResponse) {
        if (voiceResponse == null) {
            KitLog.error(TAG, "handleNlpMessage voiceResponse is null");
            return;
        }
        if (actionExecutor == null) {
            KitLog.error(TAG, "executeForNewDialog actionExecutor is null");
            return;
        }
        long dialogId = voiceResponse.getSession().getDialogId();

        if (voiceResponse.getErrorCode() != 0) {
            handleDialogErrorResult(voiceResponse);
            return;
        }

        // A response for the current dialog is dropped when the executor is HOLDING or DESTROYED,
        // so it cannot run on a stopped executor.
        if (actionExecutor.isSameDialog(voiceResponse)) {
            ExecutorState state = actionExecutor.getState();
            if (state == ExecutorState.HOLDING || state == ExecutorState.DESTROYED) {
                KitLog.error(TAG, "executor error, dialogId= "
                        + dialogId + " state= " + state);
                return;
            }
        } else {
            // For a new dialog, only a RUNNING or HOLDING executor is destroyed, and only then can
            // a delay record for an interrupted dialog be reported. initState runs in every
            // new-dialog case.
            if (actionExecutor.getState() == ExecutorState.RUNNING
                    || actionExecutor.getState() == ExecutorState.HOLDING) {
                actionExecutor.onDestroy(false);
                // The previous dialog was interrupted, so its delay time is reported.
                if (FrameworkBus.flowState()
                        .getInterruptInfo(InteractionIdInfo.build(voiceResponse)) != null) {
                    reportDelayTimeRecord(voiceResponse);
                }
            }
            actionExecutor.initState();
        }
        handleNewDirectiveSet(voiceResponse);
    }

    /**
     * Checks run in this order: body type, session, non-empty directives, then message name. The
     * name must not be null because switching on a null String throws.
     */
    private void handleDmMessage(AssistantMessage<?> msg) {

        Object body = msg.getBody();
        VoiceKitMessage voiceKitMessage = body instanceof VoiceKitMessage ? (VoiceKitMessage) body : null;

        if (voiceKitMessage == null) {
            KitLog.error(TAG, "handleDmMessage msg.obj type error");
            return;
        }

        if (voiceKitMessage.getSession() == null) {
            KitLog.error(TAG, "handleDmMessage voiceResponse session is null");
            return;
        }


        List<HeaderPayload> directives = voiceKitMessage.getDirectives();

        if (directives == null || directives.isEmpty()) {
            KitLog.error(TAG, "handleDmMessage invalid voice response");
            return;
        }

        String messageName = voiceKitMessage.getSession().getMessageName();

        if (messageName == null) {
            KitLog.error(TAG, "handleDmMessage messageName empty");
            return;
        }

        KitLog.debug(TAG, "handleDmMessage messageName = {}", messageName);

        switch (messageName) {
            case "dialogResult":
            case "updateVoiceContextRsp":
                handleDialogResult(voiceKitMessage);
                break;

            case "dialogControl":
                handleControlResult(voiceKitMessage);
                break;

            case "lowPriorityDialogResult":
                handleLowPriorityResult(voiceKitMessage);
                break;

            case "postResult":
                handlePostResult(voiceKitMessage);
                break;

            // Unknown names fall back to normal dialog handling rather than being dropped.
            default:
                KitLog.warn(TAG, "unknown message name:" + messageName);
                handleDialogResult(voiceKitMessage);
        }
    }

    /**
     * Only a session that is OMT and named "postResult" takes the queued post-result path. Any
     * other event goes straight to the executor's event handling.
     */
    private void handleEventMessage(VoiceKitMessage voiceResponse) {
        if (voiceResponse == null) {
            KitLog.error(TAG, "handleEventMessage: msg.obj type error");
            return;
        }

        List<HeaderPayload> directives = voiceResponse.getDirectives();

        if (directives == null || directives.isEmpty()) {
            KitLog.error(TAG, "handleEventMessage: invalid voice response");
            return;
        }

        Session session = voiceResponse.getSession();

        if (session != null && session.isOmt() && TextUtils.equals("postResult",
                session.getMessageName())) {
            KitLog.info(TAG, "omt post result");
            // Any null link in the chain, such as a missing Command/Omt payload, JSON object or
            // "type" field, ends it silently. Only type "visibleOmt" runs the block.
            Optional.ofNullable(voiceResponse)
                    .filter(resp -> resp.getSession().isOmt())
                    .map(resp -> resp.getVoicePayload("Command", "Omt"))
                    .map(header -> header.getPayload())
                    .map(pay -> pay.getJsonObject())
                    .filter(json -> json != null)
                    .map(json -> json.get("type"))
                    .map(ele -> ele.getAsString())
                    .filter(ele -> TextUtils.equals(ele, "visibleOmt"))
                    .ifPresent(ele -> {
                        KitLog.info(TAG, "visible omt");
                        // Marks the running dialog to break off when it finishes, and cancels
                        // pending 105011 and 105013 messages from this module to the intention
                        // handler.
                        if (actionExecutor.getState() == ExecutorState.RUNNING) {
                            actionExecutor.getSharedData().put("dialog_finished_break", true);
                        }
                        FrameworkBus.msg().removeMsg(PlatformModule.INTENTION_EXECUTOR,
                                PlatformModule.INTENTION_HANDLER, 105011);
                        FrameworkBus.msg().removeMsg(PlatformModule.INTENTION_EXECUTOR,
                                PlatformModule.INTENTION_HANDLER, 105013);
                    });
            // Runs whether or not the OMT was visible.
            handlePostResult(voiceResponse);
        } else {
            actionExecutor.onEventMessageResult(voiceResponse);
        }
    }

    /**
     * Replaces rather than queues: earlier sets are cleared before the new one is added. The start
     * time is stamped before startExecutor so the delay record covers the run.
     */
    private void handleNewDirectiveSet(VoiceKitMessage voiceKitMessage) {
        KitLog.info(TAG, "handleNewDirectiveSet");
        if (actionExecutor.getDirectiveSets().size() > 0) {
            actionExecutor.clearDirectiveSets();
        }
        actionExecutor.addDirectiveSet(voiceKitMessage);
        OperationReportUtils.getInstance().getDelayTimeRecord()
                .setIntentionExecuteStartTime(System.currentTimeMillis());
        actionExecutor.startExecutor(1);
    }

    public final void handleControlResult(VoiceKitMessage voiceKitMessage) {
        // Handle ui directive result no matter what executor status is.
        actionExecutor.onUiDirectiveResult(voiceKitMessage);
    }


    /**
     * Handle low priority result
     *
     * <p>The low priority message can be list as a messages queue, and execute one by one.
     */
    public final void handleLowPriorityResult(VoiceKitMessage voiceKitMessage) {
        // Applies the same state rules as handleDialogResult, but with no delay report. The result
        // is queued instead of replacing pending sets.
        if (actionExecutor.isSameDialog(voiceKitMessage)) {
            ExecutorState state = actionExecutor.getState();
            if (state == ExecutorState.HOLDING || state == ExecutorState.DESTROYED) {
                KitLog.error(TAG, "executor error, dialogId = "
                        + " state = " + state);
                return;
            }
        } else {
            if (actionExecutor.getState() == ExecutorState.RUNNING
                    || actionExecutor.getState() == ExecutorState.HOLDING) {
                actionExecutor.onDestroy(false);
            }
            actionExecutor.initState();
        }
        handleSequentialDirectiveSet(voiceKitMessage);
    }

    /**
     * Order matters: the NoInput UI control goes out first, then the response runs as an event.
     * Only if it carries a UserInteraction/DialogFinished directive are EXECUTOR_FINISHED and then
     * SEND_APP_DIALOG_FINISHED signalled.
     */
    private void handleNoInputError(VoiceKitMessage voiceKitMessage) {
        KitLog.info(TAG, "handleNoInputError");
        actionExecutor.sendUiControlMessage("NoInput");
        handleEventMessage(voiceKitMessage);
        if (voiceKitMessage.getVoicePayload("UserInteraction",
                "DialogFinished") != null) {
            intentionExecutorCallBack.onCommanderProcess(
                    IntentionExecutorInterface.CommanderCode.EXECUTOR_FINISHED,
                    voiceKitMessage.getSession());
            intentionExecutorCallBack.onCommanderProcess(
                    IntentionExecutorInterface.CommanderCode.SEND_APP_DIALOG_FINISHED,
                    voiceKitMessage.getSession());
        }
    }

    private void handleSequentialDirectiveSet(VoiceKitMessage voiceKitMessage) {
        actionExecutor.addDirectiveSet(voiceKitMessage);

        int newSize = actionExecutor.getDirectiveSets().size();

        KitLog.info(TAG, "handleSequentialDirectiveSet newSize:" + newSize);

        // A size of 1 means the queue was empty before this add, so the executor is started. For
        // larger sizes nothing is started here, and the new set waits behind the ones already
        // present.
        if (newSize == 1) {
            actionExecutor.startExecutor(1);
        }
    }

    public final void handlePostResult(VoiceKitMessage voiceKitMessage) {
        // Looser than the other handlers: only a DESTROYED executor on the same dialog rejects the
        // result. A result for another dialog is queued without any reset.
        if (actionExecutor.isSameDialog(voiceKitMessage)) {
            ExecutorState state = actionExecutor.getState();
            if (state == ExecutorState.DESTROYED) {
                KitLog.error(TAG, "executor error, dialogId = "
                        + " state = " + state);
                return;
            }
        }
        handleSequentialDirectiveSet(voiceKitMessage);
    }

    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        // The tables are filled first. The callback and manager must exist before the
        // ActionExecutor constructor receives them.
        initProcessMsg();

        // Set callback
        intentionExecutorCallBack = new IntentionExecutorCallBackImpl();

        // Init action manager
        KitLog.debug(TAG, "AllActionsManager onInit start");
        allActionsManager = new AllActionsManager();
        allActionsManager.initAllManagers();

        // Init action executor
        KitLog.debug(TAG, "ActionExecutor onInit continue");
        actionExecutor = new ActionExecutor(intentionExecutorCallBack, allActionsManager);

    }

    private void initProcessMsg() {
        commands = new SwitchCommand();
        // A type found in this table never reaches the consumer table.
        commands.addCommand(108005, this::processCommandBusinessAbort);
        commands.addCommand(108025,
                this::checkCurrentDirectiveSet);

        consumers = new SwitchConsumer<>();
        // The three result types share one handler that skips inactive interactions. 304108 below
        // reaches the same routing without that check.
        consumers.addCommand(304101, this::processCommandResult);
        consumers.addCommand(304105, this::processCommandResult);
        consumers.addCommand(304104, this::processCommandResult);
        consumers.addCommand(304103, this::processCommandEventResult);
        consumers.addCommand(105004, this::processCommandDismissGuardCompleted);
        consumers.addCommand(107002, this::processCommandTtsCompleted);
        consumers.addCommand(305101,
                this::processCommandSendActionToExecutor);
        consumers.addCommand(306101,
                this::processCommandSendActionToExecutor);
        consumers.addCommand(205003, this::processCommandCallReturn);
        consumers.addCommand(205004, this::processCommandInterruptTimerExpired);
        consumers.addCommand(304108, this::processCommandDisResult);
    }

    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        int what = msg.getType();
        KitLog.info(TAG, "handMsg what = " + what + " name->" + MessageSparse.getName(what));

        // process reporting true ends handling. Types in neither table are only logged.
        if (commands.process(String.valueOf(what))) {
            KitLog.debug(TAG, "handMsg end: what = " + what + " name->" + MessageSparse.getName(what));
            return;
        }

        if (consumers.process(String.valueOf(what), msg)) {
            KitLog.debug(TAG, "handMsg end: what = " + what + " name->" + MessageSparse.getName(what));
            return;
        }

        KitLog.info(TAG, "unknown messageType:" + what);
    }
    /// dis结果处理
    private void processCommandDisResult(AssistantMessage<?> msg){
        // Unlike processCommandResult, there is no interaction-activity check here.
        handleDmMessage(msg);
    }

    private void processCommandCallReturn(AssistantMessage<?> msg) {
        actionExecutor.onCallBackInfo(msg);
    }

    private void processCommandInterruptTimerExpired(AssistantMessage<?> msg) {
        actionExecutor.onTimerExpired(msg);
    }

    private void processCommandSendActionToExecutor(AssistantMessage<?> msg) {
        actionExecutor.onUiMessageResult(msg);
    }

    /**
     * TTS completions for an inactive interaction are dropped before reaching the executor.
     */
    private void processCommandTtsCompleted(AssistantMessage<?> msg) {
        if (!isMessageActive(msg)) {
            return;
        }
        actionExecutor.onTtsCompleted(msg);
    }

    private void processCommandDismissGuardCompleted(AssistantMessage<?> msg) {
        actionExecutor.onDismissGuardCompleted(msg);
    }

    private void processCommandEventResult(AssistantMessage<?> msg) {
        // A missing or wrong-typed body becomes null, which handleEventMessage logs and ignores.
        handleEventMessage(msg.getBody(VoiceKitMessage.class).orElse(null));
    }

    private void processCommandResult(AssistantMessage<?> msg) {
        if (!isMessageActive(msg)) {
            return;
        }
        handleDmMessage(msg);
    }

    private void processCommandOmtTimerExpired(AssistantMessage<?> msg) {
        actionExecutor.onTimerExpired(msg);
    }

    private void processCommandBusinessAbort() {
        actionExecutor.onBusinessAbort();
    }

    /**
     * Stamps the end time and reports the current record before retagging it with the new
     * response's interaction id and calling copyCacheValue. The old dialog's figures are sent
     * under the old tag.
     */
    private void reportDelayTimeRecord(VoiceKitMessage voiceKitMessage) {
        if (voiceKitMessage == null) {
            KitLog.warn(TAG, "reportDelayTimeRecord voiceKitMessage is null");
            return;
        }
        if (voiceKitMessage.getSession() == null) {
            KitLog.warn(TAG, "reportDelayTimeRecord voiceKitMessage session is null");
            return;
        }
        OperationReportUtils.getInstance().getDelayTimeRecord()
                .setIntentionExecuteEndTime(System.currentTimeMillis());
        OperationReportUtils.getInstance().reportDelayTimeRecord();
        OperationReportUtils.getInstance().getDelayTimeRecord()
                .setInteraction(
                        String.valueOf(voiceKitMessage.getSession().getInteractionId()))
                .copyCacheValue();
    }

    /**
     * An interaction id of 0 is always treated as active. Example: id 0 gives true without asking
     * the flow state, while id 5 gives false if the flow state says it is inactive.
     */
    private boolean isMessageActive(AssistantMessage<?> msg) {

        short interactionId = msg.getInteractionId();
        KitLog.info(TAG, "isMessageActive interactionId=" + interactionId);

        if (interactionId != 0 && !FrameworkBus.flowState().isInteractionActive(InteractionIdInfo.build(msg))) {
            KitLog.info(TAG, "msg inactive, skip " + MessageSparse.getName(msg.getType()));
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
