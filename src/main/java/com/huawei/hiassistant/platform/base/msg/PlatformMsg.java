/*
 * Defines the integer message ids that the platform's modules exchange, grouped by kind into three
 * nested holder classes: data messages, control messages and extended control messages. Inside
 * each group, the ids are laid out as blocks, one per module. Each block has a BEGIN base, and
 * every member in it is BEGIN plus a small offset. Most blocks also close with an END value of
 * BEGIN + 99, so a block spans 100 ids. Every value is a compile-time constant, so Java inlines it
 * into the code that uses it, and those callers must be recompiled after any change. Being
 * constants, the ids can also serve as switch case labels.
 */
package com.huawei.hiassistant.platform.base.msg;

/**
 * Platform message ids
 * <p>
 * Id layout (decimal): type digit (1 ctl, 2 ctl extension, 3 data), two digits for the module,
 * three digits for the message inside the module.
 */
public final class PlatformMsg {

    /**
     * Data type
     */
    public static final class Data {
        /**
         * Base of the data-acquisition data block. RESULT is 301100 + 1 = 301101, which splits as
         * type 3, module 01 and message 101. Data blocks start their message part at 100, while
         * the control blocks start theirs at 000.
         */
        public static final int DATAACQUISITION_MSG_BEGIN = 301100;

        /**
         * The offsets are written in hex. For small offsets like 0x01 the hex and decimal values
         * are the same, so this is 301101.
         */
        public static final int DATAACQUISITION_RESULT = DATAACQUISITION_MSG_BEGIN + 0x01;

        /**
         * Marks the top of the block at 301199. Any member offset of 0x63 (99) would collide with
         * this marker.
         */
        public static final int DATAACQUISITION_MSG_END = DATAACQUISITION_MSG_BEGIN + 99;

        /**
         * Base of the data-process data block for module 02. Its three results are 302101, 302102
         * and 302103, and its END is 302199.
         */
        public static final int DATAPROCESS_MSG_BEGIN = 302100;

        /**
         * 中间结果的Data
         */
        public static final int DATAPROCESS_INTERMEDIATE_RESULT = DATAPROCESS_MSG_BEGIN + 0x01;

        /**
         * 最后结果的Data
         */
        public static final int DATAPROCESS_LAST_RESULT = DATAPROCESS_MSG_BEGIN + 0x02;

        /**
         * 最终结果的Data
         */
        public static final int DATAPROCESS_FINAL_RESULT = DATAPROCESS_MSG_BEGIN + 0x03;

        /**
         * DataProcess消息处理结束标记
         */
        public static final int DATAPROCESS_MSG_END = DATAPROCESS_MSG_BEGIN + 99;

        /**
         * Base of the intention-understand data block for module 03. The single result is 303101.
         */
        public static final int INTENTION_UNDERSTAND_BEGIN = 303100;

        /**
         * Resolves to 303101.
         */
        public static final int INTENTION_UNDERSTAND_RESULT = INTENTION_UNDERSTAND_BEGIN + 0x01;

        /**
         * Resolves to 303199.
         */
        public static final int INTENTION_UNDERSTAND_END = INTENTION_UNDERSTAND_BEGIN + 99;

        /**
         * Base of the intention-handler data block for module 04. Its members run from 304101 to
         * 304110 in steps of one.
         */
        public static final int INTENTION_HANDLER_MSG_BEGIN = 304100;

        public static final int INTENTION_HANDLER_RESULT = INTENTION_HANDLER_MSG_BEGIN + 0x01;

        /**
         * Resolves to 304102.
         */
        public static final int INTENTION_HANDLER_RESULT_TO_NORTH_INTERFACE = INTENTION_HANDLER_MSG_BEGIN + 0x02;

        public static final int INTENTION_HANDLER_EVENT_RESULT = INTENTION_HANDLER_MSG_BEGIN + 0x03;

        public static final int INTENTION_HANDLER_CONTROL_RESULT = INTENTION_HANDLER_MSG_BEGIN + 0x04;

        /**
         * 业务继续识别，兼容旧特征，行为同结果回调
         */
        public static final int INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT = INTENTION_HANDLER_MSG_BEGIN + 0x05;

        /**
         * Resolves to 304106.
         */
        public static final int INTENTION_HANDLER_RESULT_STARTED = INTENTION_HANDLER_MSG_BEGIN + 0x06;

        public static final int INTENTION_HANDLER_FULLDUPLEX_EXIT = INTENTION_HANDLER_MSG_BEGIN + 0x07;

        public static final int INTENTION_HANDLER_DIS_RESULT = INTENTION_HANDLER_MSG_BEGIN + 0x08;

        /**
         * Resolves to 304109.
         */
        public static final int INTENTION_HANDLER_CALL_DECISION_SERVICE = INTENTION_HANDLER_MSG_BEGIN + 0x09;

        /**
         * Carries the EXECUTOR prefix but is offset from the handler base. 0x0A is 10, so the
         * value is 304110, which lies inside the handler block.
         */
        public static final int INTENTION_EXECUTOR_UPLOAD_CLIENT_INFO = INTENTION_HANDLER_MSG_BEGIN + 0x0A;

