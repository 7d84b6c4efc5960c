/*
 * Acts as the platform's north-facing hub: it takes bus messages from the engines and modules and
 * hands them to the listeners held by the SDK object in mKitSdk, and it turns SDK commands back
 * into bus messages through CommanderCallBack. initInHandler fills three dispatch tables.
 * processMessage first drops messages through isNeedInterrupt, then tries the table of handlers
 * that take no arguments, then the single-argument table. TTS messages carry a Bundle whose
 * callbackMethod string picks an entry in the two-argument table. mKitSdk exists only after the
 * SDK-init command has been handled, and most handlers dereference it directly, so they rely on
 * that command arriving first.
 */
package com.huawei.hiassistant.platform.framework.northinterface;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.messagebus.SwitchBiConsumer;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.framework.commander.core.CommanderSessionManager;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;
import com.huawei.hiassistant.platform.framework.service.VoiceKitServiceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 集线器，接收引擎和各模块消息
public class NorthInterface extends HandlerThreadModule {
    /**
     * Used as the log tag and passed to the base module constructor.
     */
    public static final String TAG = "NorthInterface";

    /**
     * Null until processCommandSdkInitComplete builds it, and replaced each time that command
     * arrives; every listener lookup in this class goes through it.
     */
    public VoiceKitSdkImpl mKitSdk; // SDK实体类
    /**
     * Handlers that ignore the message body, looked up by the decimal string of the message type;
     * filled in initProcessMsg.
     */
    public SwitchCommand commands; // 任务(无入参)集
    /**
     * Handlers that receive the whole message, tried only when no entry in commands handled the
     * type.
     */
    public SwitchConsumer<AssistantMessage<?>> consumers; // 任务(单参)集
    /**
     * TTS handlers keyed by the callbackMethod name found in the TTS Bundle, each given that
     * Bundle and the per-client TTS listener.
     */
    public SwitchBiConsumer<Bundle, BaseTtsListener> biConsumers; // 任务(双参)集
    /**
     * Types that isNeedInterrupt drops while the interaction carries interrupt info, unless the
     * SDK config asks to show ASR during an interrupt; this covers the intermediate result 302101
     * and the speech and record start/end commands.
     */
    public static final List<Integer> INTERRUPT_NORTH_MESSAGES = Arrays.asList(208002, 302101, 102005, 102006,
            108010, 108011, 101008, 101009, 101012);

    public NorthInterface() {
        super(TAG);
    }

    // 将北向指令码转换为平台消息并发送到对应模块
    private static class CommanderCallBack implements NorthInterfaceCallBack {
        /**
         * Maps each SDK command to the bus message code sent for it; a command not in the map,
         * other than UPDATE_EVENT, is sent with code 0.
         */
        public Map<CommanderCode, Integer> messageCodes;

        public CommanderCallBack() {
            initMessageCodes();
        }

        private void initMessageCodes() {
            messageCodes = new HashMap<>();
            messageCodes.put(CommanderCode.RENEW_SESSION, 206022);
            messageCodes.put(CommanderCode.STOP_BUSINESS, 106009);
            messageCodes.put(CommanderCode.RELEASE_PLATFORM, 106002);
            messageCodes.put(CommanderCode.RELEASE_RECOGNIZE_ENGINE, 106011);
            messageCodes.put(CommanderCode.RELEASE_TTS_ENGINE, 106012);
            messageCodes.put(CommanderCode.START_RECOGNIZE, 206020);
            messageCodes.put(CommanderCode.CANCEL_RECOGNIZE, 106004);
            messageCodes.put(CommanderCode.STOP_RECOGNIZE, 106003);
            messageCodes.put(CommanderCode.UPDATE_SWITCH, 206021);
            messageCodes.put(CommanderCode.UPDATE_VOICE_CONTEXT, 106010);
            messageCodes.put(CommanderCode.POST_MESSAGE, 106014);
            messageCodes.put(CommanderCode.INIT_RECOGNIZE_ENGINE, 106015);
            messageCodes.put(CommanderCode.IS_SPEAKING, 206023);
            messageCodes.put(CommanderCode.IS_TTS_TONE_ENGINE_EXIST, 206029);
            messageCodes.put(CommanderCode.DOWNLOAD_TTS_TONE_ENGINE, 206030);
            messageCodes.put(CommanderCode.TEXT_TO_SPEAK, 206024);
            messageCodes.put(CommanderCode.STOP_SPEAK, 206025);
            messageCodes.put(CommanderCode.CANCEL_SPEAK, 206026);
            messageCodes.put(CommanderCode.PREPARE_HTTPS_CONNECT, 106016);
            messageCodes.put(CommanderCode.START_FULLDUPLEX_RECOGNIZE, 206028);
            messageCodes.put(CommanderCode.INIT_VISIBLE, 106020);
            messageCodes.put(CommanderCode.START_VISIBLE, 106018);
            messageCodes.put(CommanderCode.STOP_VISIBLE, 106019);
            messageCodes.put(CommanderCode.RELEASE_VISIBLE, 106022);
            messageCodes.put(CommanderCode.VISIBLE_FULL_INFO, 106023);
            messageCodes.put(CommanderCode.INIT_TTS_ENGINE, 106021);
        }

