/*
 * Receives dialog-manager results and bus commands, drops stale or interrupted results, fills
 * operation-report records, and forwards each result to the intention executor, the north
 * interface, the decision service or the remote directives processor. initInHandler must run
 * first: it builds the command table that maps numeric message ids to handler methods and loads
 * the implementation by reflection, giving it an IntentionCallback. processMessage routes bus
 * messages through that table, while the implementation calls back into IntentionCallback, whose
 * onResult checks the ids and recognizing state before handleDmResult does the dispatch. The
 * callbacks and the command handlers share dmVoiceKitMessage, disSession and
 * executionStateProcessor.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.CmdData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RemoteDirectives;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.IntentionHandlerInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.framework.intentionexecutor.DirectivesManager;
import com.huawei.hiassistant.platform.framework.intentionhandler.remote.RemoteDirectivesProcessor;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The callback writes dmVoiceKitMessage and disSession, and the command handlers read them later:
 * the business-finished command and the client-info upload.
 */
public class IntentionHandler extends HandlerThreadModule {
    public static final String TAG = "IntentionHandler";

    /**
     * Values written into the "resultCode" property of DIS responses. OK and DS_EXECUTE_FAIL
     * answer a dialogDecision command, and BUSY answers any other command that arrives while the
     * flow state is neither READYING nor PSEUDO.
     */
    public static final int RESULT_OK = 0;

    public static final int RESULT_DS_EXECUTE_FAIL = -99;

    public static final int RESULT_BUSY = -100;

    /**
     * Timeout passed together with DECISION_CALLBACK each time a dispatched result is reported to
     * the decision service.
     */
    public static final long QUERY_TIME_OUT = 1500L;

    /**
     * DEFAULT_DATA_ID goes with EVENT_REPORT in dispatchResultToLocal, and DATA_ID_AIASSIATANT
     * goes with EVENT_DIALOG_DECISION in onDisResult.
     */
    public static final String DEFAULT_DATA_ID = "hivoice";
    public static final String DATA_ID_AIASSIATANT = "AIAssiatant";
    public static final String EVENT_REPORT = "com.huawei.hivoice.intent.action.Report";
    public static final String EVENT_DIALOG_DECISION = "huawei.intent.action.DialogDecision";
    /**
     * Loaded by reflection in initInHandler. If the class is missing or does not implement
     * IntentionHandlerInterface, intentionHandlerImpl stays null and processMessage drops every
     * message.
     */
    public static final String INTENTION_HANDLER_CLASS_NAME =
            "com.huawei.hiassistant.voice.intentionhandler.VoiceIntentionHandlerImpl";
    /**
     * Status values passed to executionStateProcessor.processStatusChange by the execution-started
     * and execution-finished commands.
     */
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_FINISHED = 2;

    /**
     * The same instance is handed to RemoteDirectivesProcessor, so local result handling and
     * remote directive handling register with one processor.
     */
    public final ExecutionStateProcess executionStateProcessor = new ExecutionStateProcess();
    public final RemoteDirectivesProcessor remoteDirectivesProcessor =
            new RemoteDirectivesProcessor(executionStateProcessor);
    public final ClientInfoProcessor clientInfoProcessor = new ClientInfoProcessor();

    /**
     * Null until initInHandler runs initProcessMsg.
     */
    public SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * Created only when the reflective load succeeds, and handed to the implementation's init.
     */
    public DirectivesManager directivesManager;
    public IntentionHandlerInterface intentionHandlerImpl;
    /**
     * JSON of the session from the most recent DIS command. Responses to that command are
     * addressed with it, and processCommandUploadClientInfo passes it on; it is null before the
     * first DIS command.
     */
    public String disSession;
    /**
     * Last result with a non-empty directive list. processCommandBusinessFinished hands a copy of
     * it to the implementation.
     */
    public VoiceKitMessage dmVoiceKitMessage;

    /**
     * Wraps the decision service's reply map as JSON in the "response" extra of an Intent. That
     * Intent goes inside a CONTROL UI message with content DS_RESPONSE, which is sent to the north
     * interface as 205005.
     */
    public static final DecisionCallbackAdapter DECISION_CALLBACK = new DecisionCallbackAdapter() {
        @Override
        public void onResult(Map result) throws RemoteException {
            KitLog.info(TAG, "ds onResult.");
            KitLog.debug(TAG, "ds return map: {}", GsonUtils.toJson(result));
            Intent intent = new Intent();
            intent.putExtra("response", GsonUtils.toJson(result));
            UiPayload payload = new UiPayload();
            payload.setContent("DS_RESPONSE");
            payload.setIntent(intent);
            VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
            FrameworkBus.msg()
                    .sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.NORTH_INTERFACE,
                            205005, message);
        }