        /**
         * Resolves to 304199.
         */
        public static final int INTENTION_HANDLER_MSG_END = INTENTION_HANDLER_MSG_BEGIN + 99;

        /**
         * Base of the intention-executor data block for module 05. The block has one member,
         * 305101.
         */
        public static final int INTENTION_EXECUTOR_MSG_BEGIN = 305100;

        public static final int INTENTION_EXECUTOR_SEND_ACTION_TO_EXECUTOR = INTENTION_EXECUTOR_MSG_BEGIN + 0x01;

        /**
         * Despite the END_BEGIN name, this is BEGIN + 99, which is 305199. It closes the executor
         * data block.
         */
        public static final int INTENTION_EXECUTOR_END_BEGIN = INTENTION_EXECUTOR_MSG_BEGIN + 99;

        /**
         * Base of the north-interface data block for module 06.
         */
        public static final int NORTH_INTERFACE_MSG_BEGIN = 306100;

        public static final int NORTH_INTERFACE_SUBMIT_INTENTION_ACTION = NORTH_INTERFACE_MSG_BEGIN + 0x01;

        public static final int NORTH_INTERFACE_INTENT_FOR_SDK = NORTH_INTERFACE_MSG_BEGIN + 0x02;

        public static final int NORTH_INTERFACE_UPDATE_SETTING_CARD = NORTH_INTERFACE_MSG_BEGIN + 0x03;

        public static final int NORTH_INTERFACE_SELECT_CARD_RESULT = NORTH_INTERFACE_MSG_BEGIN + 0x04;

        /**
         * Declared ahead of the 0x05 member below. Source order does not set the values, so this
         * one is 306106 and WRITE_AUDIO is 306105.
         */
        public static final int NORTH_INTERFACE_EVENT_FOR_OTHERS = NORTH_INTERFACE_MSG_BEGIN + 0x06;

        /**
         * Resolves to 306105.
         */
        public static final int NORTH_INTERFACE_WRITE_AUDIO = NORTH_INTERFACE_MSG_BEGIN + 0x05;

        public static final int NORTH_INTERFACE_MSG_END = NORTH_INTERFACE_MSG_BEGIN + 99;

        /**
         * Base of the controller data block for module 08. The single member is 308101.
         */
        public static final int CONTROLLER_MSG_BEGIN = 308100;

        public static final int CONTROLLER_DISPLAY_ROBOT_CONTENT = CONTROLLER_MSG_BEGIN + 0x01;

        public static final int CONTROLLER_MSG_END = CONTROLLER_MSG_BEGIN + 99;

        /**
         * Base of the commander data block for module 09. It defines 309101 and 309102 and has no
         * END marker of its own.
         */
        public static final int COMMANDER_MSG_BEGIN = 309100;

        public static final int COMMANDER_BUSINESS_RESPONSE_TIMEOUT = COMMANDER_MSG_BEGIN + 0x01;

        public static final int COMMANDER_REAL_RECOGNIZER = COMMANDER_MSG_BEGIN + 0x02;

        /**
         * Base of the ability-connector data block for module 07. It is declared after modules 08
         * and 09 in the source, but the numeric layout is independent of declaration order.
         */
        public static final int ABILITY_CONNECTOR_MSG_BEGIN = 307100;

        public static final int ABILITY_CONNECTOR_INTERMEDIATE_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x01;

        public static final int ABILITY_CONNECTOR_LAST_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x02;

        public static final int ABILITY_CONNECTOR_UPDATE_VOLUME = ABILITY_CONNECTOR_MSG_BEGIN + 0x03;

        public static final int ABILITY_CONNECTOR_FINAL_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x04;

        /**
         * Resolves to 307105.
         */
        public static final int ABILITY_CONNECTOR_INTENTION_UNDERSTAND_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x05;

        /**
         * Resolves to 307106.
         */
        public static final int ABILITY_CONNECTOR_INTENTION_HANDLER_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x06;

        public static final int ABILITY_CONNECTOR_EVENT_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x07;

        public static final int ABILITY_CONNECTOR_UPLOAD_WAKEUP_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x08;

        public static final int ABILITY_CONNECTOR_UPDATE_VOICE_CONTEXT_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x09;

        /**
         * 0x0A is 10, so the value is 307110.
         */
        public static final int ABILITY_CONNECTOR_DM_WAITING_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x0A;

        /**
         * 0x0B is 11, so the value is 307111.
         */
        public static final int ABILITY_CONNECTOR_DIS_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x0B;

        /**
         * 0x0C is 12, so the value is 307112. This is the highest member in the block.
         */
        public static final int ABILITY_CONNECTOR_INTENTION_UNDERSTAND_NO_INTENTS_RESULT =
                ABILITY_CONNECTOR_MSG_BEGIN + 0x0C;

        /**
         * Resolves to 307199.
         */
        public static final int ABILITY_CONNECTOR_MSG_END = ABILITY_CONNECTOR_MSG_BEGIN + 99;
    }

