/*
 * Runs the data acquisition module on its handler thread. initInHandler builds two dispatch tables
 * keyed by message type, then loads an acquisition implementation by reflection and hands it a
 * callback. processMessage looks up each incoming type first among the no-argument commands, then
 * among the consumers that receive the message. Handlers forward start, stop, cancel, wake-up,
 * full-duplex and audio-write requests to voiceAcquisition, and some also drive the recognize
 * ability. The nested callback turns the implementation's events back into bus messages for the
 * controller, commander, north interface, intention, data process and wake-up modules.
 */
package com.huawei.hiassistant.platform.framework.dataacquisition;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.DataAcquisitionInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.AudioFocusUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.util.Optional;

/**
 * 数据获取能力框架类
 *
 */
public class DataAcquisitionMgr extends HandlerThreadModule {
    public static final String TAG = "DataAcquisitionMgr";

    /**
     * Loaded in initInHandler. If it is absent, voiceAcquisition stays null and the handlers that
     * use it skip their work, most of them with a warning.
     */
    public static final String CLASS_NAME = "com.huawei.hiassistant.voice.dataacquisition.AudioAcquisition";

    /**
     * Null until initInHandler loads the implementation, and every use below checks for null
     * first.
     */
    public DataAcquisitionInterface voiceAcquisition = null;

    public SwitchCommand commands;

    public SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * DataAcquisitionMgr class constructor
     */
    public DataAcquisitionMgr(){
        super(TAG);
    }

    /**
     * When the body is an Intent, a CancelRecognize voice event is sent to the recognize engine
     * first, provided ext_stop_type is stopThisTurn and the engine has finished init. A missing
     * extra counts as stopThisTurn, so for example a stop type of anything else skips the event.
     */
    private void cancelDataAcquisition(AssistantMessage<?> msg, boolean isNeedCallback2North) {
        KitLog.info(TAG, "isNeedCallback2North: " + isNeedCallback2North);
        msg.getBody(Intent.class).ifPresent(intent -> {
            String extStopType = Optional.ofNullable(intent.getStringExtra("ext_stop_type")).orElse("stopThisTurn");
            if ("stopThisTurn".equals(extStopType) &&
                    ModuleInstanceFactory.Ability.recognize().isInitEngineFinished()) {
                ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(
                        msg.getHeader(), GsonUtils.toJson(getVoiceEventForCancelRecognize(msg.getHeader())));
            }
        });
        // This call sits outside ifPresent, so recognition and acquisition are cancelled even when
        // the body is not an Intent.
        cancelDataAcquisition(msg.getHeader(), isNeedCallback2North);
    }

    /**
     * Builds an event holding one System/CancelRecognize header whose payload carries only the
     * session's interaction id. A null session returns the new event without adding anything to
     * it.
     */
    private VoiceEvent getVoiceEventForCancelRecognize(Session session) {
        KitLog.debug(TAG, "getVoiceEventForCancelRecognize");
        VoiceEvent voiceEvent = new VoiceEvent();
        if (session == null) {
            return voiceEvent;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("interactionId", session.getInteractionId());
        Header header = new Header("CancelRecognize", "System");
        Payload jsonPayload = new Payload();
        jsonPayload.setJsonObject(payload);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(jsonPayload);
        voiceEvent.getEvents().add(headerPayload);
        return voiceEvent;
    }

    /**
     * Called before the implementation is loaded, so the tables exist even when loading fails.
     * Types in commands run without the message, and types in consumers receive the whole message.
     * For example, 108018 cancels with the north-interface callback and 108005 cancels without it.
     */
    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();

        commands.addCommand(108013, () -> processCommandFirstAsr());
        commands.addCommand(108014, () -> processCommandModuleRelease());

        consumers.addCommand(208001, message -> processCommandStartAcquisition(message));
        consumers.addCommand(208008, this::processCommandJudgeUpdateInteractionId);
        consumers.addCommand(108015, this::processWakeUpStartAcquisition);
        consumers.addCommand(108016, this::processWakeUpStopAcquisition);
        consumers.addCommand(108004, this::stopDataAcquisition);
        consumers.addCommand(108018, this::processCancelDataAcquisition);
        consumers.addCommand(108023, this::stopDataAcquisitionByVad);
        consumers.addCommand(108024, this::startDataAcquisitionByLastResult);
        consumers.addCommand(108005, this::processCommandBusinessAbort);
        consumers.addCommand(306105, this::writeAudio);
        consumers.addCommand(208004, this::processCommandUpdateVoiceContext);
        consumers.addCommand(108017, this::processCommandProcessError);
        consumers.addCommand(208009, this::processCommandResendNlu);
    }

