/*
 * Receives bus messages on its own handler thread and routes each one by its integer type, either
 * to a voice data processor loaded by reflection or straight to a callback. The processor handles
 * result data and cancellation. Control events such as speech start, end and errors go to the
 * callback. The callback is a FrameworkCallBack, and it is also handed to the processor, so output
 * from either path leaves through FrameworkBus with DATA_PROCESS as sender. initInHandler must run
 * first: it builds both dispatch tables, the callback and the processor, and processMessage relies
 * on all three.
 */
package com.huawei.hiassistant.platform.framework.dataprocess;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.DataProcessInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

/**
 * 数据处理线程模块
 *
 */
public class DataProcess extends HandlerThreadModule {
    public static final String TAG = "DataProcess";

    /**
     * initInHandler loads this class by name and creates it with its no-argument constructor. If
     * the class is absent, cannot be created, or does not implement DataProcessInterface,
     * voiceDataProcessImpl stays null and processMessage drops every message.
     */
    public static final String VOCIE_PROCEASS_CLASSNAME = "com.huawei.hiassistant.voice.dataprocess.VoiceDataProcess";

    /**
     * Set once in initInHandler. It stays null if reflective loading fails or yields an object of
     * the wrong type.
     */
    public DataProcessInterface voiceDataProcessImpl;
    /**
     * The same FrameworkCallBack instance is used by the handlers below and by the processor given
     * it in init.
     */
    public DataProcessInterface.CallBack voiceDataProcessCallBack;

    /**
     * Two dispatch tables keyed by message type. Entries in commands take no argument; entries in
     * consumers receive the whole message.
     */
    public SwitchCommand commands;
    public SwitchConsumer<AssistantMessage<?>> consumers;

    public DataProcess() {
        super(TAG);
    }

    /**
     * No type is registered in both tables. The types 301101, 307101, 307102, 307104 and 108005
     * reach voiceDataProcessImpl. Every other registered type calls voiceDataProcessCallBack
     * directly.
     */
    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();