    /**
     * control type
     */
    public static final class Ctl {
        /**
         * Base of the ability-connector control block: type 1, module 07, message part 000. Ids
         * here (107xxx) differ from the same module's data ids (307xxx) in the first digit and in
         * the hundreds place.
         */
        public static final int ABILITY_CONNECTOR_MSG_BEGIN = 107000;

        public static final int ABILITY_CONNECTOR_STOP_ACQUISITION = ABILITY_CONNECTOR_MSG_BEGIN + 0x01;

        public static final int ABILITY_CONNECTOR_TTS_COMPLETE = ABILITY_CONNECTOR_MSG_BEGIN + 0x02;

        public static final int ABILITY_CONNECTOR_INIT_RECOGNIZE_SUCCESS = ABILITY_CONNECTOR_MSG_BEGIN + 0x03;

        public static final int ABILITY_CONNECTOR_LAST_ASR_STOP_ACQUISITION = ABILITY_CONNECTOR_MSG_BEGIN + 0x04;

        public static final int ABILITY_CONNECTOR_FIRST_RESULT_ACQUIRED = ABILITY_CONNECTOR_MSG_BEGIN + 0x05;

        public static final int ABILITY_CONNECTOR_TTS_START = ABILITY_CONNECTOR_MSG_BEGIN + 0x06;

        public static final int ABILITY_CONNECTOR_VALID_DATA_ACQUIRED = ABILITY_CONNECTOR_MSG_BEGIN + 0x07;

        /**
         * Resolves to 107008.
         */
        public static final int ABILITY_CONNECTOR_TIMEOUT_ERROR = ABILITY_CONNECTOR_MSG_BEGIN + 0x08;

        public static final int ABILITY_CONNECTOR_TTS = ABILITY_CONNECTOR_MSG_BEGIN + 0x09;

        /**
         * 0x0a is 10, so the value is 107010, the same value as ABILITY_CONNECTOR_SPEECH_END
         * below. A receiver gets one id for both, and a switch can list only one of the two as a
         * case label.
         */
        public static final int ABILITY_CONNECTOR_TTS_UI_MSG = ABILITY_CONNECTOR_MSG_BEGIN + 0x0a;

        /**
         * Also resolves to 107010, matching ABILITY_CONNECTOR_TTS_UI_MSG above.
         */
        public static final int ABILITY_CONNECTOR_SPEECH_END = ABILITY_CONNECTOR_MSG_BEGIN + 0x0a;

        /**
         * 0x0b is 11, so the value is 107011.
         */
        public static final int ABILITY_CONNECTOR_RECOGNIZE_NETWORK_ERROR = ABILITY_CONNECTOR_MSG_BEGIN + 0x0b;

        public static final int ABILITY_CONNECTOR_REQUEST_ERROR = ABILITY_CONNECTOR_MSG_BEGIN + 0x0c;

        public static final int ABILITY_CONNECTOR_WAKEUP = ABILITY_CONNECTOR_MSG_BEGIN + 0x0d;

        /**
         * 0x0e is 14, so the value is 107014.
         */
        public static final int ABILITY_CONNECTOR_LAST_RESULT_ACQUIRED = ABILITY_CONNECTOR_MSG_BEGIN + 0x0e;

        public static final int ABILITY_CONNECTOR_SEND_TXT_TO_TTS = ABILITY_CONNECTOR_MSG_BEGIN + 0x0f;

        /**
         * The offset is hex 0x10, which is 16, so the value is 107016, not 107010.
         */
        public static final int ABILITY_CONNECTOR_FULLDUPLEX_VAD_ENDPOINT = ABILITY_CONNECTOR_MSG_BEGIN + 0x10;

        public static final int ABILITY_CONNECTOR_FULLDUPLEX_LAST_RESULT = ABILITY_CONNECTOR_MSG_BEGIN + 0x11;

        /**
         * 0x12 is 18, so the value is 107018.
         */
        public static final int ABILITY_CONNECTOR_FULLDUPLEX_VAD_FRONTPOINT = ABILITY_CONNECTOR_MSG_BEGIN + 0x12;

        /**
         * 0x14 is 20, so the value is 107020.
         */
        public static final int ABILITY_CONNECTOR_NORTH_TTS_START = ABILITY_CONNECTOR_MSG_BEGIN + 0x14;

        /**
         * Resolves to 107099.
         */
        public static final int ABILITY_CONNECTOR_MSG_END = ABILITY_CONNECTOR_MSG_BEGIN + 99;

        /**
         * Base of the controller control block for module 08. Its members are declared out of
         * numeric order.
         */
        public static final int CONTROLLER_MSG_BEGIN = 108000;

        /**
         * Carries the COMMANDER prefix but sits in the controller block. It is 108002 and is
         * declared before the 0x01 member, which is 108001.
         */
        public static final int COMMANDER_SDK_INIT_COMPLETE = CONTROLLER_MSG_BEGIN + 0x02;

