/*
 * Dispatches each incoming bus message by its int type through a SwitchConsumer table that
 * initInHandler builds on the module's handler thread. Commands from the north interface either
 * call an ability from ModuleInstanceFactory directly (recognize, TTS, visible, operation) or are
 * wrapped and re-sent on the bus to the module that handles them. Status messages from the modules
 * move the business flow state through FrameworkBus.flowState and start, renew or stop
 * interactions. Queries that need an answer carry a latch holder, which the handler fills and then
 * counts down.
 */
package com.huawei.hiassistant.platform.framework.commander;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.decision.DsEventCallerAppinfo;
import com.huawei.hiassistant.platform.base.bean.decision.DsEventTtsInfo;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RecognizerIntent;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.framework.abilityconnector.TtsCallbackToDecision;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowUtil;
import com.huawei.hiassistant.platform.framework.commander.core.CommanderSessionManager;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;
import com.huawei.hiassistant.platform.framework.msg.IntentCallbackHolder;
import com.huawei.hiassistant.platform.framework.msg.LatchFlagCodeHolder;
import com.huawei.hiassistant.platform.framework.msg.LatchFlagHolder;

/**
 * 控制器：接收北向接口的命令和各模块的状态消息，驱动业务流程（流程状态、交互ID），
 * 并把命令转发给对应的模块或能力。
 */
public class AssistantController extends HandlerThreadModule {
    /**
     * Passed to the HandlerThreadModule constructor and used as the log tag throughout.
     */
    public static final String TAG = "AssistantController";

    /**
     * Sender of every message this controller posts, both through send and through the direct
     * sendMsg calls.
     */
    private static final PlatformModule SELF = PlatformModule.ASSISTANT_CONTROLLER;

    /**
     * Holds the handlers that processMessage looks up by String.valueOf(msg.getType()). It is null
     * until initInHandler runs, so the table must be built before the first non-null message
     * arrives.
     */
    public SwitchConsumer<AssistantMessage<?>> consumers;

    public AssistantController() {
        super(TAG);
    }

    /**
     * Builds a new SwitchConsumer on each call, so calling it again discards every earlier
     * registration and registers them all afresh.
     */
    @Override
    public void initInHandler() {
        KitLog.info(TAG, "init start");
        consumers = new SwitchConsumer<>();
        initNorthInterfaceCommands();
        initModuleMessages();
    }