        commands.addCommand(108005, () -> processCommandcancelProcess());
        commands.addCommand(107007, () -> processCommandonSpeechStart());
        commands.addCommand(107010, () -> processCommandonSpeechEnd());
        consumers.addCommand(107001, message -> processCommandStopAcquisition(message));
        consumers.addCommand(107005,
                message -> processCommandFirstResultAcquired(message));
        consumers.addCommand(107014,
                message -> processCommandLastResultAcquired(message));
        consumers.addCommand(107012, message -> processCommandRequestError(message));
        consumers.addCommand(107003, message -> processCommandInitRecognizeSuccess(message));
        consumers.addCommand(307103, message -> processCommandUpdateVolume(message));
        consumers
                .addCommand(301101, message -> processCommandDataAcquisitionResult(
                        message));
        consumers.addCommand(307101, message -> processCommandIntermediateResult(
                message));
        consumers.addCommand(307102, message -> processCommandLastResult(message));
        consumers.addCommand(307104, message -> processCommandFinalResult(message));
        consumers.addCommand(307108, message -> processCommandUploadWakeUpResult(message));
        consumers.addCommand(107017,
                message -> processCommandFullduplexLastResult(message));
        consumers.addCommand(107018,
                message -> processCommandVadFrontPoint(message));
        consumers.addCommand(107016, message -> processCommandVadEndPoint(message));
    }

    private void processCommandVadEndPoint(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onFullDuplexVadEndpoint(message.getHeader());
    }

    private void processCommandVadFrontPoint(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onFullDuplexVadFrontPoint(message.getHeader());
    }

    private void processCommandFullduplexLastResult(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onFullDuplexLastAsr(message.getHeader());
    }

    private void processCommandUploadWakeUpResult(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onUploadWakeupResult(message.getBody());
    }

    private void processCommandFinalResult(AssistantMessage<?> message) {
        voiceDataProcessImpl.handleFinalResult(message);
    }

    private void processCommandLastResult(AssistantMessage<?> message) {
        voiceDataProcessImpl.handleLastResult(message);
    }

    private void processCommandIntermediateResult(AssistantMessage<?> message) {
        voiceDataProcessImpl.handleIntermediateResult(message);
    }

    private void processCommandDataAcquisitionResult(AssistantMessage<?> message) {
        voiceDataProcessImpl.startProcess(message);
    }

    /**
     * Despite the handler name, the body of a 307103 message is forwarded through
     * onIntermediateResult. That reaches NORTH_INTERFACE as 302101.
     */
    private void processCommandUpdateVolume(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onIntermediateResult(message.getBody());
    }

    private void processCommandInitRecognizeSuccess(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onInit();
    }

    /**
     * If the body is not an ErrorInfo, a new empty ErrorInfo is sent instead, so onError never
     * receives null from this path.
     */
    private void processCommandRequestError(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onError(DataProcessInterface.ErrorType.REQUEST_ERROR,
                message.getBody(ErrorInfo.class).orElse(new ErrorInfo()));
    }

    /**
     * The body's string form must parse as a long, otherwise parseLong throws before anything is
     * sent. For example, a body of 12345 sets speechEndTime to 12345. The value is stored only
     * when flowState has interrupt info for this interaction, but onLastAsrAcquired is called
     * either way.
     */
    private void processCommandLastResultAcquired(AssistantMessage<?> message) {
        long speechEndTime = Long.parseLong(String.valueOf(message.getBody()));
        InterruptInfo interruptInfo = FrameworkBus.flowState()
                .getInterruptInfo(InteractionIdInfo.build(message));
        if (interruptInfo != null) {
            KitLog.info(TAG, message.getInteractionId() + " setSpeechEndTime =" + speechEndTime);
            interruptInfo.setSpeechEndTime(speechEndTime);
        }
        voiceDataProcessCallBack.onLastAsrAcquired(message.getHeader());
    }

    private void processCommandFirstResultAcquired(AssistantMessage<?> message) {

        voiceDataProcessCallBack.onStart(message.getHeader());
    }

    /**
     * Reporting with LastResultCode.CTL makes onLastResult route the header to
     * ASSISTANT_CONTROLLER as 102004.
     */
    private void processCommandStopAcquisition(AssistantMessage<?> message) {
        voiceDataProcessCallBack.onLastResult(DataProcessInterface.LastResultCode.CTL, message.getHeader());
    }

    private void processCommandonSpeechEnd() {
        voiceDataProcessCallBack.onSpeechEnd();
    }

    private void processCommandonSpeechStart() {
        voiceDataProcessCallBack.onSpeechStart();
    }

    private void processCommandcancelProcess() {
        voiceDataProcessImpl.cancelProcess();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Runs on the handler thread before messages are processed.
     */
    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        // The tables are built first because processMessage uses commands and consumers without a
        // null check.
        initProcessMsg();
        // The callback is created before the processor is loaded, so init always receives a
        // non-null callback.
        voiceDataProcessCallBack = new FrameworkCallBack();

        try {
            Class<?> kitImpl = Class.forName(VOCIE_PROCEASS_CLASSNAME);
            Object objectProcessImpl = kitImpl.newInstance();
            // An object of the wrong type is ignored silently. Only the three caught exceptions
            // are logged.
            if (objectProcessImpl instanceof DataProcessInterface) {
                voiceDataProcessImpl = (DataProcessInterface) objectProcessImpl;
                voiceDataProcessImpl.init(voiceDataProcessCallBack);
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException exp) {
            KitLog.error(TAG, "init exception" + exp.getMessage());
        }
    }

    /**
     * A null message is ignored. While voiceDataProcessImpl is null, every message is dropped,
     * including types whose handlers only use the callback.
     */
    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        int msgType = msg.getType();
        // skip logging for high-frequency data messages
        if (msgType != 301101
                && msgType != 307103
                && msgType != 307101) {
            KitLog.info(TAG, "handMsg: what->" + msgType + " name->" + MessageSparse.getName(msgType));
        }

        if (voiceDataProcessImpl == null) {
            KitLog.warn(TAG, "voiceDataProcessImpl is null");
            return;
        }

        // The no-argument command table is checked first. consumers is consulted only when
        // commands reports that it did not handle the type.
        if (commands.process(String.valueOf(msgType))) {
            return;
        }

        consumers.process(String.valueOf(msgType), msg);
    }

    /**
     * Holds no state. Each method translates one callback into a FrameworkBus message from
     * DATA_PROCESS to a fixed module with a fixed type, except onError, which sends two.
     */
    private static class FrameworkCallBack implements DataProcessInterface.CallBack {

        @Override
        public void onStart(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102001, session);
        }

        @Override
        public void onLastAsrAcquired(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.INTENTION_HANDLER,
                    107014, session);

        }

        @Override
        public void onSpeechStart() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    102005);
        }

        @Override
        public void onSpeechEnd() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    102006);
        }

        @Override
        public void onLastResult(DataProcessInterface.LastResultCode code, Object result) {
            // Only CTL and DATA are forwarded: CTL to the controller as 102004, DATA to
            // INTENTION_UNDERSTAND as 302102. Any other code is ignored.
            switch (code) {
                case CTL:
                    FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                            102004, result);
                    break;
                case DATA:
                    FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.INTENTION_UNDERSTAND,
                            302102, result);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFinalResult(Object result) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.INTENTION_UNDERSTAND,
                    302103, result);
        }

        @Override
        public void onIntermediateResult(Object result) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    302101, result);
        }

        @Override
        public void onError(DataProcessInterface.ErrorType type, ErrorInfo errMsg) {
            KitLog.info(TAG, "onError type：" + type + " errMsg：" + errMsg);
            // The same ErrorInfo is sent to ASSISTANT_CONTROLLER as 102003 and to NORTH_INTERFACE
            // as 107012.
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102003, errMsg);
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    107012, errMsg);
        }

        @Override
        public void onInit() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102002);

        }

        @Override
        public void onUploadWakeupResult(Object result) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                    102007, result);
        }

        @Override
        public void onFullDuplexLastAsr(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102009, session);
        }

        @Override
        public void onFullDuplexVadFrontPoint(Session session) {
            // Acts only for a non-null session in full-duplex mode. Anything else is just logged.
            if (session != null && session.isFullDuplexMode()) {
                KitLog.info(TAG, "onFullDuplexVadFrontPoint prepareFullDuplexRecognizeContext : "
                        + session.getSecureInfo());
                // The UI side receives a CONTROL message whose payload content is "ContinueDialog"
                // and whose intent carries fullduplex_prepare_recognize=true. It is sent to
                // NORTH_INTERFACE as 202001 together with the session.
                Intent intent = new Intent();
                intent.putExtra("fullduplex_prepare_recognize", true);
                UiPayload payload = new UiPayload();
                payload.setContent("ContinueDialog");
                payload.setIntent(intent);
                VoiceKitMessage uiData = VoiceKitMessage.buildUiMessage(
                        UiMessageType.CONTROL, payload, session);
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.NORTH_INTERFACE,
                        202001, uiData);
            } else {
                KitLog.error(TAG, "onFullDuplexVadFrontPoint invalid session");
            }
        }

        @Override
        public void onFullDuplexVadEndpoint(Session session) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_PROCESS, PlatformModule.ASSISTANT_CONTROLLER,
                    102008, session);
        }
    }
}