        /**
         * Resolves to 108001.
         */
        public static final int CONTROLLER_RECOGNIZE_INIT_TIMEOUT = CONTROLLER_MSG_BEGIN + 0x01;

        public static final int CONTROLLER_RECOGNIZE_INIT_SUCCESS = CONTROLLER_MSG_BEGIN + 0x03;

        public static final int CONTROLLER_STOP_ACQUISITION = CONTROLLER_MSG_BEGIN + 0x04;

        public static final int CONTROLLER_BUSINESS_ABORT = CONTROLLER_MSG_BEGIN + 0x05;

        public static final int CONTROLLER_UI_EXIT = CONTROLLER_MSG_BEGIN + 0x06;

        /**
         * Resolves to 108008.
         */
        public static final int CONTROLLER_NETWORK_DM_RESULT_TIMEOUT = CONTROLLER_MSG_BEGIN + 0x08;

        public static final int CONTROLLER_NETWORK_DM_DELAY_TIMEOUT = CONTROLLER_MSG_BEGIN + 0x09;

        /**
         * 0x0a is 10, so the value is 108010.
         */
        public static final int CONTROLLER_NORTH_INTERFACE_START_RECORD = CONTROLLER_MSG_BEGIN + 0x0a;

        public static final int CONTROLLER_NORTH_INTERFACE_STOP_RECORD = CONTROLLER_MSG_BEGIN + 0x0b;

        public static final int CONTROLLER_NORTH_INTERFACE_REQUEST_ERROR = CONTROLLER_MSG_BEGIN + 0x0c;

        public static final int CONTROLLER_DATAACQUISITION_FIRST_ASR = CONTROLLER_MSG_BEGIN + 0x0d;

        public static final int CONTROLLER_MODULE_RELEASE = CONTROLLER_MSG_BEGIN + 0x0e;

        /**
         * 0x0f is 15, so the value is 108015.
         */
        public static final int WAKEUP_START_ACQUISITION = CONTROLLER_MSG_BEGIN + 0x0f;

        /**
         * The leading zero in 0x010 does not change its meaning; it is still hex, so the value is
         * 16 and the id is 108016, not 108010.
         */
        public static final int WAKEUP_STOP_ACQUISITION = CONTROLLER_MSG_BEGIN + 0x010;

        public static final int CONTROLLER_COMMAND_PROCESS_ERROR = CONTROLLER_MSG_BEGIN + 0x011;

        /**
         * 0x012 is 18, so the value is 108018.
         */
        public static final int CONTROLLER_CANCEL_DATA_ACQUISITION = CONTROLLER_MSG_BEGIN + 0x012;

        public static final int CONTROLLER_VISIBLE_INIT_SUCCESS = CONTROLLER_MSG_BEGIN + 0x013;

        public static final int CONTROLLER_VISIBLE_INIT_ERROR = CONTROLLER_MSG_BEGIN + 0x014;

        public static final int CONTROLLER_VISIBLE_START_SUCCESS = CONTROLLER_MSG_BEGIN + 0x015;

        public static final int CONTROLLER_VISIBLE_STOP_SUCCESS = CONTROLLER_MSG_BEGIN + 0x016;

        /**
         * 0x017 is 23, so the value is 108023.
         */
        public static final int CONTROLLER_VAD_ENDPOINT_STOP_ACQUISITION = CONTROLLER_MSG_BEGIN + 0x017;

        public static final int CONTROLLER_LAST_RESULT_STOP_ACQUISITION = CONTROLLER_MSG_BEGIN + 0x018;

        /**
         * 0x019 is 25, so the value is 108025.
         */
        public static final int CONTROLLER_CHECK_CURRENT_DIRECTIVE_SET = CONTROLLER_MSG_BEGIN + 0x019;

        /**
         * 0x01a is 26, so the value is 108026. This is the highest controller control id here.
         */
        public static final int CONTROLLER_VISIBLE_FULL_INFO_SUCCESS = CONTROLLER_MSG_BEGIN + 0x01a;

        /**
         * Resolves to 108099.
         */
        public static final int CONTROLLER_MSG_END = CONTROLLER_MSG_BEGIN + 99;

        /**
         * Base of the commander control block for module 09. The single member is 109001.
         */
        public static final int COMMANDER_MSG_BEGIN = 109000;

        public static final int COMMANDER_NETWORK_CHECK_BUSINESS_TRIGGER = COMMANDER_MSG_BEGIN + 0x01;

        public static final int COMMANDER_MSG_END = COMMANDER_MSG_BEGIN + 99;

        /**
         * Base of the data-acquisition control block for module 01. Its members run from 101001 to
         * 101012.
         */
        public static final int DATAACQUISITION_MSG_BEGIN = 101000;

        public static final int DATAACQUISITION_ACQUISITION_STARTED = DATAACQUISITION_MSG_BEGIN + 0x01;

        public static final int DATAACQUISITION_RECOGNIZE_INIT_TIMEOUT = DATAACQUISITION_MSG_BEGIN + 0x02;