        /**
         * Every command is sent twice with the same code and content: once to the target module
         * and once to ASSISTANT_COMMANDER. For example, STOP_RECOGNIZE goes out as 106003 to
         * ASSISTANT_CONTROLLER and to ASSISTANT_COMMANDER. UPDATE_EVENT is special-cased to
         * INTENTION_HANDLER with 106013, plus the same copy to ASSISTANT_COMMANDER.
         */
        @Override
        public void onCommander(CommanderCode code, Object content) {
            PlatformModule targetModule = PlatformModule.ASSISTANT_CONTROLLER;
            int targetWhat = 0;

            if (code == CommanderCode.UPDATE_EVENT) {
                targetModule = PlatformModule.INTENTION_HANDLER;
                targetWhat = 106013;
            } else if (messageCodes != null && messageCodes.containsKey(code)) {
                // The containsKey check means get never returns null here, so unboxing into the
                // int is sound for every mapped code.
                targetWhat = messageCodes.get(code);
            }

            FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, targetModule, targetWhat, content);
            FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.ASSISTANT_COMMANDER,
                    targetWhat, content);
        }

        /**
         * Only WRITE_AUDIO is forwarded, to DATA_ACQUISITION as 306105; every other code is
         * dropped without a message.
         */
        @Override
        public void onDataAcquisition(DataAcquisitionCode code, Object content) {
            switch (code) {
                case WRITE_AUDIO:
                    FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.DATA_ACQUISITION,
                            306105, content);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onIntentionExecutor(IntentionExecutorCode code, Object content) {
            switch (code) {
                case SUBMIT_INTENTION_ACTION:
                    FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE,
                            PlatformModule.INTENTION_EXECUTOR, 306101, content);
                    break;
                default:
                    break;
            }
        }

        /**
         * Both handled codes go to INTENTION_HANDLER and differ only in the message type, 306102
         * or 306106; other codes are ignored.
         */
        @Override
        public void onIntentionHandler(IntentionHandlerCode code, Object content) {
            switch (code) {
                case INTENT_FOR_SDK:
                    FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE,
                            PlatformModule.INTENTION_HANDLER, 306102, content);
                    break;
                case EVENT_FOR_OTHERS:
                    FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.INTENTION_HANDLER,
                            306106, content);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * processMessage dereferences commands and consumers, so these tables have to be built before
     * any message is processed.
     */
    @Override
    public void initInHandler() {
        initProcessMsg();
        initProcessTtsMsg();
    }

    private void initProcessMsg() {
        commands = new SwitchCommand();
        // Codes 102005, 102006, 108010, 108011, 101008, 101009 and 101012 are also in
        // INTERRUPT_NORTH_MESSAGES and never reach their handler while the interaction is
        // interrupted.
        commands.addCommand(108002, this::processCommandSdkInitComplete);
        commands.addCommand(108003, this::processCommandRecognizeInitSuccess);
        commands.addCommand(102005, this::processCommandSpeechStart);
        commands.addCommand(102006, this::processCommandSpeechEnd);
        commands.addCommand(108010, this::processCommandStartRecord);
        commands.addCommand(108011, this::processCommandStopRecord);
        commands.addCommand(101008, this::processCommandOnRecordStart);
        commands.addCommand(101009, this::processCommandOnRecordEnd);
        commands.addCommand(101012, this::processCommandNorthInterfaceCanceled);
        commands.addCommand(208003, this::processCommandBusinessFinished);
        commands.addCommand(108021, this::processCommandVisibleStartSuccess);
        commands.addCommand(108022, this::processCommandVisibleStopSuccess);
        commands.addCommand(108019, this::processCommandVisibleInitSuccess);

        // Bus中的Message
        consumers = new SwitchConsumer<>();
        // These types share one handler that passes the body on to the UI listener only when it is
        // a VoiceKitMessage.
        consumers.addCommand(208005, this::processCommandCallBackToUi);
        consumers.addCommand(208002, this::processCommandCallBackToUi);
        consumers.addCommand(205005, this::processCommandCallBackToUi);
        consumers.addCommand(202001, this::processCommandCallBackToUi);
        consumers.addCommand(208007, this::processCommandCallBackToUi);
        consumers.addCommand(208011, this::processCommandCallBackToUi);
        consumers.addCommand(107010, this::processCommandCallBackToUi);
        // The intermediate result is both turned into a partial result for the recognize listener
        // and passed raw to the UI listener.
        consumers.addCommand(302101, this::processCommandIntermediateResult);
        // Both TTS codes carry a Bundle whose clientId and callbackMethod pick the listener and
        // the handler in biConsumers.
        consumers.addCommand(107009, this::processCommandAbilityConnectorTts);
        consumers.addCommand(107020, this::processCommandAbilityConnectorTts);
        consumers.addCommand(107013, this::processCommandAbilityConnectorWakeUp);
        consumers.addCommand(304102, this::processCommandResultToNorth);
        // Two error codes share processOnError, which reports only ErrorInfo bodies.
        consumers.addCommand(107012, this::processCommandOnError);
        consumers.addCommand(108012, this::processCommandOnError);
        consumers.addCommand(102007, this::processCommandUploadWakeUpResult);
        consumers.addCommand(108020, this::processCommandVisibleInitFailed);
        consumers.addCommand(108026, this::processCommandVisibleFullInfoSuccess);
    }

    private void initProcessTtsMsg() {
        // TTS回调
        biConsumers = new SwitchBiConsumer<>();
        // Keys must match the callbackMethod strings sent by the TTS side exactly; a Bundle with
        // an empty callbackMethod never reaches this table.
        biConsumers.addCommand("onInit", this::processTtsInit);
        biConsumers.addCommand("onTtsStart", this::processTtsStart);
        biConsumers.addCommand("onTtsProgressChanged", this::processTtsProgressChanged);
        biConsumers.addCommand("onTtsDataProgress", this::processTtsDataProgress);
        biConsumers.addCommand("onTtsDataFinish", this::processTtsDataFinish);
        biConsumers.addCommand("onTtsFinish", this::processTtsFinish);
        biConsumers.addCommand("onTtsError", this::processTtsError);
        biConsumers.addCommand("onDownloadTtsToneEngine", this::processDownloadTtsToneEngine);
        biConsumers.addCommand("onPhonemeProgress", this::processPhonemeProgress);
        biConsumers.addCommand("onPhonemeFinish", this::processPhonemeFinish);
    }

    /**
     * Null messages are ignored. Types 302101, 205005 and 107009 skip the info log because they
     * arrive often. Interrupt filtering runs before either table is tried.
     */
    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }

        int what = msg.getType();
        // 高频消息不打印日志
        if (what != 302101 && what != 205005 && what != 107009) {
            KitLog.info(TAG, "handMsg: what->" + what + " name->" + MessageSparse.getName(what));
        }

        if (isNeedInterrupt(msg)) {
            return;
        }

        // When the no-argument table handles the type, the single-argument table is not consulted.
        if (commands.process(String.valueOf(what))) {
            return;
        }
        consumers.process(String.valueOf(what), msg);
    }

    /**
     * Builds a new SDK object with a fresh CommanderCallBack, records that the SDK exists, and
     * notifies the session listener. A creation report with "0" is sent only when such a listener
     * is present. The count-down release runs whether or not a listener exists.
     */
    private void processCommandSdkInitComplete() {
        mKitSdk = new VoiceKitSdkImpl(new CommanderCallBack());
        ModuleInstanceFactory.State.platformState().setSdkCreated(true); // 记录SDK实体类已创建
        if (CommanderSessionManager.getInstance().getListener() != null) {
            CommanderSessionManager.getInstance().getListener().onInit(mKitSdk);
            OperationReportUtils.getInstance().reportVoiceKitCreate("0");
        }
        VoiceKitSdk.releaseCountDown();
    }

    /**
     * Marks the recognize engine ready. The same AI-engine check follows TTS init in
     * processTtsInit, so the service-manager notification can come from either init path.
     */
    private void processCommandRecognizeInitSuccess() {
        mKitSdk.getRecognizeListener().onInit();
        ModuleInstanceFactory.State.platformState().setRecognizeEngineInit(true);
        if (ModuleInstanceFactory.State.platformState().isAiEngineInit()) {
            VoiceKitServiceManager.getInstance().onAiEngineInit();
        }
    }

    private void processTtsInit(Bundle message, BaseTtsListener baseTtsListener) {
        baseTtsListener.onInit();
        ModuleInstanceFactory.State.platformState().setTtsEngineInit(true);
        if (ModuleInstanceFactory.State.platformState().isAiEngineInit()) {
            VoiceKitServiceManager.getInstance().onAiEngineInit();
        }
    }

    /**
     * Calls both onTtsStart overloads in order: first with the bare utterance id, then with an
     * Intent carrying the id and the tone colour. The tone colour falls back to
     * Constants.Tts.DEFAULT_TONE_COLOR when the Bundle lacks it.
     */
    private void processTtsStart(Bundle message, BaseTtsListener baseTtsListener) {
        String utteranceId = message.getString("utteranceId", "");
        baseTtsListener.onTtsStart(utteranceId);
        Intent intent = new Intent();
        intent.putExtra("toneColor", message.getInt("toneColor", Constants.Tts.DEFAULT_TONE_COLOR));
        intent.putExtra("utteranceId", utteranceId);
        baseTtsListener.onTtsStart(intent);
    }

    private void processTtsProgressChanged(Bundle message, BaseTtsListener baseTtsListener) {
        baseTtsListener.onTtsProgressChanged(message.getString("utteranceId", ""), message.getInt("progress", 0));
    }

    /**
     * A missing audioData yields null and a missing mimeType yields 0, as Bundle getters do for
     * absent keys.
     */
    private void processTtsDataProgress(Bundle message, BaseTtsListener baseTtsListener) {
        baseTtsListener.onTtsDataProgress(message.getString("utteranceId", ""),
                message.getByteArray("audioData"), message.getInt("mimeType"));
    }

    private void processTtsDataFinish(Bundle message, BaseTtsListener baseTtsListener) {
        baseTtsListener.onTtsDataFinish(message.getString("utteranceId", ""));
    }

    private void processTtsFinish(Bundle message, BaseTtsListener baseTtsListener) {
        baseTtsListener.onTtsComplete(message.getString("utteranceId", ""));
    }

    /**
     * The listener is always told first. Only errorCode 1 additionally triggers engine-died
     * handling; for example, errorCode 1 leads to onTtsError and then onEngineServiceDied, while a
     * missing code reads as 0 and stops after onTtsError.
     */
    private void processTtsError(Bundle message, BaseTtsListener baseTtsListener) {
        String utteranceId = message.getString("utteranceId", "");
        int errorCode = message.getInt("errorCode");
        baseTtsListener.onTtsError(errorCode, message.getString("errorMsg"), utteranceId);
        if (errorCode == 1) {
            VoiceKitServiceManager.getInstance().onEngineServiceDied();
        }
    }

    /**
     * data and extend are passed as null when absent, since no defaults are given for them.
     */
    private void processPhonemeProgress(Bundle message, BaseTtsListener baseTtsListener) {
        baseTtsListener.onPhonemeProgress(message.getString("utteranceId", ""), message.getString("data"),
                message.getInt("type"), message.getString("extend"));
    }

    private void processPhonemeFinish(Bundle message, BaseTtsListener baseTtsListener) {
        baseTtsListener.onPhonemeFinish(message.getString("utteranceId", ""), message.getString("extend"));
    }

    /**
     * The download outcome is reported through errorCode and errorMsg, with errorCode 0 when the
     * key is absent.
     */
    private void processDownloadTtsToneEngine(Bundle message, BaseTtsListener baseTtsListener) {
        baseTtsListener.onDownloadTtsToneEngine(message.getInt("errorCode"), message.getString("errorMsg"));
    }

    /**
     * Forwards straight to the recognize listener; like the record handlers below, it is skipped
     * during an interrupted interaction because its code is in INTERRUPT_NORTH_MESSAGES.
     */
    private void processCommandSpeechStart() {
        mKitSdk.getRecognizeListener().onSpeechStart();
    }

    private void processCommandSpeechEnd() {
        mKitSdk.getRecognizeListener().onSpeechEnd();
    }

    private void processCommandStartRecord() {
        mKitSdk.getRecognizeListener().startRecord();
    }

    private void processCommandStopRecord() {
        mKitSdk.getRecognizeListener().stopRecord();
    }

    private void processCommandOnRecordStart() {
        mKitSdk.getRecognizeListener().onRecordStart();
    }

    private void processCommandOnRecordEnd() {
        mKitSdk.getRecognizeListener().onRecordEnd();
    }

    /**
     * Code 101012 is in the interrupt list, so onCancel is not delivered while interrupt info
     * exists for the interaction and ASR display during interrupt is off.
     */
    private void processCommandNorthInterfaceCanceled() {
        mKitSdk.getRecognizeListener().onCancel();
    }

    /**
     * Tells the UI listener that the flow is back in the READYING state, through a SYS_FLOW_STATE
     * UI message whose content is that state's value; nothing is sent when no UI listener is
     * registered.
     */
    private void processCommandBusinessFinished() {
        UiPayload payload = new UiPayload();
        payload.setContent(BusinessFlowState.READYING.getBusinessFlowState());
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.SYS_FLOW_STATE, payload);
        if (mKitSdk.getUiListener() != null) {
            mKitSdk.getUiListener().onReceive(message);
        }
    }

    /**
     * The partial result goes to the recognize listener before the raw message reaches the UI
     * listener.
     */
    private void processCommandIntermediateResult(AssistantMessage<?> msg) {
        processIntermediateMessage(msg);
        callBackToUi(msg);
    }

    private void processCommandCallBackToUi(AssistantMessage<?> msg) {
        callBackToUi(msg);
    }

    private void processCommandAbilityConnectorTts(AssistantMessage<?> msg) {
        processTtsMessage(msg);
    }

    private void processCommandAbilityConnectorWakeUp(AssistantMessage<?> msg) {
        processWakeupMessage(msg);
    }

    /**
     * When getBody yields no VoiceKitMessage, an empty new VoiceKitMessage is passed so onResult
     * always receives an object.
     */
    private void processCommandResultToNorth(AssistantMessage<?> msg) {
        mKitSdk.getRecognizeListener().onResult(
                msg.getBody(VoiceKitMessage.class).orElse(new VoiceKitMessage()));
    }

    private void processCommandOnError(AssistantMessage<?> msg) {
        processOnError(msg);
    }

    private void processCommandUploadWakeUpResult(AssistantMessage<?> msg) {
        // Falls back to 1 when the body yields no Integer.
        mKitSdk.getRecognizeListener().onUploadWakeupResult(msg.getBody(Integer.class).orElse(1));
    }

    /**
     * Only ErrorInfo bodies are reported; any other body is silently ignored.
     */
    private void processCommandVisibleInitFailed(AssistantMessage<?> msg) {
        if (mKitSdk.getVisibleListener() == null) {
            return;
        }
        if (msg.getBody() instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) msg.getBody();
            mKitSdk.getVisibleListener().onError(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
        }
    }

    /**
     * Only String bodies are logged and delivered; other body types are dropped.
     */
    private void processCommandVisibleFullInfoSuccess(AssistantMessage<?> msg) {
        if (mKitSdk.getVisibleListener() == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (msg.getBody() instanceof String) {
            String result = (String) msg.getBody();
            KitLog.info(TAG, "processCommandVisibleFullInfoSuccess: " + result);
            mKitSdk.getVisibleListener().onGetVisibleFullInfo(result);
        }
    }

    /**
     * The start, stop and init notifications are all no-ops when no visible listener is
     * registered.
     */
    private void processCommandVisibleStartSuccess() {
        if (mKitSdk.getVisibleListener() == null) {
            return;
        }
        mKitSdk.getVisibleListener().onStart();
    }

    private void processCommandVisibleStopSuccess() {
        if (mKitSdk.getVisibleListener() == null) {
            return;
        }
        mKitSdk.getVisibleListener().onStop();
    }

    private void processCommandVisibleInitSuccess() {
        if (mKitSdk.getVisibleListener() == null) {
            return;
        }
        mKitSdk.getVisibleListener().onInit();
    }

    /**
     * The clientId in the Bundle selects which TTS listener receives the callback, with a missing
     * clientId looked up as "". When no listener matches, the message is dropped with a warning
     * before any dispatch.
     */
    private void processTtsMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        msg.getBody(Bundle.class).ifPresent(body -> {
            if (body == null) {
                KitLog.warn(TAG, "processTtsMessage message body is null");
                return;
            }

            BaseTtsListener baseTtsListener = mKitSdk.getTtsListener(body.getString("clientId", ""))
                    .orElse(null);
            if (baseTtsListener == null) {
                KitLog.warn(TAG, "baseTtsListener is null");
                return;
            }

            dispatchTtsMsg(body.getString("callbackMethod", ""), body, baseTtsListener);
        });
    }

    /**
     * An empty or missing callbackMethod drops the message without calling any handler.
     */
    private void dispatchTtsMsg(String method, Bundle message, BaseTtsListener baseTtsListener) {
        if (!TextUtils.isEmpty(method)) {
            biConsumers.process(method, message, baseTtsListener);
        }
    }

    /**
     * Only onInit, onError and onWakeup are handled, and any other callback name is ignored.
     * Defaults apply for absent keys: errorCode -6, wakeupResult false, and empty strings
     * otherwise.
     */
    private void processWakeupMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        if (mKitSdk.getWakeupListener() == null) {
            return;
        }

        msg.getBody(Bundle.class).ifPresent(body -> {
            String callback = body.getString("callbackMethod", "");
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            switch (callback) {
                case "onInit":
                    mKitSdk.getWakeupListener().onInit(body.getString("initResult", ""));
                    break;
                case "onError":
                    mKitSdk.getWakeupListener().onError(body.getInt("errorCode", -6),
                            body.getString("errorMsg", ""));
                    break;
                case "onWakeup":
                    mKitSdk.getWakeupListener().onWakeup(body.getBoolean("wakeupResult", false),
                            body.getString("wakeupInfo", ""));
                    break;
            }
        });
    }

    /**
     * The recognize listener always hears the error first. Error code 7 then triggers engine-died
     * handling; for example, code 7 leads to onError and then onEngineServiceDied, while code 3
     * leads to onError only.
     */
    private void processOnError(AssistantMessage<?> msg) {
        if (mKitSdk.getRecognizeListener() == null) {
            return;
        }
        if (msg.getBody() instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) msg.getBody();
            mKitSdk.getRecognizeListener().onError(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
            if (errorInfo.getErrorCode() == 7) {
                VoiceKitServiceManager.getInstance().onEngineServiceDied();
            }
        }
    }

    /**
     * The first rule drops any listed type while the interaction has interrupt info, unless ASR
     * display during interrupt is enabled. The second rule runs only when the first does not drop
     * the message, and applies only to 302101: it is kept only in DATA_PROCESS, DATA_ACQUISITION
     * or INTENTION_UNDERSTAND. For example, 302101 arriving in READYING is dropped, and 102005
     * with no interrupt info passes.
     */
    private boolean isNeedInterrupt(AssistantMessage<?> msg) {
        if (FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(msg)) != null
                && INTERRUPT_NORTH_MESSAGES.contains(msg.getType())
                && !IAssistantConfig.getInstance().sdkConfig().isDisplayAsrInInterrupt()) {
            KitLog.debug(TAG, "skip msg because of interrupt interaction");
            return true;
        } else if (msg.getType() == 302101) {
            BusinessFlowState businessFlowState = FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(msg));
            if (businessFlowState != BusinessFlowState.DATA_PROCESS
                    && businessFlowState != BusinessFlowState.DATA_ACQUISITION
                    && businessFlowState != BusinessFlowState.INTENTION_UNDERSTAND) {
                KitLog.info(TAG, "skip intermediate result businessFlowState=" + businessFlowState);
                return true;
            }
        }
        return false;
    }

    /**
     * With no UI listener nothing happens and nothing is logged; a body that is not a
     * VoiceKitMessage is only logged at debug level.
     */
    private void callBackToUi(AssistantMessage<?> msg) {
        if (mKitSdk.getUiListener() != null) {
            if (msg.getBody() instanceof VoiceKitMessage) {
                VoiceKitMessage voiceKitMessage = (VoiceKitMessage) msg.getBody();
                mKitSdk.getUiListener().onReceive(voiceKitMessage);
            } else {
                KitLog.debug(TAG, "error msg body");
            }
        }
    }

    /**
     * Only the first directive is examined. A volume directive parses its content as an int, so
     * "35" becomes onVolumeGet(35), and non-numeric text is logged instead. An ASR text directive
     * must carry a DisplayAsrPayload and is rebuilt into a new message for onPartialResult. Any
     * other directive name is only logged.
     */
    private void processIntermediateMessage(AssistantMessage<?> msg) {
        if (mKitSdk.getRecognizeListener() == null) {
            return;
        }
        if (msg.getBody() instanceof VoiceKitMessage) {
            VoiceKitMessage voiceKitMsg = (VoiceKitMessage) msg.getBody();
            if (voiceKitMsg.getDirectives().size() == 0) {
                KitLog.debug(TAG, "msg directives is empty");
                return;
            }
            HeaderPayload directive = voiceKitMsg.getDirectives().get(0);
            if (directive == null) {
                return;
            }

            String directiveMsgType = directive.getHeader().getName();
            if (directiveMsgType == null) {
                KitLog.debug(TAG, "msg type is null");
                return;
            }
            if (directive.getPayload() instanceof UiPayload) {
                UiPayload payload = (UiPayload) directive.getPayload();
                if (UiMessageType.VOICE_VOLUME_DISPLAY.getName().equals(directiveMsgType)) {
                    try {
                        int volume = Integer.parseInt(payload.getContent());
                        mKitSdk.getRecognizeListener().onVolumeGet(volume);
                    } catch (NumberFormatException e) {
                        KitLog.error(TAG, "volume number format error");
                    }
                } else if (UiMessageType.ASR_TEXT_DISPLAY.getName().equals(directiveMsgType)) {
                    if (payload instanceof DisplayAsrPayload) {
                        DisplayAsrPayload displayAsrPayload = (DisplayAsrPayload) payload;
                        boolean result = displayAsrPayload.isAsrFinish();
                        String asrText = payload.getContent();
                        String type = displayAsrPayload.getType();
                        VoiceKitMessage intermediateMessage = assembleVoiceKitMessage(asrText, result, type);
                        mKitSdk.getRecognizeListener().onPartialResult(intermediateMessage); // 语音识别中间结果
                    }
                } else {
                    KitLog.debug(TAG, "processIntermediateMessage msgType is other");
                }
            } else {
                KitLog.warn(TAG, "unexpected ui payload type");
            }
        }
    }

    /**
     * Builds a message with one directive, headed "DisplayASR" / "UserInteraction", whose JSON
     * payload holds text, isFinish and type. For example, ("turn on", false, t) gives
     * {"text":"turn on","isFinish":false,"type":t}.
     */
    private VoiceKitMessage assembleVoiceKitMessage(String asrText, boolean result, String type) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("text", asrText);
        jsonObject.addProperty("isFinish", result);
        jsonObject.addProperty("type", type);
        Header header = new Header("DisplayASR", "UserInteraction");
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.getDirectives().add(headerPayload);
        return voiceKitMessage;
    }
}
