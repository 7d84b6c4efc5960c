/*
 * Holds only compile-time constants for the speech recognizer: string keys, bracketed lexicon
 * names, per-lexicon size limits and small integer codes for audio sources, scenarios and
 * recognizer kinds. Fields are ordered alphabetically rather than by meaning, so a key and its
 * related codes can sit far apart, as ASR_SCENARIO_TYPE does from ASR_SCENARIO_RTS and
 * ASR_SCENARIO_RTL. Because every field is a static final primitive or String with a constant
 * initializer, Java inlines the values into the code that uses them, so changing one here means
 * recompiling those users.
 */
package com.huawei.hiai.asr;

/**
 * Every member is static, so an instance made through the public constructor carries no state.
 */
public class AsrConstants {
    public static final String ASR_AUDIO_SRC_TYPE = "audio_src_type";
    public static final String ASR_COMMON_HEAD = "asr_common_head";
    public static final String ASR_CONFIDENCE_SCORE = "confidence_score";
    /**
     * "contact" is a different string from ASR_LEXICON_NAME_CONTACT's "<Contact>", so the two are
     * not interchangeable.
     */
    public static final String ASR_DOMAIN_CONTACT = "contact";
    public static final String ASR_ENGINE_MODE = "engine_mode";
    public static final String ASR_ENGINE_VERSION = "engine_version";
    public static final String ASR_ERROR_CODE = "error_code";
    public static final String ASR_HOT_WORDS_SESSION = "asr_hot_words_session";
    /**
     * This key and a few others, such as asrOption, languageMode and isExperiencePlan, are
     * camelCase while most keys are snake_case, so each must be copied exactly as written.
     */
    public static final String ASR_HOT_WORDS_SESSION_EXT = "sessionHotWordsExt";
    public static final String ASR_KEY_PREFERENCE_DOMAIN = "preference_domain";
    /**
     * Count limits differ per lexicon: Address 10000, App 500, Contact, Singer and Song 2000 each,
     * Others 1000.
     */
    public static final int ASR_LEXICON_ADDRESS_MAX_NUM = 10000;
    public static final int ASR_LEXICON_APP_MAX_NUM = 500;
    public static final int ASR_LEXICON_CONTACT_MAX_NUM = 2000;
    public static final String ASR_LEXICON_ITEMS = "lexicon_items";
    /**
     * A single value of 20 for all lexicons, unlike the count limits, which are set per lexicon
     * name.
     */
    public static final int ASR_LEXICON_ITEMS_MAX_LENTH = 20;
    public static final String ASR_LEXICON_NAME = "lexicon_name";
    /**
     * The angle brackets are part of each lexicon name value, so "Address" without them is a
     * different string.
     */
    public static final String ASR_LEXICON_NAME_ADDRESS = "<Address>";
    public static final String ASR_LEXICON_NAME_APP = "<App>";
    public static final String ASR_LEXICON_NAME_CONTACT = "<Contact>";
    public static final String ASR_LEXICON_NAME_OTHERS = "<Others>";
    public static final String ASR_LEXICON_NAME_SESSION = "<Session>";
    public static final String ASR_LEXICON_NAME_SINGER = "<Singer>";
    public static final String ASR_LEXICON_NAME_SONG = "<Song>";
    public static final int ASR_LEXICON_OTHERS_MAX_NUM = 1000;
    public static final int ASR_LEXICON_SINGER_MAX_NUM = 2000;
    public static final int ASR_LEXICON_SONG_MAX_NUM = 2000;
    public static final String ASR_LOG_ENABLE = "log_enable";
    public static final String ASR_PCM_ENABLE = "pcm_enable";
    public static final String ASR_RAW_CONTENT = "raw_content";
    public static final String ASR_RESULT_ENGINE_TYPE = "result_engine_type";
    public static final String ASR_RESULT_SCENE = "result_scene";
    public static final String ASR_RESULT_TIME_WAIT_MS = "result_time_wait_ms";
    public static final String ASR_RESULT_VERSION = "result_version";
    public static final String ASR_SAMPLE_RATE = "sample_rate";
    public static final String ASR_SCENARIO_NAME = "scenario_name";
    /**
     * RTS is 0 and RTL is 1, both plain ints, while ASR_SCENARIO_TYPE is the String key.
     */
    public static final int ASR_SCENARIO_RTL = 1;
    public static final int ASR_SCENARIO_RTS = 0;
    public static final String ASR_SCENARIO_TYPE = "scenario_type";
    /**
     * The key "file" is a String and is distinct from ASR_SRC_TYPE_FILE, which is the int 2.
     */
    public static final String ASR_SRC_FILE = "file";
    /**
     * Source types run from 0 to 3 (PCM 0, RECORD 1, FILE 2, MEDIA 3), and INVALID is -1, outside
     * that range.
     */
    public static final int ASR_SRC_TYPE_FILE = 2;
    public static final int ASR_SRC_TYPE_INVALID = -1;
    public static final int ASR_SRC_TYPE_MEDIA = 3;
    public static final int ASR_SRC_TYPE_PCM = 0;
    public static final int ASR_SRC_TYPE_RECORD = 1;
    public static final String ASR_SUPPORT_SCENARIO = "support_scenarios";
    public static final String ASR_TIMEOUT_THRESHOLD_MS = "timeout_threshold_ms";
    public static final String ASR_VAD_END_WAIT_MS = "vad_end_wait_ms";
    public static final String ASR_VAD_FRONT_WAIT_MS = "vad_front_wait_ms";
    public static final String EXT_APP_ID = "app_id";
    public static final String EXT_ASR_OPTION = "asrOption";
    public static final String EXT_AUTH_AK = "auth_ak";
    public static final String EXT_AUTH_PKI = "auth_pki";
    public static final String EXT_AUTH_SK = "auth_sk";
    public static final String EXT_DEST_LANGUAGE = "dest_language";
    public static final String EXT_DEVICE_CATEGORY = "device_category";
    public static final String EXT_DEVICE_ID = "device_id";
    public static final String EXT_HUAWEI_ID_ACCESS_TOKEN = "huawei_id_accessToken";
    public static final String EXT_HUAWEI_USER_ID = "huawei_uid";
    public static final String EXT_LANGUAGE_MODE = "languageMode";
    public static final String EXT_NUMBER_NORMALIZED = "number_normalized";
    public static final String EXT_SOURCE_LANGUAGE = "source_language";
    public static final String EXT_SPEECH_ACCENT = "speech_accent";
    public static final String EXT_SUB_SCENARIO = "sub_scenario";
    public static final String EXT_TASK_ID = "task_id";
    public static final String EXT_TEXT_DISPLAY_MODE = "text_display_mode";
    /**
     * The cloud recognizer is 1 and the local recognizer is 0.
     */
    public static final int HW_CLOUD_RECOGNIZER = 1;
    public static final int HW_LOCAL_RECOGNIZER = 0;
    public static final String IS_EXPERIENCE_PLAN = "isExperiencePlan";
    public static final String LANGUAGE = "language";
    public static final String REGION = "region";
    public static final String REGION_AAA = "dra";
    public static final String REGION_EUROPE = "dre";
    public static final String REGION_ZH = "cn";
    public static final String RESULTS_PARTIAL = "results_partial";
    public static final String RESULTS_RECOGNITION = "results_recognition";

    public AsrConstants() {
    }
}