        public static final int DATAACQUISITION_REQUEST_ERROR = DATAACQUISITION_MSG_BEGIN + 0x03;

        public static final int DATAACQUISITION_ACQUISITION_TIMEOUT = DATAACQUISITION_MSG_BEGIN + 0x04;

        public static final int DATAACQUISITION_ACQUISITION_STOPPED = DATAACQUISITION_MSG_BEGIN + 0x05;

        public static final int DATAACQUISITION_START_RECORD = DATAACQUISITION_MSG_BEGIN + 0x06;

        public static final int DATAACQUISITION_STOP_RECORD = DATAACQUISITION_MSG_BEGIN + 0x07;

        public static final int DATAACQUISITION_NORTH_INTERFACE_ON_RECORD_START = DATAACQUISITION_MSG_BEGIN + 0x08;

        public static final int DATAACQUISITION_NORTH_INTERFACE_ON_RECORD_END = DATAACQUISITION_MSG_BEGIN + 0x09;

        /**
         * 0x0a is 10, so the value is 101010.
         */
        public static final int DATAACQUISITION_ACQUISITION_ERROR = DATAACQUISITION_MSG_BEGIN + 0x0a;

        public static final int DATAACQUISITION_ACQUISITION_CANCELED = DATAACQUISITION_MSG_BEGIN + 0x0b;

        /**
         * 0x0c is 12, so the value is 101012.
         */
        public static final int DATAACQUISITION_NORTH_INTERFACE_CANCELED = DATAACQUISITION_MSG_BEGIN + 0x0c;

        /**
         * Resolves to 101099.
         */
        public static final int DATAACQUISITION_MSG_END = DATAACQUISITION_MSG_BEGIN + 99;

        // data process ctl
        public static final int DATAPROCESS_MSG_BEGIN = 102000;

        /**
         * Resolves to 102001, the first member of the data-process control block based at 102000.
         */
        public static final int DATAPROCESS_STARTED = DATAPROCESS_MSG_BEGIN + 0x01;

        public static final int DATAPROCESS_INIT_SUCCESS = DATAPROCESS_MSG_BEGIN + 0x02;

        public static final int DATAPROCESS_PROCESS_ERROR = DATAPROCESS_MSG_BEGIN + 0x03;

        public static final int DATAPROCESS_STOP_ACQUISITION = DATAPROCESS_MSG_BEGIN + 0x04;

        public static final int DATAPROCESS_NORTH_INTERFACE_SPEECH_START = DATAPROCESS_MSG_BEGIN + 0x05;

        public static final int DATAPROCESS_NORTH_INTERFACE_SPEECH_END = DATAPROCESS_MSG_BEGIN + 0x06;

        public static final int DATAPROCESS_NORTH_INTERFACE_UPLOAD_WAKEUP_RESULT = DATAPROCESS_MSG_BEGIN + 0x07;

        /**
         * The FULLDUPLXE spelling differs from the FULLDUPLEX used elsewhere, so search by the
         * exact name. The value is 102008.
         */
        public static final int DATAPROCESS_FULLDUPLXE_VAD_ENDPOINT_ACQUIRED = DATAPROCESS_MSG_BEGIN + 0x08;

        public static final int DATAPROCESS_FULLDUPLXE_LAST_RESULT_ACQUIRED = DATAPROCESS_MSG_BEGIN + 0x09;

        /**
         * Resolves to 102099.
         */
        public static final int DATAPROCESS_MSG_END = DATAPROCESS_MSG_BEGIN + 99;

        /**
         * Base of the intention-understand control block for module 03. Its single member is
         * 103001.
         */
        public static final int INTENTION_UNDERSTAND_MSG_BEGIN = 103000;

        public static final int INTENTION_UNDERSTAND_STARTED = INTENTION_UNDERSTAND_MSG_BEGIN + 0x01;

        public static final int INTENTION_UNDERSTAND_MSG_END = INTENTION_UNDERSTAND_MSG_BEGIN + 99;

        /**
         * Base of the intention-executor control block for module 05, at 105000.
         */
        public static final int INTENTION_EXECUTOR_MSG_BEGIN = 105000;

        public static final int INTENTION_EXECUTOR_BUSINESS_FINISHED = INTENTION_EXECUTOR_MSG_BEGIN + 0x01;

        /**
         * Resolves to 105002.
         */
        public static final int INTENTION_EXECUTOR_OPEN_APP_START = INTENTION_EXECUTOR_MSG_BEGIN + 0x02;

        /**
         * 打开应用成功
         */
        public static final int INTENTION_EXECUTOR_OPEN_APP_SUCCESS = INTENTION_EXECUTOR_MSG_BEGIN + 0x03;

        /**
         * 定位播报取消时消息
         */
        public static final int INTENTION_EXECUTOR_DISMISS_GUARD_COMPLETED = INTENTION_EXECUTOR_MSG_BEGIN + 0x04;

        /**
         * Resolves to 105005.
         */
        public static final int INTENTION_EXECUTOR_REQUEST_PERMISSION_RESULT = INTENTION_EXECUTOR_MSG_BEGIN + 0x05;