    private void processCancelDataAcquisition(AssistantMessage<?> msg) {
        cancelDataAcquisition(msg,true);
    }

    private void processCommandBusinessAbort(AssistantMessage<?> msg) {
        cancelDataAcquisition(msg,false);
    }

    /**
     * Registered for 108013. It does nothing when no implementation was loaded.
     */
    private void processCommandFirstAsr() {
        if (voiceAcquisition != null) {
            voiceAcquisition.stopSpeechCheck();
        }
    }

    /**
     * The callback's onJudgeUpdateIdResult forwards whatever the implementation reports to the
     * assistant controller as 201001.
     */
    private void processCommandJudgeUpdateInteractionId(AssistantMessage<?> message) {
        if (message == null) {
            KitLog.warn(TAG, "processCommandJudgeUpdateInteractionId msg is null");
            return;
        }
        if (voiceAcquisition != null) {
            voiceAcquisition.judgeUpdateInteractionId(message);
        } else {
            KitLog.warn(TAG, "processCommandJudgeUpdateInteractionId voiceAcquisition is null");
        }
    }

    /**
     * Registered for 108014, which destroy sends to this module before calling the base destroy.
     */
    private void processCommandModuleRelease() {
        if (voiceAcquisition != null) {
            voiceAcquisition.release();
        }
    }

    private void processCommandProcessError(AssistantMessage<?> message) {
    }

    /**
     * Sets the report's record end type to "2" before starting. The wake-up and full-duplex start
     * paths leave it unchanged.
     */
    private void processCommandStartAcquisition(AssistantMessage<?> msg) {
        OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("2");
        startDataAcquisition(msg);
    }

    private void processCommandUpdateVoiceContext(AssistantMessage<?> message) {
        // Passes the body to the recognize ability in its String.valueOf form, together with the
        // message header. The same form is used when resending NLU below.
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(message.getHeader(), String.valueOf(message.getBody()));
    }

    private void processCommandResendNlu(AssistantMessage<?> msg) {
        ModuleInstanceFactory.Ability.recognize().resendNlu(msg.getHeader(), String.valueOf(msg.getBody()));
    }