    /**
     * Registers the north-interface commands. Each lambda either calls an ability directly on this
     * handler thread or re-sends the whole incoming message, as the body, to another module under
     * a new type.
     */
    private void initNorthInterfaceCommands() {
        consumers.addCommand(106001, this::processStartPlatformModules);
        consumers.addCommand(106002, this::processReleasePlatform);
        consumers.addCommand(206022, this::processRenewSession);
        consumers.addCommand(106009, this::processStopBusiness);
        // Passes isClear true, so startAcquisition also sends 108025 to the intention executor.
        // The module-driven starts registered in initModuleMessages pass false.
        consumers.addCommand(206020, msg -> startAcquisition("startRecognize", msg, true));
        consumers.addCommand(206028, msg -> send(PlatformModule.DATA_ACQUISITION, 208008, msg));
        // The types 108004 and 108018 are also used by the module messages 102004, 205006 and
        // 205009, so those paths reach data acquisition in the same form.
        consumers.addCommand(106003, msg -> send(PlatformModule.DATA_ACQUISITION, 108004, msg));
        consumers.addCommand(106004, msg -> send(PlatformModule.DATA_ACQUISITION, 108018, msg));
        // When getBody yields an empty Optional, ifPresent skips the call and no reply is sent.
        // Every getBody(...).ifPresent handler here behaves this way.
        consumers.addCommand(206021, msg -> msg.getBody(Intent.class)
                .ifPresent(intent -> ModuleInstanceFactory.Ability.recognize().updateSwitch(intent)));
        consumers.addCommand(106010, this::processUpdateVoiceContext);
        consumers.addCommand(106014, msg -> msg.getBody(IntentCallbackHolder.class).ifPresent(holder ->
                ModuleInstanceFactory.Ability.operation().postMessage(holder.getIntent(), holder.getCallback())));
        consumers.addCommand(106015, msg -> msg.getBody(Intent.class)
                .ifPresent(intent -> ModuleInstanceFactory.Ability.recognize().initRecognizeEngine(intent)));
        consumers.addCommand(106011, this::processReleaseRecognizeEngine);
        consumers.addCommand(106021, msg -> msg.getBody(Intent.class)
                .ifPresent(intent -> ModuleInstanceFactory.Ability.tts().initTtsEngine(intent)));
        consumers.addCommand(106012, this::processReleaseTtsEngine);
        consumers.addCommand(206023, this::processIsSpeaking);
        consumers.addCommand(206029, this::processIsTtsToneEngineExist);
        consumers.addCommand(206030, msg -> msg.getBody(Intent.class).ifPresent(intent ->
                ModuleInstanceFactory.Ability.tts().downloadTtsToneEngine(intent.getIntArrayExtra("toneColor"))));
        // speak may change this intent in place by adding an utteranceId when it has none.
        consumers.addCommand(206024, msg -> msg.getBody(Intent.class).ifPresent(intent -> speak(intent, null)));
        consumers.addCommand(206025, msg -> ModuleInstanceFactory.Ability.tts().stopSpeak());
        consumers.addCommand(206026, msg -> ModuleInstanceFactory.Ability.tts().cancelSpeak());
        // A missing Bundle body is replaced by an empty Bundle, so initVisible and
        // getVisibleFullInfo never receive null.
        consumers.addCommand(106020, msg -> ModuleInstanceFactory.Ability.visible()
                .initVisible(msg.getBody(Bundle.class).orElse(new Bundle())));
        consumers.addCommand(106018, msg -> ModuleInstanceFactory.Ability.visible().startVisible());
        consumers.addCommand(106019, msg -> ModuleInstanceFactory.Ability.visible().stopVisible());
        consumers.addCommand(106022, msg -> ModuleInstanceFactory.Ability.visible().releaseVisible());
        consumers.addCommand(106023, msg -> ModuleInstanceFactory.Ability.visible()
                .getVisibleFullInfo(msg.getBody(Bundle.class).orElse(new Bundle())));
    }

    /**
     * Registers how status messages from the modules are handled: flow-state switches, error
     * reports, and forwards to the north interface, the commander or data acquisition.
     */
    private void initModuleMessages() {
        // 数据采集
        consumers.addCommand(101001, msg -> switchTo(BusinessFlowState.DATA_ACQUISITION, msg));
        consumers.addCommand(101006, msg -> sendToNorthAndCommander(108010, msg));
        consumers.addCommand(101007, msg -> send(PlatformModule.NORTH_INTERFACE, 108011, msg));
        consumers.addCommand(101011, msg -> switchTo(BusinessFlowState.READYING, msg));
        // The four acquisition error types here and 108001 below share one path: the flow returns
        // to READYING and an ErrorInfo is sent to the north interface.
        consumers.addCommand(101002, this::processRequestError);
        consumers.addCommand(101003, this::processRequestError);
        consumers.addCommand(101004, this::processRequestError);
        consumers.addCommand(101010, this::processRequestError);
        // Full duplex only: the answer of data acquisition decides whether a new flow is created
        // before recording goes on.
        consumers.addCommand(201001, this::processJudgeUpdateInteractionIdResult);
        // 数据处理
        consumers.addCommand(102001, msg -> switchTo(BusinessFlowState.DATA_PROCESS, msg));
        consumers.addCommand(102002, msg -> sendToNorthAndCommander(108003, msg));
        consumers.addCommand(102003, msg -> send(PlatformModule.DATA_ACQUISITION, 108017, msg));
        consumers.addCommand(102004, msg -> send(PlatformModule.DATA_ACQUISITION, 108004, msg));
        consumers.addCommand(102008, msg -> send(PlatformModule.DATA_ACQUISITION, 108023, msg));
        consumers.addCommand(102009, msg -> send(PlatformModule.DATA_ACQUISITION, 108024, msg));
        consumers.addCommand(108001, this::processRequestError);
        // 意图理解、处理、执行
        consumers.addCommand(103001, msg -> switchTo(BusinessFlowState.INTENTION_UNDERSTAND, msg));
        consumers.addCommand(304106, msg -> switchTo(BusinessFlowState.INTENTION_HANDLE, msg));
        consumers.addCommand(105001, this::processBusinessFinished);
        // Only records the message's interaction as active in the flow state and replies to no
        // module.
        consumers.addCommand(205010, msg -> FrameworkBus.flowState().addActiveInteraction(InteractionIdInfo.build(msg)));
        // Module-driven recognition starts pass isClear false, so the intention executor is not
        // sent 108025.
        consumers.addCommand(205001, msg -> startAcquisition("startRecognize", msg, false));
        consumers.addCommand(205002, msg -> startAcquisition("startRecognize", msg, false));
        consumers.addCommand(205006, msg -> send(PlatformModule.DATA_ACQUISITION, 108018, msg));
        consumers.addCommand(205009, msg -> send(PlatformModule.DATA_ACQUISITION, 108018, msg));
        consumers.addCommand(105012, this::processUpdateVoiceContext);
        // Sends the message back to the intention handler under 106013, with the original message
        // as the body.
        consumers.addCommand(105019, msg -> send(PlatformModule.INTENTION_HANDLER, 106013, msg));
        consumers.addCommand(105020, this::processResendNlu);
        // Same action as the north-interface speak command 206024, but triggered by a module
        // message.
        consumers.addCommand(105018, msg -> msg.getBody(Intent.class).ifPresent(intent -> speak(intent, null)));
        // 语音服务（决策服务播报）
        consumers.addCommand(210002, this::processServiceInitTts);
        consumers.addCommand(210003, this::processServiceSpeak);
        consumers.addCommand(210004, msg -> msg.getBody(DsEventCallerAppinfo.class)
                .ifPresent(appinfo -> ModuleInstanceFactory.Ability.tts().stopSpeak(appinfo)));
    }