        public static final int INTENTION_EXECUTOR_APP_EXIT = INTENTION_EXECUTOR_MSG_BEGIN + 0x06;

        /**
         * 0x0B is 11, so the value is 105011.
         */
        public static final int INTENTION_EXECUTOR_RESULT = INTENTION_EXECUTOR_MSG_BEGIN + 0x0B;

        /**
         * 业务继续识别，兼容旧特征，行为同结果回调
         */
        public static final int INTENTION_EXECUTOR_UPDATE_VOICE_CONTEXT = INTENTION_EXECUTOR_MSG_BEGIN + 0x0C;

        /**
         * 应用对话完成时要求发送消息
         */
        public static final int INTENTION_EXECUTOR_SEND_APP_DIALOG_FINISHED = INTENTION_EXECUTOR_MSG_BEGIN + 0x0D;

        /**
         * 应用对话开始时，要求多轮开启原有asr能力
         */
        public static final int INTENTION_EXECUTOR_SEND_APP_CONTINUE_DIALOG = INTENTION_EXECUTOR_MSG_BEGIN + 0x0E;

        /**
         * 0x0F is 15, so the value is 105015.
         */
        public static final int INTENTION_EXECUTOR_EXECUTE_DIRECTIVE_STARTED = INTENTION_EXECUTOR_MSG_BEGIN + 0x0F;

        /**
         * 0x10 is 16, so the value is 105016.
         */
        public static final int INTENTION_EXECUTOR_EXECUTE_DIRECTIVE_FINISHED = INTENTION_EXECUTOR_MSG_BEGIN + 0x10;

        public static final int INTENTION_EXECUTOR_OPER_APP = INTENTION_EXECUTOR_MSG_BEGIN + 0x11;

        public static final int INTENTION_EXECUTOR_TEXT_TO_SPEAK = INTENTION_EXECUTOR_MSG_BEGIN + 0x12;

        public static final int INTENTION_EXECUTOR_UPDATE_EVENT = INTENTION_EXECUTOR_MSG_BEGIN + 0x13;

        /**
         * 0x14 is 20, so the value is 105020. This is the highest member in the executor control
         * block.
         */
        public static final int INTENTION_EXECUTOR_RESEND_NLU = INTENTION_EXECUTOR_MSG_BEGIN + 0x14;

        /**
         * Resolves to 105099.
         */
        public static final int INTENTION_EXECUTOR_MSG_END = INTENTION_EXECUTOR_MSG_BEGIN + 99;

        /**
         * Base of the north-interface control block for module 06. Its members are declared out of
         * numeric order.
         */
        public static final int NORTH_INTERFACE_MSG_BEGIN = 106000;

        /**
         * Resolves to 106004, although it is declared first. START_PLATFORM_MODULES holds 106001.
         */
        public static final int NORTH_INTERFACE_CANCEL_RECOGNIZE = NORTH_INTERFACE_MSG_BEGIN + 0x04;

        public static final int NORTH_INTERFACE_RELEASE_PLATFORM = NORTH_INTERFACE_MSG_BEGIN + 0x02;

        public static final int NORTH_INTERFACE_STOP_RECOGNIZE = NORTH_INTERFACE_MSG_BEGIN + 0x03;

        public static final int NORTH_INTERFACE_START_PLATFORM_MODULES = NORTH_INTERFACE_MSG_BEGIN + 0x01;

        public static final int NORTH_INTERFACE_WAKEUP_ON_PHRASE = NORTH_INTERFACE_MSG_BEGIN + 0x07;

        public static final int NORTH_INTERFACE_CARD_SHOW_END = NORTH_INTERFACE_MSG_BEGIN + 0x08;

        public static final int NORTH_INTERFACE_STOP_BUSINESS = NORTH_INTERFACE_MSG_BEGIN + 0x09;

        /**
         * 0x0B is 11, so the value is 106011. It is declared before the 0x0A member, which holds
         * 106010.
         */
        public static final int NORTH_INTERFACE_RELEASE_RECOGNIZE_ENGINE = NORTH_INTERFACE_MSG_BEGIN + 0x0B;

        public static final int NORTH_INTERFACE_UPDATE_VOICE_CONTEXT = NORTH_INTERFACE_MSG_BEGIN + 0x0A;

        public static final int NORTH_INTERFACE_RELEASE_TTS_ENGINE = NORTH_INTERFACE_MSG_BEGIN + 0x0C;

        public static final int NORTH_INTERFACE_UPDATE_EVENT = NORTH_INTERFACE_MSG_BEGIN + 0x0D;

        public static final int NORTH_INTERFACE_POST_MESSAGE = NORTH_INTERFACE_MSG_BEGIN + 0x0E;

        public static final int NORTH_INTERFACE_INIT_RECOGNIZE_ENGINE = NORTH_INTERFACE_MSG_BEGIN + 0x0F;