        // A timeout is only logged, and nothing is sent north.
        @Override
        public void onTimeout() {
            KitLog.error(TAG, "onTimeout.");
        }
    };

    public IntentionHandler() {
        super(TAG);
    }

    /**
     * Registered with the implementation in initInHandler. Each callback checks its input and then
     * routes the message onto the bus.
     */
    private class IntentionCallback implements IntentionHandlerInterface.CallBack {
        @Override
        public void onResult(VoiceKitMessage result) {
            // A null result or session is dropped, because every later step reads the session.
            if (result == null) {
                KitLog.warn(TAG, "IntentionHandler result is null");
                return;
            }
            if (result.getSession() == null) {
                KitLog.warn(TAG, "IntentionHandler result session is null");
                return;
            }

            // Repairs missing ids in place, so later InteractionIdInfo.build(result) lookups see
            // them. For example, id 0 while the current interaction is 5 becomes 5, which also
            // passes the ">= current" check below.
            short interactionId = result.getSession().getInteractionId();
            if (interactionId <= 0) {
                KitLog.error(TAG, "no interaction id?");
                interactionId = BusinessFlowId.getInstance().getInteractionId();
                result.getSession().setInteractionId(interactionId);
            }

            String sessionId = result.getSession().getSessionId();
            if (TextUtils.isEmpty(sessionId)) {
                KitLog.error(TAG, "no sessionId id?");
                result.getSession().setSessionId(BusinessFlowId.getInstance().getSessionId());
            }

            // Test results mark their interaction active and skip the recognizing check. Any other
            // result is dropped unless its interaction is still recognizing, so a result that
            // arrives after recognition ended is ignored.
            if (result.isTest()) {
                KitLog.info(TAG, "action test result , make interaction active");
                FrameworkBus.flowState().addActiveInteraction(InteractionIdInfo.build(result));
            } else if (!FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(result))) {
                KitLog.info(TAG,
                        String.format(Locale.ROOT, "onResult %s, is not recognizing, ignore recognize result",
                                result.getSecureDmResult()));
                return;
            } else {
                KitLog.debug(TAG, "onResult");
            }

            // Recognizing is cleared after notifying the controller. A second result for the same
            // interaction then fails the check above and is dropped.
            FrameworkBus.msg()
                    .sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.ASSISTANT_CONTROLLER,
                            304106, result.getSession());
            FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(result), false);
            OmtStateManager.getInstance().clear();
            // Results from older interactions are skipped unless the session is in full-duplex
            // mode. For example, a result for interaction 3 while the current one is 4 is skipped
            // in normal mode.
            if (result.getSession().isFullDuplexMode()
                    || interactionId >= BusinessFlowId.getInstance().getInteractionId()) {
                handleDmResult(result, interactionId);
            } else {
                KitLog.info(TAG, "skip not current interaction");
            }
        }

        private void handleDmResult(VoiceKitMessage result, short interactionId) {
            InterruptInfo interruptInfo = FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(result));
            // A non-null InterruptInfo marks this as the result of an interruption. The first such
            // result is reported and flips the status to COMPLETE, and any later result for the
            // same interaction stops at the COMPLETE check.
            boolean isInterruptResult = interruptInfo != null ? true : false;
            KitLog.info(TAG, "isInterruptResult = " + isInterruptResult);
            if (isInterruptResult) {
                reportInterruptRecord(result);
                if (interruptInfo.getInterruptStatus() == InterruptInfo.INTERRUPT_STATUS_COMPLETE) {
                    KitLog.info(TAG, "interrupt is complete, skip result");
                    return;
                } else {
                    interruptInfo.setInterruptStatus(InterruptInfo.INTERRUPT_STATUS_COMPLETE);
                }
            }

            //统一处理状态上报
            ExecutionState executionState = new ExecutionState();
            // The session is registered before any early return below, so dialogControl results
            // and interrupt error results are tracked too.
            executionState.session = result.getSession();
            executionStateProcessor.addExecutionState(executionState);

            // Runs before the dialogControl branch, so an error or rejection can still end full
            // duplex for such results.
            exitFullDuplexIfNeeded(result);

            // dialogControl results are only dispatched locally as 304104. They skip directive
            // capture, the report records, remote directives and duration logging.
            if ("dialogControl".equals(result.getSession().getMessageName())) {
                dispatchResultToLocal(result, 304104);
                return;
            }

            // A failed interrupt result goes to VAD handling and stops here. A successful one
            // closes the interrupted turn's execution record with result "3" and reports it
            // together with the chat-mode record, before this result's own records are filled
            // below.
            if (isInterruptResult && result.getErrorCode() != 0) {
                KitLog.info(TAG, "handleDmMessage: error result while interrupt");
                handleVadForInterrupt(result, interruptInfo);
                return;
            } else if (isInterruptResult && result.getErrorCode() == 0) {
                KitLog.info(TAG, "interrupt success. report intention execution record and delay time record.");
                OperationReportUtils.getInstance().getIntentionExecuteRecord().setResult("3");
                reportIntentionExcuteRecord();
                OperationReportUtils.getInstance().reportChatModeRecord();
            }

            // Keeps this result for the business-finished command if it carries directives.
            BaseUtils.getTargetInstance(result, VoiceKitMessage.class)
                    .ifPresent(voiceKitMessage -> handleDirectivesMessage(voiceKitMessage));

            // Records are filled before dispatch. Dispatch then runs in order: local (executor or
            // north, plus the decision-service report), then remote directives, then the duration
            // log.
            setIntentionExecuteRecord(result);
            setChatModeReportRecord(result);

            dispatchResultToLocal(result, 304101);
            dispatchResultToRemote(result);
            printDurationInfo(result);
        }

        /**
         * Only a non-empty directive list replaces the stored message. A result without directives
         * leaves the previous one in place.
         */
        private void handleDirectivesMessage(VoiceKitMessage voiceKitMessage) {
            if (voiceKitMessage.getDirectives() != null && voiceKitMessage.getDirectives().size() > 0) {
                dmVoiceKitMessage = voiceKitMessage;
            }
        }

        @Override
        public void onUpdateVoiceContextResult(VoiceKitMessage result) {
            if (result == null) {
                KitLog.warn(TAG, "onUpdateVoiceContextResult result is null");
                return;
            }
            if (result.getSession() == null) {
                KitLog.warn(TAG, "onUpdateVoiceContextResult result session is null");
                return;
            }

            if (result.getSession().getInteractionId() > 0
                    && !FrameworkBus.flowState().isInteractionActive(InteractionIdInfo.build(result))) {
                KitLog.warn(TAG, "onUpdateVoiceContextResult interaction inactive");
                return;
            }
            if (result.getDirectives() != null && result.getDirectives().size() > 0) {
                dmVoiceKitMessage = result;
            }
            //统一处理状态上报
            ExecutionState executionState = new ExecutionState();
            executionState.session = result.getSession();
            executionStateProcessor.addExecutionState(executionState);

            setIntentionExecuteRecord(result);
            setChatModeReportRecord(result);
            dispatchResultToLocal(result, 304105);
            dispatchResultToRemote(result);
        }

        @Override
        public void onEventResult(VoiceKitMessage result) {
            // An OMT session is dropped unless its OmtInfo exists and is active. After that,
            // events matched by IntentionFilter go north as 304102 and all others go to the
            // intention executor as 304103.
            Session session = result.getSession();
            if (session != null && session.isOmt()) {
                OmtInfo info = OmtStateManager.getInstance()
                        .getOmtInfo(InteractionIdInfo.build(session.getSessionId(), session.getInteractionId()));
                if (info == null || !info.isActive()) {
                    KitLog.warn(TAG, "omt not active");
                    return;
                }
            }

            if (IntentionFilter.getInstance().matchesEvent(result)) {
                FrameworkBus.msg()
                        .sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.NORTH_INTERFACE,
                                304102, result);
            } else {
                FrameworkBus.msg()
                        .sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR,
                                304103, result);
            }
        }

        @Override
        public void onDisResult(CmdData cmdData) {
            if (cmdData == null) {
                KitLog.warn(TAG, "cmdData is null");
                return;
            }

            // disSession is stored before callParams is checked, so it is kept even when the
            // command is dropped.
            disSession = GsonUtils.toJson(cmdData.getSession());
            KitLog.debug(TAG, "onDisResult session is {}", disSession);
            if (cmdData.getCallParams() == null) {
                KitLog.warn(TAG, "callParams is null");
                return;
            }

            // The busy check uses the current BusinessFlowId ids, not the ids in the command's
            // session.
            BusinessFlowState flowState = FrameworkBus.flowState().getCurrentState(
                    InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                            BusinessFlowId.getInstance().getInteractionId()));
            Session session = cmdData.getSession();
            // dialogDecision is tested before busy, so it is answered even while busy. A copy of
            // the session is re-addressed APP to NativeDS and serialized with the directives into
            // "content". executeEvent runs without a callback, and its boolean becomes resultCode
            // 0 or -99 in the DIS response.
            if (session != null && "dialogDecision".equals(session.getMessageName())) {
                Session dsSession = new Session(session);
                dsSession.setSender("APP").setReceiver("NativeDS");
                VoiceKitMessage message = new VoiceKitMessage();
                message.setSession(dsSession);
                message.setDirectives(parseDirectives(cmdData));
                String dialogJson = GsonUtils.toJson(message);
                Map<String, Object> dsParams = new HashMap<>();
                dsParams.put("content", dialogJson);
                boolean result =
                        ModuleInstanceFactory.Ability.decisionService().executeEvent(EVENT_DIALOG_DECISION,
                                DATA_ID_AIASSIATANT, dsParams,
                                false);
                KitLog.info(TAG, "dialog decision execute result:" + result);
                JsonObject response = new JsonObject();
                response.addProperty("resultCode", result ? RESULT_OK : RESULT_DS_EXECUTE_FAIL);
                ModuleInstanceFactory.Ability.disService().sendResponse(disSession, 0, response.toString());
            } else if (isBusy(flowState)) {
                KitLog.info(TAG, "voiceKit SDK is busy");
                sendBusyResponse(disSession);
            } else {
                VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
                voiceKitMessage.setSession(cmdData.getSession());
                voiceKitMessage.setDirectives(parseDirectives(cmdData));
                voiceKitMessage.setErrorCode(0);
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR,
                        304108, voiceKitMessage);
            }
        }

        /**
         * Prefers the call params' directive list. If that list is null or empty, the single
         * "directives" entry of the directive map is converted to one HeaderPayload and wrapped in
         * a one-element list.
         */
        private List<HeaderPayload> parseDirectives(CmdData cmdData) {
            if (cmdData.getCallParams().getDirectives() != null
                    && cmdData.getCallParams().getDirectives().size() > 0) {
                return cmdData.getCallParams().getDirectives();
            } else {
                HeaderPayload headerPayload = GsonUtils.toBean(
                        cmdData.getCallParams().getDirective().get("directives"),
                        HeaderPayload.class);
                List<HeaderPayload> directives = new ArrayList<>();
                directives.add(headerPayload);
                return directives;
            }
        }
    }

    /**
     * Logs the durations as "[a,b,c]". If the result, the session or the durations are null, an
     * empty string is logged instead.
     */
    private void printDurationInfo(VoiceKitMessage result) {
        KitLog.info(TAG, "printDurationInfo -> " + Optional.ofNullable(result)
                .map(VoiceKitMessage::getSession)
                .map(Session::getDurations)
                .map(durations -> durations.stream().map(duration -> duration.toString())
                        .collect(Collectors.joining(",", "[", "]")))
                .orElse(""));
    }

    /**
     * Stamps the end time and net type ("1" when the network is available, "0" when not), then
     * reports. Called after a successful interrupt and on business finished.
     */
    private void reportIntentionExcuteRecord() {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        OperationReportUtils.getInstance()
                .getIntentionExecuteRecord()
                .setEndTime(String.valueOf(System.currentTimeMillis()));
        OperationReportUtils.getInstance()
                .getIntentionExecuteRecord()
                .setNetType(isNetworkAvailable ? "1" : "0");
        OperationReportUtils.getInstance().reportIntentionExecuteRecord();
    }

    /**
     * The break result is "1" when the interrupt result's error code is 0 and "2" otherwise, and
     * the original error code is recorded alongside it.
     */
    private void reportInterruptRecord(VoiceKitMessage result) {
        OperationReportUtils.getInstance().getInterruptRecord()
                .setDialogId(String.valueOf(result.getSession().getDialogId()))
                .setInteraction(String.valueOf(result.getSession().getInteractionId()))
                .setResultTime(String.valueOf(System.currentTimeMillis()))
                .setBreakResult(result.getErrorCode() == 0
                        ? "1" : "2")
                .setErrorCode(String.valueOf(result.getOriErrorCode()));
        OperationReportUtils.getInstance().reportInterruptRecord();
    }

    /**
     * Only READYING and PSEUDO count as idle. Any other state, including a null state string,
     * counts as busy.
     */
    private boolean isBusy(BusinessFlowState businessFlowState) {
        String currentState = businessFlowState.getBusinessFlowState();
        KitLog.info(TAG, "currentState is " + currentState);
        return !(TextUtils.equals(currentState, "READYING")
                || TextUtils.equals(currentState, "PSEUDO"));
    }

    private void sendBusyResponse(String session) {
        JsonObject response = new JsonObject();
        response.addProperty("resultCode", RESULT_BUSY);
        ModuleInstanceFactory.Ability.disService().sendResponse(session, 0, response.toString());
    }

    /**
     * Accomplish is sticky. Once the record holds "2" it stays "2"; otherwise it becomes "2" when
     * a SimulatingClick directive is present and "1" when not. For example, "1" followed by a
     * SimulatingClick result gives "2", and a later plain result keeps "2". Count is set to the
     * interaction id.
     */
    private void setIntentionExecuteRecord(VoiceKitMessage result) {
        if (result == null) {
            return;
        }
        boolean isSimulatingClick = result.getDirectiveNames() != null ? result.getDirectiveNames().contains(
                "SimulatingClick") : false;
        boolean isfinishStateBefore =
                OperationReportUtils.getInstance().getIntentionExecuteRecord().getAccomplish().equals("2");
        String finishState = isSimulatingClick ? "2" : "1";
        OperationReportUtils.getInstance()
                .getIntentionExecuteRecord()
                .setDialogFinishedFlag(result.isDialogFinished())
                .setDialogId(String.valueOf(result.getSession().getDialogId()))
                .setInteractionId(String.valueOf(result.getSession().getInteractionId()))
                .setDomain(result.getDomainId())
                .setSubDomain(result.getSubDomainId())
                .setCount(String.valueOf(result.getSession().getInteractionId()))
                .setAccomplish(isfinishStateBefore ? "2" : finishState)
                .setResult(String.valueOf(result.getOriErrorCode()))
                .setModeStates(result.getModeStates());

        // For this one intent id, qaTags replaces the intent id unless qaTags is the empty string.
        if ("1002102400020000".equals(result.getIntentId())) {
            String qaTags = result.getQaTags();
            OperationReportUtils.getInstance()
                    .getIntentionExecuteRecord()
                    .setIntent("".equals(qaTags) ? result.getIntentId() : qaTags);
        } else {
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setIntent(result.getIntentId());
        }
    }

    /**
     * Copies the session ids, the CP name and ability when present, and the A/B test info of
     * entries with report id 522. When several entries match, each one overwrites the last, so the
     * final match wins.
     */
    private void setChatModeReportRecord(VoiceKitMessage result) {
        OperationReportUtils.getInstance().getChatModeReportRecord()
                .setSessionId(result.getSession().getSessionId())
                .setDialogId(String.valueOf(result.getSession().getDialogId()))
                .setInteractionId(String.valueOf(result.getSession().getInteractionId()));
        result.getCpInfo().ifPresent(cpInfo -> {
            OperationReportUtils.getInstance().getChatModeReportRecord()
                    .setCpName(cpInfo.getName())
                    .setAbility(cpInfo.getAbilityId());
        });
        result.getAbTestInfo().ifPresent(infos -> infos.stream()
                .filter(abTestInfo -> abTestInfo.getReportId() == 522)
                .forEach(abTestInfo -> {
                    OperationReportUtils.getInstance().getChatModeReportRecord()
                            .setAbtestInfo(abTestInfo.getAbtestInfoList().toString());
                }));
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        initProcessMsg();
        try {
            Object implObject =
                    Class.forName(INTENTION_HANDLER_CLASS_NAME).newInstance();
            if (implObject instanceof IntentionHandlerInterface) {
                intentionHandlerImpl = (IntentionHandlerInterface) implObject;
                directivesManager = new DirectivesManager();
                intentionHandlerImpl.init(new IntentionCallback(), directivesManager);
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            KitLog.error(TAG, "init exception" + e.getMessage());
        }
        IntentionFilter.getInstance().clearIntents();
    }

    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        final int what = msg.getType();
        KitLog.info(TAG, "pcsMsg: what->" + what + " name->" + MessageSparse.getName(what));
        if (intentionHandlerImpl == null) {
            KitLog.warn(TAG, "intentionHandlerImpl is null");
            return;
        }

        if (consumers.process(String.valueOf(what), msg)) {
            return;
        }

        KitLog.debug(TAG, "Message ID is unknown:{} msgName:{}", what, MessageSparse.getName(what));
    }

    /**
     * Maps each message id to its handler. 307106 and 107011 share one handler.
     */
    private void initProcessMsg() {
        consumers = new SwitchConsumer<>();
        consumers.addCommand(105011, this::processCommandIntentionExecutorResult);
        consumers.addCommand(105001, this::processCommandBusinessFinished);
        consumers.addCommand(304109, this::processCommandCallDecisionService);
        consumers.addCommand(303101, this::processCommandStartIntentionHandler);
        consumers.addCommand(307106, this::processCommandIntentionHandlerResult);
        consumers.addCommand(107011, this::processCommandIntentionHandlerResult);
        consumers.addCommand(108005, this::processCommandBusinessAbort);
        consumers.addCommand(306102, this::processCommandIntentForSdk);
        consumers.addCommand(306106, this::processCommandEventForOthers);
        consumers.addCommand(307107, this::processCommandEventResult);
        consumers.addCommand(307109, this::processCommandUpdateVoiceContextResult);
        consumers.addCommand(107014, this::processCommandLastResultAcquired);
        consumers.addCommand(307110, this::processCommandDmWaitingResult);
        consumers.addCommand(307111, this::processCommandDisResult);
        consumers.addCommand(304110, this::processCommandUploadClientInfo);
        consumers.addCommand(105013, this::processCommandSendAppDialogFinished);
        consumers.addCommand(105014, this::processCommandSendAppContinueDialog);
        consumers.addCommand(105015, this::processCommandExecutionStarted);
        consumers.addCommand(105016, this::processCommandExecutionFinished);
        consumers.addCommand(106013, this::processCommandUpdateEvent);
    }

    /**
     * The body must be a String holding valid JSON that parses into a VoiceEvent whose session has
     * a message name. dialogResult is rebuilt as a message for the executor (304103). updateEvent
     * gets a UUID message id if it has none and is passed to recognize.
     */
    private void processCommandUpdateEvent(AssistantMessage<?> msg) {
        if (!(msg.getBody() instanceof String)) {
            KitLog.warn(TAG, "updateEvent msg is not string");
            return;
        }

        String content = String.valueOf(msg.getBody());
        if (!GsonUtils.isJsonValid(content)) {
            KitLog.warn(TAG, "invalid input parameter:NORTH_INTERFACE_UPDATE_EVENT");
            return;
        }

        VoiceEvent event = GsonUtils.toBean(content, VoiceEvent.class);
        if (event == null) {
            KitLog.warn(TAG, "voiceEvent null");
            return;
        }

        Session session = event.getSession();
        if (session == null || TextUtils.isEmpty(session.getMessageName())) {
            KitLog.warn(TAG, "invalid parameter:session");
            return;
        }

        switch (session.getMessageName()) {
            case "dialogResult":
                KitLog.debug(TAG, "updateEvent dialog result:{}", GsonUtils.toJson(event));
                VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
                voiceKitMessage.setSession(session);
                voiceKitMessage.setDirectives(event.getDirectives());
                voiceKitMessage.setContexts(event.getContexts());

                FrameworkBus.msg()
                        .sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR,
                                304103, voiceKitMessage);
                break;
            case "updateEvent":
                if (TextUtils.isEmpty(session.getMessageId())) {
                    session.setMessageId(UuidUtils.getUuid());
                }
                ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(session, content);
                break;
            default:
                KitLog.info(TAG, "message name not match");
                break;
        }
    }

    /**
     * A missing or non-Session body is ignored.
     */
    private void processCommandIntentionExecutorResult(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "execute end, report and switch state");
        if (msg != null) {
            msg.getBody(Session.class)
                    .ifPresent(session -> executionStateProcessor.sendSessionFinished(session));
        }
    }

    private void processCommandBusinessAbort(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleBusinessAbort(msg);
    }

    /**
     * Hands the implementation a copy of the last directive-carrying result, if one exists, and
     * then reports both records whether or not it did.
     */
    private void processCommandBusinessFinished(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "processCommandBusinessFinished");
        if (dmVoiceKitMessage != null) {
            intentionHandlerImpl.handleIntentionExecutorResult(dmVoiceKitMessage.copy());
        }
        reportIntentionExcuteRecord();
        OperationReportUtils.getInstance().reportChatModeRecord();
    }

    /**
     * The Integer body is a message id, and the message header is passed along with it.
     */
    private void processCommandExecutionStarted(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "processCommandExecutionStart");
        Optional.ofNullable(msg).flatMap(m -> m.getBody(Integer.class))
                .ifPresent(msgId -> executionStateProcessor.processStatusChange(msg.getHeader(), STATUS_STARTED, msgId));
    }

    private void processCommandExecutionFinished(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "processCommandExecutionFinished");
        Optional.ofNullable(msg).flatMap(m -> m.getBody(Integer.class))
                .ifPresent(msgId -> executionStateProcessor.processStatusChange(msg.getHeader(), STATUS_FINISHED, msgId));
    }

    private void processCommandCallDecisionService(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleCallDecisionService(msg);
    }

    /**
     * Replaces the whole intent-id set. A missing body leaves the filter empty.
     */
    private void processCommandIntentForSdk(AssistantMessage<?> msg) {
        IntentionFilter.getInstance().clearIntents();
        IntentionFilter.getInstance().addIntentIds(msg.getBody(String[].class).orElse(new String[0]));
    }

    /**
     * Replaces the whole event-key set. A missing body leaves the filter empty.
     */
    private void processCommandEventForOthers(AssistantMessage<?> msg) {
        IntentionFilter.getInstance().clearEvents();
        IntentionFilter.getInstance().addEventKeys(msg.getBody(String[].class).orElse(new String[0]));
    }

    private void processCommandEventResult(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleEventResult(msg);
    }

    private void processCommandUpdateVoiceContextResult(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleUpdateVoiceContextResult(msg);
    }

    private void processCommandLastResultAcquired(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleLastResultAcquired(msg);
    }

    /**
     * Ignored while an interrupt is recorded for the message's interaction.
     */
    private void processCommandDmWaitingResult(AssistantMessage<?> msg) {
        if (FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(msg)) == null) {
            intentionHandlerImpl.handleDmWaitingResult();
        }
    }

    private void processCommandDisResult(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleDisResult(msg);
    }

    /**
     * Uses the session from the most recent DIS command, which may be null.
     */
    private void processCommandUploadClientInfo(AssistantMessage<?> msg) {
        clientInfoProcessor.handleClientInfo(msg, disSession);
    }

    /**
     * The body can be an Intent carrying the session JSON in its "session" extra, a Session, or a
     * VoiceKitMessage. For a VoiceKitMessage, the intent comes from its UiDisplay/control payload
     * when that payload is a UiPayload. If that payload is absent, nothing is sent.
     */
    private void processCommandSendAppDialogFinished(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "send app DialogFinished msg");

        if (msg != null) {
            msg.getBody(Intent.class).ifPresent(intent -> {
                KitLog.info(TAG, "instanceof intent");
                Session session = GsonUtils.toBean(intent.getStringExtra("session"), Session.class);
                executionStateProcessor.sendDialogFinished(session, intent);
            });

            msg.getBody(Session.class).ifPresent(session -> {
                KitLog.info(TAG, "instanceof session");
                executionStateProcessor.sendDialogFinished(session, null);
            });

            msg.getBody(VoiceKitMessage.class).ifPresent(voiceKitMessage -> {
                KitLog.info(TAG, "instanceof voiceKitMessage");
                HeaderPayload uiControl =
                        voiceKitMessage.getVoicePayload("UiDisplay", "control");
                if (uiControl == null) {
                    KitLog.error(TAG, "uiControlPayload is null");
                    return;
                }
                Payload uiPayload = uiControl.getPayload();
                Intent intent = null;
                if (uiPayload instanceof UiPayload) {
                    KitLog.debug(TAG, "payload instanceof UiPayload");
                    intent = ((UiPayload) uiPayload).getIntent();
                }
                executionStateProcessor.sendDialogFinished(voiceKitMessage.getSession(), intent);
            });
        }
    }

    /**
     * Sends a CONTROL UI message "ContinueDialog" north as 205005, with the intention executor as
     * sender. The Intent from the body is attached when there is one.
     */
    private void processCommandSendAppContinueDialog(AssistantMessage<?> msg) {
        KitLog.info(TAG, "send app ContinueDialog msg");
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("ContinueDialog");

        if (msg != null) {
            msg.getBody(Intent.class).ifPresent(intent -> uiPayload.setIntent(intent));
        }
        VoiceKitMessage voiceKitMessage =
                VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL,
                        uiPayload);
        FrameworkBus.msg()
                .sendMsg(
                        PlatformModule.INTENTION_EXECUTOR,
                        PlatformModule.NORTH_INTERFACE,
                        205005,
                        voiceKitMessage);
    }

    private void processCommandStartIntentionHandler(AssistantMessage<?> msg) {
        intentionHandlerImpl.startIntentionHandler(msg);
    }

    private void processCommandIntentionHandlerResult(AssistantMessage<?> msg) {
        intentionHandlerImpl.handleIntentionHandlerResult(msg);
    }

    /**
     * Results whose intent matches the filter get sender "DM" and go to the executor under msgId;
     * all others go north as 304102. Every result is then reported to the decision service as
     * JSON, or as an empty string if serialization returns null, and the reply arrives through
     * DECISION_CALLBACK.
     */
    private void dispatchResultToLocal(VoiceKitMessage result, int msgId) {
        if (IntentionFilter.getInstance().matchesIntent(result)) {
            result.getSession().setSender("DM");
            FrameworkBus.msg()
                    .sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.INTENTION_EXECUTOR, msgId, result);
        } else {
            FrameworkBus.msg()
                    .sendMsg(PlatformModule.INTENTION_HANDLER,
                            PlatformModule.NORTH_INTERFACE,
                            304102,
                            result);
        }

        Map<String, Object> params = new ArrayMap<>();
        params.put("content", Optional.ofNullable(GsonUtils.toJson(result)).orElse(""));
        ModuleInstanceFactory.Ability.decisionService()
                .executeEvent(EVENT_REPORT, DEFAULT_DATA_ID, params, DECISION_CALLBACK,
                        QUERY_TIME_OUT);
    }

    /**
     * Remote directives are processed only when the list is non-null and non-empty.
     */
    private void dispatchResultToRemote(VoiceKitMessage result) {
        if (result == null) {
            KitLog.info(TAG, "handleRemoteDirectives illegal input params");
            return;
        }
        List<RemoteDirectives> remoteDirectivesList = result.getRemoteDirectives();
        if (remoteDirectivesList == null || remoteDirectivesList.size() == 0) {
            KitLog.info(TAG, "handleRemoteDirectives empty");
            return;
        }
        remoteDirectivesProcessor.processDirectives(result, remoteDirectivesList);
    }

    private void exitFullDuplexIfNeeded(final VoiceKitMessage result) {
        // Exit requires all of these: the session is in full-duplex mode, the state manager wants
        // to exit, its waiting id equals this result's id, and the result is a rejection or has a
        // non-zero error code. Only then is 304107 sent to the controller.
        boolean exitFullDuplex = Optional.ofNullable(result)
                .map(VoiceKitMessage::getSession)
                .map(Session::isFullDuplexMode).orElse(false);
        if (!exitFullDuplex) {
            return;
        }
        if (!FullDuplex.stateManager().needExitFullDuplex()) {
            return;
        }
        boolean idMatched = FullDuplex.stateManager().getExitWaitIdInfo().map(idInfo -> idInfo.equals(InteractionIdInfo.build(result)))
                .orElse(false);
        if (!idMatched) {
            return;
        }

        // True only when the System/StartNewFullDuplexDialog payload has "rejection" equal to
        // "REJECT". For example, "ACCEPT" or a missing key gives false.
        boolean isRejection =
                Optional.ofNullable(result).map(VoiceKitMessage::getDirectives)
                        .map(directives -> BaseUtils.parseHeaderPayload(directives,
                                "StartNewFullDuplexDialog", "System"))
                        .map(HeaderPayload::getPayload)
                        .map(Payload::getJsonObject)
                        .map(jsonObject -> jsonObject.get("rejection"))
                        .map(JsonElement::getAsString)
                        .map(str -> TextUtils.equals(str, "REJECT")).orElse(false);
        KitLog.info(TAG, "exitFullDuplexIfNeeded isRejection= " + isRejection);
        boolean isExit = isRejection || Optional.ofNullable(result)
                .map(VoiceKitMessage::getErrorCode)
                .map(resultCode -> resultCode != 0).orElse(false);
        if (!isExit) {
            return;
        }
        FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_HANDLER, PlatformModule.ASSISTANT_CONTROLLER,
                304107, Optional.ofNullable(result)
                        .map(VoiceKitMessage::getSession).orElse(null));
    }

    /**
     * Acts only the first time, while the speech end time is still unset and TTS info exists. It
     * stamps the time now; if TTS is still speaking it waits. Otherwise it removes any pending
     * 205004 to the executor and sends a new one at once, so only one stays queued.
     */
    private void handleVadForInterrupt(VoiceKitMessage result, InterruptInfo info) {
        KitLog.info(TAG, "checkAndHandleVadForInterrupt");
        if (info.getSpeechEndTime() <= 0) {
            if (info.getInterruptTtsInfo() == null) {
                KitLog.info(TAG, "handleAsrEnded interruptTtsInfo is null");
                return;
            }
            info.setSpeechEndTime(System.currentTimeMillis());
            if (ModuleInstanceFactory.Ability.tts().isSpeaking()) {
                KitLog.info(TAG, "handleAsrEnded tts not finished");
                return;
            } else {
                KitLog.info(TAG, "handleAsrEnded fire timeout message");
                FrameworkBus.msg()
                        .removeMsg(PlatformModule.INTENTION_HANDLER,
                                PlatformModule.INTENTION_EXECUTOR,
                                205004);
                FrameworkBus.msg()
                        .sendMsg(PlatformModule.INTENTION_HANDLER,
                                PlatformModule.INTENTION_EXECUTOR,
                                205004, result.getSession());
            }
        }
    }
}