    private void processWakeUpStartAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processWakeUpStartAcquisition msg is null");
            return;
        }
        if (voiceAcquisition != null) {
            voiceAcquisition.startByWakeUp(msg);
        } else {
            KitLog.warn(TAG, "processWakeUpStartAcquisition voiceAcquisition is null");
        }
    }

    private void processWakeUpStopAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "processWakeUpStopAcquisition msg is null");
            return;
        }
        if (voiceAcquisition != null) {
            voiceAcquisition.stopByWakeUp(msg);
        } else {
            KitLog.warn(TAG, "processWakeUpStopAcquisition voiceAcquisition is null");
        }
    }

    /**
     * Reached only through the 208001 path, after the end type has been set.
     */
    private void startDataAcquisition(AssistantMessage<?> message) {
        if (voiceAcquisition != null) {
            voiceAcquisition.start(message);
        } else {
            KitLog.warn(TAG,"startDataAcquisition voiceAcquisition is null");
        }
    }

    private void startDataAcquisitionByLastResult(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "startDataAcquisitionByLastResult msg is null");
            return;
        }
        if (voiceAcquisition != null) {
            voiceAcquisition.startByFullduplex(msg);
        } else {
            KitLog.warn(TAG, "startDataAcquisitionByLastResult voiceAcquisition is null");
        }
    }

    /**
     * Stops recording for the header's session. Recognition is stopped too only when stop returns
     * true and the type is 108004. A false result means recording had already stopped, so nothing
     * else happens.
     */
    private void stopDataAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "stopDataAcquisition msg is null");
            return;
        }
        if (voiceAcquisition != null) {
            if (voiceAcquisition.stop(msg.getHeader())) {
                if (msg.getType() == 108004) {
                    ModuleInstanceFactory.Ability.recognize().stopRecognize(msg.getHeader());
                }
            } else {
                KitLog.info(TAG, "stopDataAcquisition recording is already stopped");
            }
        } else {
            KitLog.warn(TAG, "stopDataAcquisition voiceAcquisition is null");
        }
    }

    /**
     * Unlike stopDataAcquisition, recognition is stopped without checking whether recording was
     * running.
     */
    private void stopDataAcquisitionByVad(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(TAG, "stopDataAcquisitionByVad msg is null");
            return;
        }
        if (voiceAcquisition != null) {
            voiceAcquisition.stopByFullduplex(msg);
            ModuleInstanceFactory.Ability.recognize().stopRecognize(msg.getHeader());
        } else {
            KitLog.warn(TAG, "stopDataAcquisitionByVad voiceAcquisition is null");
        }
    }

    /**
     * Messages of type 306105 are dropped unless the interaction is recognizing or its full-duplex
     * state is not NONE. Both checks use the InteractionIdInfo built from the message. For
     * example, a message arriving after recognition ended with full duplex at NONE is only logged.
     */
    private void writeAudio(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        InteractionIdInfo interInfo = InteractionIdInfo.build(msg);
        if (!FrameworkBus.flowState().isRecognizing(interInfo)
            && FullDuplex.stateManager().getCurrentState(interInfo) == FullDuplex.State.NONE) {
            KitLog.warn(TAG,
                "neither in recognizing nor in fullduplex, writeAudio should not be called, return.");
            return;
        }
        if (voiceAcquisition != null) {
            voiceAcquisition.writeAudio(msg);
        } else {
            KitLog.warn(TAG, "writeAudio voiceAcquisition is null");
        }
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        // Sends 108014 to this module, whose command releases the implementation, and only then
        // calls the base destroy.
        sendMsg(AssistantMessage.builder(PlatformModule.DATA_ACQUISITION, PlatformModule.DATA_ACQUISITION,
            108014).build());
        super.destroy();
    }

    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        initProcessMsg();
        Class<?> instance = null;
        try {
            // Lookup and instantiation failures are caught separately, and either one leaves
            // voiceAcquisition null.
            instance = Class.forName(CLASS_NAME);
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "dataAcquisition get voice object ClassNotFoundException error");
        }
        if (instance != null) {
            try {
                Object obj = instance.newInstance();
                if (obj instanceof DataAcquisitionInterface) {
                    voiceAcquisition = (DataAcquisitionInterface) obj;
                    // Each init call receives a fresh stateless callback that routes the
                    // implementation's events onto the bus.
                    voiceAcquisition.init(new DataAcquisitionCallback());
                    KitLog.debug(TAG, "dataAcquisition get voice class object success.");
                } else {
                    KitLog.error(TAG, "DataAcquisitionInterface get instance fail");
                }
            } catch (IllegalAccessException | InstantiationException e) {
                KitLog.error(TAG, "dataAcquisition get voice object IllegalAccessException error");
            }
        }
    }

    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        int messageType = msg.getType();
        // Every type is logged. 306105, the writeAudio type, is logged only at debug level.
        if (messageType == 306105) {
            KitLog.debug(TAG, "pcsMsg: what->" + messageType + " name->" + MessageSparse.getName(messageType));
        } else {
            KitLog.info(TAG, "pcsMsg: what->" + messageType + " name->" + MessageSparse.getName(messageType));
        }
        // Commands are tried before consumers. A type matched by neither only produces a debug
        // log.
        if (commands.process(String.valueOf(messageType))) {
            return;
        }
        if (consumers.process(String.valueOf(messageType), msg)) {
            return;
        }
        KitLog.debug(TAG, "Message ID is unknown\uff1a" + messageType + " msgName->" + MessageSparse.getName(messageType));
    }

    /**
     * Recognition is cancelled before acquisition. When no implementation was loaded, neither is
     * cancelled.
     */
    private void cancelDataAcquisition(Session session, boolean isNeedCallback2North) {
        if (voiceAcquisition != null) {
            ModuleInstanceFactory.Ability.recognize().cancelRecognize();
            voiceAcquisition.cancel(session, isNeedCallback2North);
        } else {
            KitLog.warn(TAG, "cancelDataAcquisition voiceAcquisition is null");
        }
    }

    /**
     * Holds no state and sends every event from DATA_ACQUISITION over FrameworkBus.
     */
    private static class DataAcquisitionCallback implements DataAcquisitionInterface.CallBack {

        /**
         * Fills the audio fault record with the recording package's name and version plus the
         * error code and message, then reports it. This runs at the start of every onError.
         */
        private void reportAudioFault(ErrorInfo info) {
            OperationReportUtils.getInstance().getAudioFaultRecord()
                .setPackageName(AudioFocusUtil.getAudioRecordPackageName())
                .setVersionCode(AudioFocusUtil.getAudioRecordPackageVersion())
                .setErrorCode(info.getErrorCode())
                .setDescription(info.getErrorMsg());
            OperationReportUtils.getInstance().reportRecordFault();
        }

        @Override
        public void onCancel(Session session, boolean isNeedCallback2North) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                101011, session);
            if (isNeedCallback2North) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.NORTH_INTERFACE,
                    101012, session);
            }
        }

        @Override
        public void onError(Session session, DataAcquisitionInterface.ErrorType errorType, ErrorInfo info) {
            reportAudioFault(info);
            int cmd = 0;
            switch (errorType) {
                case ENGINE_INIT_TIMEOUT:
                    cmd = 101002;
                    break;
                case ACQUISITION_TIMEOUT:
                    cmd = 101004;
                    break;
                case ACQUISITION_NO_PERMISSION:
                case ACQUISITION_ILLEGAL_INPUT:
                    cmd = 101003;
                    break;
                case ACQUISITION_ERROR:
                    cmd = 101010;
                    break;
                default:
                    break;
            }
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                cmd, AssistantMessage.builder(info, session).build());
        }

        @Override
        public void onJudgeUpdateIdResult(AssistantMessage<?> msg) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                201001, msg);
        }

        @Override
        public <T> void onNluResult(Session session, T nluResult) {
            AssistantMessage message = AssistantMessage.builder(nluResult, session).build();
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.INTENTION_UNDERSTAND,
                    307105, message);
        }

        @Override
        public void onRecordEnd() {
            FrameworkBus.msg()
                .sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.NORTH_INTERFACE,
                    101009);
        }

        @Override
        public void onRecordStart() {
            FrameworkBus.msg()
                .sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.NORTH_INTERFACE,
                    101008);
            FrameworkBus.msg()
                .sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_COMMANDER,
                    101008);
        }

        @Override
        public void onResult(Session session, Object message) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.DATA_PROCESS,
                301101, AssistantMessage.builder(message, session).build());
        }

        @Override
        public void onStart(Session session, boolean isSuccess) {
            if (isSuccess) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                    101001, session);
            } else {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                    101010);
            }
        }

        @Override
        public void onStop(Session session, boolean isNeedUpdateInteractionId) {
            if (isNeedUpdateInteractionId) {
                FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                    101005, session);
            }
        }

        @Override
        public <T> void onWakeupResult(T wakeUpResult) {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.WAKE_UP,
                301101, AssistantMessage.builder(wakeUpResult, null).build());
        }

        @Override
        public void startRecord() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                101006);
        }

        @Override
        public void stopRecord() {
            FrameworkBus.msg().sendMsg(PlatformModule.DATA_ACQUISITION, PlatformModule.ASSISTANT_CONTROLLER,
                101007);
        }
    }
}