        /**
         * 0x10 is 16, so the value is 106016.
         */
        public static final int NORTH_INTERFACE_PREPARE_HTTPS_CONNECT = NORTH_INTERFACE_MSG_BEGIN + 0x10;

        public static final int NORTH_INTERFACE_RECYCLE_WAKEUP = NORTH_INTERFACE_MSG_BEGIN + 0x11;

        public static final int NORTH_INTERFACE_START_VISIBLE = NORTH_INTERFACE_MSG_BEGIN + 0x12;

        public static final int NORTH_INTERFACE_STOP_VISIBLE = NORTH_INTERFACE_MSG_BEGIN + 0x13;

        public static final int NORTH_INTERFACE_INIT_VISIBLE = NORTH_INTERFACE_MSG_BEGIN + 0x14;

        public static final int NORTH_INTERFACE_INIT_TTS_ENGINE = NORTH_INTERFACE_MSG_BEGIN + 0x15;

        /**
         * 0x16 is 22, so the value is 106022.
         */
        public static final int NORTH_INTERFACE_RELEASE_VISIBLE = NORTH_INTERFACE_MSG_BEGIN + 0x16;

        // already or not show roboView that could receive robot's text and tts
        public static final int NORTH_INTERFACE_FULL_INFO_VISIBLE = NORTH_INTERFACE_MSG_BEGIN + 0x17;

        /**
         * Resolves to 106099.
         */
        public static final int NORTH_INTERFACE_MSG_END = NORTH_INTERFACE_MSG_BEGIN + 99;
    }

    /**
     * extended control type
     */
    public static final class CtlExt {
        // Ctl 扩展
        public static final int CONTROLLER_MSG_BEGIN = 208000;

        /**
         * Resolves to 208001. The leading 2 in 208000 marks the extended control type, and module
         * 08 mirrors the controller module used in Ctl.
         */
        public static final int CONTROLLER_START_ACQUISITION = CONTROLLER_MSG_BEGIN + 0x01;

        /**
         * Carries the COMMANDER prefix but is offset from the controller base, so the value is
         * 208002.
         */
        public static final int COMMANDER_BUSINESS_FLOW_STATE_CHANGE = CONTROLLER_MSG_BEGIN + 0x02;

        public static final int CONTROLLER_NORTH_INTERFACE_BUSINESS_FINISHED = CONTROLLER_MSG_BEGIN + 0x03;

        public static final int CONTROLLER_UPDATE_VOICE_CONTEXT = CONTROLLER_MSG_BEGIN + 0x04;

        public static final int CONTROLLER_NORTH_INTERFACE_INIT_ENGINE = CONTROLLER_MSG_BEGIN + 0x05;

        public static final int CONTROLLER_FULLDUPLEX_INVALID_INTENTIONS_TIMEOUT = CONTROLLER_MSG_BEGIN + 0x06;

        public static final int CONTROLLER_SHOW_VISIBLE_UI = CONTROLLER_MSG_BEGIN + 0x07;

        public static final int CONTROLLER_FULLDUPLEX_JUDGE_UPDATE_INTERACTION_ID = CONTROLLER_MSG_BEGIN + 0x08;

        public static final int CONTROLLER_RESEND_NLU = CONTROLLER_MSG_BEGIN + 0x09;

        /**
         * 0xA is 10, so the value is 208010.
         */
        public static final int CONTROLLER_FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT = CONTROLLER_MSG_BEGIN + 0xA;

        /**
         * 0xB is 11, so the value is 208011.
         */
        public static final int CONTROLLER_NORTH_INTERFACE_FULLDUPLEX_EXT_CHANNEL = CONTROLLER_MSG_BEGIN + 0xB;

        /**
         * Resolves to 208099.
         */
        public static final int CONTROLLER_MSG_END = CONTROLLER_MSG_BEGIN + 99;

        /**
         * Base of the commander extended block at 209000. No members are offset from it in this
         * class.
         */
        public static final int COMMANDER_MSG_BEGIN = 209000;

        /**
         * Base of the data-acquisition extended block at 201000. It is spelled DATA_ACQUISITION
         * here, unlike DATAACQUISITION in Ctl. Its one member is 201001.
         */
        public static final int DATA_ACQUISITION_MSG_BEGIN = 201000;

        public static final int DATAACQUISITION_FULLDUPLEX_JUDGE_UPDATE_INTERACTION_ID_RESULT =
                DATA_ACQUISITION_MSG_BEGIN + 0x01;

        /**
         * Base of the data-process extended block at 202000.
         */
        public static final int DATA_PROCESS_MSG_BEGIN = 202000;

        /**
         * The uppercase 0X prefix is the same hex notation as 0x, so the value is 202001.
         */
        public static final int DATA_PROCESS_UI_MESSAGE = DATA_PROCESS_MSG_BEGIN + 0X01;

        /**
         * Base of the intention-executor extended block at 205000.
         */
        public static final int INTENTION_EXECUTOR_MSG_BEGIN = 205000;