    /**
     * A null message is dropped with a warning. A type with no registered handler is dropped and
     * logged only at debug level.
     */
    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "AssistantController processMessage msg is null");
            return;
        }
        if (!consumers.process(String.valueOf(msg.getType()), msg)) {
            KitLog.debug(TAG, "no need to process " + msg.getType());
        }
    }

    /**
     * The receiver gets a new message from SELF whose body is the whole original message, so its
     * header and body travel along unchanged.
     */
    private void send(PlatformModule receiver, int type, AssistantMessage<?> msg) {
        FrameworkBus.msg().sendMsg(SELF, receiver, type, msg);
    }

    /**
     * Posts the same type and wrapped message twice: first to the north interface, then to the
     * commander.
     */
    private void sendToNorthAndCommander(int type, AssistantMessage<?> msg) {
        send(PlatformModule.NORTH_INTERFACE, type, msg);
        send(PlatformModule.ASSISTANT_COMMANDER, type, msg);
    }

    /**
     * Only the header of the message is passed to the flow-state switch; the body is not used.
     */
    private void switchTo(BusinessFlowState state, AssistantMessage<?> msg) {
        FrameworkBus.flowState().switchTo(state, msg.getHeader());
    }

    /**
     * Starts the platform modules; the north interface then creates the SDK (108002).
     */
    private void processStartPlatformModules(AssistantMessage<?> msg) {
        // A missing or empty sessionId keeps the current session id; only a non-empty value
        // replaces it.
        msg.getBody(Intent.class).map(intent -> intent.getStringExtra("sessionId"))
                .filter(sessionId -> !TextUtils.isEmpty(sessionId))
                .ifPresent(sessionId -> BusinessFlowId.getInstance().setSessionId(sessionId));
        // startAll runs before 108002 is posted, so the north interface is told only after it
        // returns.
        CommanderSessionManager.getInstance().startAll();
        FrameworkBus.msg().sendMsg(SELF, PlatformModule.NORTH_INTERFACE, 108002);
    }

    /**
     * Cleans up every session and then clears the SDK-created flag. Nothing is sent on the bus.
     */
    private void processReleasePlatform(AssistantMessage<?> msg) {
        CommanderSessionManager.getInstance().cleanupAll();
        ModuleInstanceFactory.State.platformState().setSdkCreated(false);
    }

    private void processRenewSession(AssistantMessage<?> msg) {
        // Unlike processStartPlatformModules, a missing or empty sessionId still renews the
        // session, using a fresh UUID. For example, an Intent with sessionId "" gets a new UUID as
        // its session id.
        String sessionId = msg.getBody(Intent.class).map(intent -> intent.getStringExtra("sessionId"))
                .filter(id -> !TextUtils.isEmpty(id)).orElse(UuidUtils.getUuid());
        BusinessFlowId.getInstance().setSessionId(sessionId);
        FrameworkBus.flowState().clearActiveInteraction();
    }

    /**
     * A new flow of the business: the message gets the ids of a new interaction, and the
     * acquisition starts with its intent.
     */
    private void startAcquisition(String createBy, AssistantMessage<?> msg, boolean isClear) {
        // Clears the aborting flag that processStopBusiness raises, and does so before the new
        // flow is created.
        FrameworkBus.flowFlag().setBusinessAborting(false);
        BusinessFlowUtil.createNewFlow(createBy, msg, isClear);
        // Not a full-duplex interaction: the flow state, the voice ball and the acquisition read it so.
        FullDuplex.stateManager().switchTo(InteractionIdInfo.build(msg), FullDuplex.State.NONE);
        // A recognition started while a speech may be interrupted (START_RECORD with the speech's
        // interrupt info): the new interaction keeps the info, so the speech goes on meanwhile.
        msg.getBody(Intent.class)
                .map(intent -> (InterruptTtsInfo) intent.getParcelableExtra(RecognizerIntent.EXT_INTERRUPT_INFO))
                .ifPresent(info -> FrameworkBus.flowState().saveInterruptInfo(InteractionIdInfo.build(msg), info));
        if (isClear) {
            // The executor may still run a set of an earlier interaction: it marks it active again.
            FrameworkBus.msg().sendMsg(SELF, PlatformModule.INTENTION_EXECUTOR, 108025);
        }
        // Data acquisition is started last. The flow ids, the full-duplex state and any interrupt
        // info are already set when this message is posted.
        send(PlatformModule.DATA_ACQUISITION, 208001, msg);
    }

    /**
     * Full duplex: the acquisition tells whether the running recording goes on in the current
     * interaction or opens a new one.
     */
    private void processJudgeUpdateInteractionIdResult(AssistantMessage<?> msg) {
        // A missing body or a missing extra both default to true, which creates a new flow. Only
        // an explicit false keeps the running interaction; for example,
        // fullduplex_need_update_id=false skips createNewFlow.
        boolean isNeedUpdateId = msg.getBody(Intent.class)
                .map(intent -> intent.getBooleanExtra("fullduplex_need_update_id", true)).orElse(true);
        if (isNeedUpdateId) {
            FrameworkBus.flowFlag().setBusinessAborting(false);
            BusinessFlowUtil.createNewFlow("fullDuplexRecognize", msg, false);
        }
        // Data acquisition is told to go on in both cases, with or without a new flow.
        send(PlatformModule.DATA_ACQUISITION, 208001, msg);
    }

    private void processStopBusiness(AssistantMessage<?> msg) {
        // Raises the aborting flag and cancels speech first. It then sends 108005 to acquisition,
        // processing, handler and executor in that order, and returns the flow to READYING only at
        // the end.
        FrameworkBus.flowFlag().setBusinessAborting(true);
        ModuleInstanceFactory.Ability.tts().cancelSpeak();
        send(PlatformModule.DATA_ACQUISITION, 108005, msg);
        send(PlatformModule.DATA_PROCESS, 108005, msg);
        send(PlatformModule.INTENTION_HANDLER, 108005, msg);
        send(PlatformModule.INTENTION_EXECUTOR, 108005, msg);
        switchTo(BusinessFlowState.READYING, msg);
    }

    private void processBusinessFinished(AssistantMessage<?> msg) {
        // The flow state is switched before 208003 is posted to the north interface.
        switchTo(BusinessFlowState.READYING, msg);
        send(PlatformModule.NORTH_INTERFACE, 208003, msg);
    }

    /**
     * An error of the recognition goes to the app as a request error; the flow is ready again.
     */
    private void processRequestError(AssistantMessage<?> msg) {
        switchTo(BusinessFlowState.READYING, msg);
        // Uses the ErrorInfo from the body when there is one. Otherwise it builds one from the
        // message type: a bare 101003 becomes ErrorInfo(101003, "request error").
        FrameworkBus.msg().sendMsg(SELF, PlatformModule.NORTH_INTERFACE, 108012,
                msg.getBody(ErrorInfo.class).orElse(new ErrorInfo(msg.getType(), "request error")));
    }

    /**
     * Both the north-interface command and the module message 105012 arrive here. Data acquisition
     * and the commander each get the update under 208004.
     */
    private void processUpdateVoiceContext(AssistantMessage<?> msg) {
        send(PlatformModule.DATA_ACQUISITION, 208004, msg);
        send(PlatformModule.ASSISTANT_COMMANDER, 208004, msg);
    }

    /**
     * Creates a new flow as a recognition does, but leaves the aborting flag and the full-duplex
     * state alone. It then asks data acquisition to resend under 208009.
     */
    private void processResendNlu(AssistantMessage<?> msg) {
        BusinessFlowUtil.createNewFlow("ResendNlu", msg, false);
        send(PlatformModule.DATA_ACQUISITION, 208009, msg);
    }

    private void processReleaseRecognizeEngine(AssistantMessage<?> msg) {
        // The init flag is cleared unconditionally once destroyEngine returns.
        ModuleInstanceFactory.Ability.recognize().destroyEngine();
        ModuleInstanceFactory.State.platformState().setRecognizeEngineInit(false);
    }

    private void processReleaseTtsEngine(AssistantMessage<?> msg) {
        // A missing Intent body becomes an empty Intent, so destroyEngine never receives null.
        ModuleInstanceFactory.Ability.tts().destroyEngine(msg.getBody(Intent.class).orElse(new Intent()));
        ModuleInstanceFactory.State.platformState().setTtsEngineInit(false);
    }

    /**
     * countDown comes after set, so a thread awaiting the latch reads the new answer. Without a
     * LatchFlagHolder body the latch is never counted down here.
     */
    private void processIsSpeaking(AssistantMessage<?> msg) {
        msg.getBody(LatchFlagHolder.class).ifPresent(holder -> {
            holder.getFlag().set(ModuleInstanceFactory.Ability.tts().isSpeaking());
            holder.getLatch().countDown();
        });
    }

    /**
     * Same latch pattern as processIsSpeaking, with the holder's code passed as the argument of
     * the tone-engine query.
     */
    private void processIsTtsToneEngineExist(AssistantMessage<?> msg) {
        msg.getBody(LatchFlagCodeHolder.class).ifPresent(holder -> {
            holder.getFlag().set(ModuleInstanceFactory.Ability.tts().isTtsToneEngineExist(holder.getCode()));
            holder.getLatch().countDown();
        });
    }

    /**
     * Speaks the "textContent" of the intent, under its utterance id or a new one.
     *
     * @param intent speak parameters
     * @param caller the app that the decision service speaks for, null for the platform's own TTS
     */
    private void speak(Intent intent, DsEventCallerAppinfo caller) {
        // A missing or empty id is replaced by a new UUID and written back into the intent. Later
        // readers of the same intent then see the id that textToSpeak was given.
        String utteranceId = intent.getStringExtra("utteranceId");
        if (TextUtils.isEmpty(utteranceId)) {
            utteranceId = UuidUtils.getUuid();
            intent.putExtra("utteranceId", utteranceId);
        }
        ModuleInstanceFactory.Ability.tts().textToSpeak(intent.getStringExtra("textContent"), utteranceId, intent,
                caller);
    }

    private void processServiceInitTts(AssistantMessage<?> msg) {
        // getDsEventCallerAppinfo is dereferenced without a check, so a DsEventTtsInfo without
        // caller info throws here. The callback is built from the app's package name and instance
        // id and passed along with its task name.
        msg.getBody(DsEventTtsInfo.class).ifPresent(info -> {
            DsEventCallerAppinfo appinfo = info.getDsEventCallerAppinfo();
            ModuleInstanceFactory.Ability.tts().registerCallback(
                    new TtsCallbackToDecision(appinfo.getPackageName(), appinfo.getInstanceId()),
                    appinfo.getTaskName(), appinfo);
            ModuleInstanceFactory.Ability.tts().initTtsEngine(info.getIntent(), appinfo);
        });
    }

    private void processServiceSpeak(AssistantMessage<?> msg) {
        // Here speak always gets the decision service's caller app, never the null that the
        // platform's own speak commands pass.
        msg.getBody(DsEventTtsInfo.class).ifPresent(info -> speak(info.getIntent(), info.getDsEventCallerAppinfo()));
    }
}
