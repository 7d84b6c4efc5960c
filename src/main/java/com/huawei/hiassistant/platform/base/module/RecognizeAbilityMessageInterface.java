/*
 * Defines the callback through which a recognition ability reports back to the platform, plus the
 * code enums that tag each report. Each generic callback pairs a code from one enum with a payload
 * whose type T is chosen by the caller. The receiver must therefore know from the code which
 * payload type to expect, since nothing here enforces the pairing. Errors carry an ErrorType and
 * an ErrorInfo instead of a generic payload.
 */
package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;

public interface RecognizeAbilityMessageInterface {
    public interface CallBack {

        public abstract <T> void onAssistantCommander(AssistantCommanderCode assistantCommanderCode, T t);

        public abstract <T> void onDataProcess(DataProcessCode dataProcessCode, T t);

        public abstract void onError(ErrorType errorType, ErrorInfo errorInfo);

        /**
         * Takes no code or payload, unlike the other callbacks.
         */
        public abstract void onInit();

        public abstract <T> void onIntentionHandler(IntentionHandlerCode intentionHandlerCode, T t);

        public abstract <T> void onIntentionUnderstand(IntentionUnderstandCode intentionUnderstandCode, T t);
    }

    public enum AssistantCommanderCode {
        ASSISTANT_COMMANDER_NETWORK_TIMEOUT,

        ASSISTANT_COMMANDER_REAL_RECOGNIZER,
    }

    /**
     * Codes delivered through onDataProcess; the full-duplex variants sit alongside the ordinary
     * result codes.
     */
    public enum DataProcessCode {
        INTERMEDIATE_RESULT,

        LAST_RESULT_ACQUIRED,

        FULLDUPLEX_LAST_RESULT_ACQUIRED,

        FIRST_RESULT_ACQUIRED,

        VALID_DATA_ACQUIRED,

        FULLDUPLEX_VAD_FRONTPOINT,

        UPDATE_VOLUME,

        FULLDUPLEX_VAD_ENDPOINT,

        STOP_ACQUISITION,

        LAST_RESULT,

        ASR_ENDED,

        UPLOAD_WAKEUP_RESULT,
    }

    public enum ErrorType {
        DATAPROCESS_RECOGNIZE_ERROR,

        DATAPROCESS_RECOGNIZE_REQUEST_ERROR,

        DATAPROCESS_RECOGNIZE_INIT_TIME_OUT,
    }

    public enum IntentionHandlerCode {
        INTENTION_HANDLER_RESULT,

        INTENTION_HANDLER_EVENT_RESULT,

        INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT,

        INTENTION_HANDLER_DM_WAITING_RESULT,
    }

    public enum IntentionUnderstandCode {
        INTENTION_UNDERSTAND_NO_INTENTS_RESULT,

        INTENTION_UNDERSTAND_RESULT,
    }
}