        /**
         * Declared first but offset 0x0A, which is 10, so the value is 205010, the highest in this
         * block.
         */
        public static final int INTENTION_EXECUTOR_ADD_ACTIVE_INTERACTION = INTENTION_EXECUTOR_MSG_BEGIN + 0x0A;

        // 用于待其他条件满足后回调
        public static final int INTENTION_EXECUTOR_START_ACQUISITION = INTENTION_EXECUTOR_MSG_BEGIN + 0x01;

        /**
         * Resolves to 205002.
         */
        public static final int INTENTION_EXECUTOR_START_INTENT_ACQUISITION = INTENTION_EXECUTOR_MSG_BEGIN + 0x02;

        public static final int INTENTION_EXECUTOR_CALL_RETURN = INTENTION_EXECUTOR_MSG_BEGIN + 0x03;

        public static final int INTENTION_EXECUTOR_INTERRUPT_TIMER_EXPIRED = INTENTION_EXECUTOR_MSG_BEGIN + 0x04;

        public static final int INTENTION_EXECUTOR_UI_MESSAGE = INTENTION_EXECUTOR_MSG_BEGIN + 0x05;

        public static final int INTENTION_EXECUTOR_INTERRUPT_ABORT = INTENTION_EXECUTOR_MSG_BEGIN + 0x06;

        public static final int INTENTION_EXECUTOR_INIT_TTS_ENGINE = INTENTION_EXECUTOR_MSG_BEGIN + 0x07;

        public static final int INTENTION_EXECUTOR_INIT_RECOGNIZE_ENGINE = INTENTION_EXECUTOR_MSG_BEGIN + 0x08;

        /**
         * Resolves to 205009.
         */
        public static final int INTENTION_EXECUTOR_FULLDUPLEX_ABORT = INTENTION_EXECUTOR_MSG_BEGIN + 0x09;

        /**
         * Resolves to 205099.
         */
        public static final int INTENTION_EXECUTOR_MSG_END = INTENTION_EXECUTOR_MSG_BEGIN + 99;

        /**
         * Base of the north-interface extended block at 206000. Its members use decimal offsets
         * from 20 to 30, unlike the hex offsets elsewhere, giving 206020 to 206030.
         */
        public static final int NORTH_INTERFACE_MSG_BEGIN = 206000;

        /**
         * The decimal offset 20 gives 206020. Written in hex, the same offset would be 0x14.
         */
        public static final int NORTH_INTERFACE_START_RECOGNIZE = NORTH_INTERFACE_MSG_BEGIN + 20;

        public static final int NORTH_INTERFACE_UPDATE_SWITCH = NORTH_INTERFACE_MSG_BEGIN + 21;

        public static final int NORTH_INTERFACE_RENEW_SESSION = NORTH_INTERFACE_MSG_BEGIN + 22;

        // TTS
        public static final int NORTH_INTERFACE_IS_SPEAKING = NORTH_INTERFACE_MSG_BEGIN + 23;

        /**
         * Resolves to 206024.
         */
        public static final int NORTH_INTERFACE_TEXT_TO_SPEAK = NORTH_INTERFACE_MSG_BEGIN + 24;

        public static final int NORTH_INTERFACE_STOP_SPEAK = NORTH_INTERFACE_MSG_BEGIN + 25;

        public static final int NORTH_INTERFACE_CANCEL_SPEAK = NORTH_INTERFACE_MSG_BEGIN + 26;

        public static final int NORTH_INTERFACE_INIT_WAKEUP = NORTH_INTERFACE_MSG_BEGIN + 27;

        public static final int NORTH_INTERFACE_START_FULLDUPLEX_RECOGNIZE = NORTH_INTERFACE_MSG_BEGIN + 28;

        public static final int NORTH_INTERFACE_IS_TTS_TONE_ENGINE_EXIST = NORTH_INTERFACE_MSG_BEGIN + 29;

        /**
         * Resolves to 206030.
         */
        public static final int NORTH_INTERFACE_DOWNLOAD_TTS_TONE_ENGINE = NORTH_INTERFACE_MSG_BEGIN + 30;

        /**
         * Resolves to 206099.
         */
        public static final int NORTH_INTERFACE_MSG_END = NORTH_INTERFACE_MSG_BEGIN + 99;

        /**
         * Base of the voice-kit service block: type 2, module 10, at 210000. Its members are
         * 210002, 210003 and 210004, and the block has no END marker.
         */
        public static final int VOICEKIT_SERVICE_MSG_BEGIN = 210000;

        /**
         * 0x2 is 2, so the value is 210002.
         */
        public static final int VOICEKIT_SERVICE_MSG_INIT_TTS_ENGINE = VOICEKIT_SERVICE_MSG_BEGIN + 0x2;

        public static final int VOICEKIT_SERVICE_MSG_TEXT_TO_SPEAK = VOICEKIT_SERVICE_MSG_BEGIN + 0x3;

        /**
         * Resolves to 210004.
         */
        public static final int VOICEKIT_SERVICE_MSG_STOP_SPEAK = VOICEKIT_SERVICE_MSG_BEGIN + 0x4;
    }
}
