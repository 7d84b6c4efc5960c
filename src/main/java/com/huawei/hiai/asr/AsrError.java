/*
 * Names integer result codes for the recognizer: SUCCESS is 0, and each of the other thirty fields
 * has its own code from 1 to 30, with no value shared. Fields are sorted by name, not value, so
 * the highest code in use, 30, is not the last field.
 */
package com.huawei.hiai.asr;

public class AsrError {
    public static final int ERROR_AI_ENGINE_CLOSED = 14;
    public static final int ERROR_AUDIO = 3;
    public static final int ERROR_AUDIO_FILE_EXCEPTION = 25;
    public static final int ERROR_AUDIO_FILE_FORMAT = 21;
    public static final int ERROR_AUTH_FAILED = 27;
    public static final int ERROR_BALANCE_NOT_ENOUGH = 28;
    public static final int ERROR_CLIENT = 5;
    public static final int ERROR_CLIENT_INSUFFICIENT_PERMISSIONS = 9;
    public static final int ERROR_GET_MODEL_PATH = 13;
    public static final int ERROR_INIT_FAIL = 23;
    public static final int ERROR_INVALID_PARAMS = 10;
    public static final int ERROR_MODEL_NOT_MATCH = 16;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_NETWORK_TIMEOUT = 1;
    public static final int ERROR_NO_MATCH = 7;
    public static final int ERROR_OPUS_INIT = 26;
    public static final int ERROR_RECOGNIZER_BUSY = 8;
    public static final int ERROR_REPEAT_REQEST = 22;
    public static final int ERROR_RESULT_UNSUPPORTED = 15;
    public static final int ERROR_SERVER = 4;
    public static final int ERROR_SERVER_INSUFFICIENT_PERMISSIONS = 12;
    public static final int ERROR_SPEECH_TIMEOUT = 6;
    public static final int ERROR_UNKNOWN = 11;
    public static final int ERROR_UPDATE_LEXICON = 24;
    public static final int ERROR_UPDATE_LEXICON_ITEM_LENGTH = 19;
    public static final int ERROR_UPDATE_LEXICON_ITEM_NUM = 18;
    /**
     * The ERROR_UPDATE_LEXICON codes are not contiguous: NAME 17, ITEM_NUM 18, ITEM_LENGTH 19 and
     * OTHER 20 sit together, but plain ERROR_UPDATE_LEXICON is 24.
     */
    public static final int ERROR_UPDATE_LEXICON_NAME = 17;
    public static final int ERROR_UPDATE_LEXICON_OTHER = 20;
    public static final int ERROR_UPDATE_SESSION_HOT_WORDS_AT_WRONG_TIME = 29;
    public static final int ERROR_UPDATE_SESSION_HOT_WORDS_EXCEED_MAX_TIMES = 30;
    public static final int SUCCESS = 0;

    public AsrError() {
    }
}
