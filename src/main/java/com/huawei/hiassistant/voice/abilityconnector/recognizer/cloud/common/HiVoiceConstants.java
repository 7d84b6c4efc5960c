/*
 * Holds the string names of cloud request events and recognition modes, plus a few default numeric
 * settings, as shared constants. The event names are the keys that HttpConfig switches on to
 * choose a request's URL path, its receiver header and its request tag. A name added here gets its
 * own path or receiver only once those switches list it. The numbers carry no unit in this code,
 * so their meaning lies with the code that reads them.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.common;

/**
 * 常量定义类
 *
 */
public class HiVoiceConstants {
    public static final String ASR_MODE = "ASR";

    public static final String EVENT_AUTH_UPDATE = "updateToken";

    public static final String EVENT_SPEECH_RECOGNIZER = "speechRecognize";

    public static final String EVENT_TEXT_RECOGNIZER = "textRecognize";

    /**
     * HttpConfig sends this name to the WebSocket voice URL and the ASR receiver, not to a plain
     * HTTPS path.
     */
    public static final String EVENT_CREATE_WEBSOCKET = "fullDuplexRecognize";

    public static final String EVENT_HISKILL = "HISKILL";

    public static final String EVENT_AUTH = "generateToken";

    public static final String EVENT_ACCESS_TOKEN_AUTH = "eventAccessToken";

    public static final String EVENT_AUTH_SWITCH = "switchRealMachine";

    public static final String EVENT_AUTH_AT_UPDATE = "updateAccessToken";

    public static final String EVENT_RESEND_NLU = "resendNlu";

    public static final String EVENT_CANCEL_PRIVACY = "CancelPrivacyAgreement";

    public static final String EVENT_DELETE_VOICE = "DeleteUserExperienceVoice";

    public static final String EVENT_CONTACT_UPDATE_MESSAGENAME = "contactUpdate";

    public static final String EVENT_CONTACT_DELETE_MESSAGENAME = "contactDelete";

    public static final String EVENT_COMMON_UPDATE_MESSAGENAME = "userDataUpdate";

    public static final String EVENT_COMMON_DELETE_MESSAGENAME = "userDataDelete";

    public static final String EVENT_POST_OPERATION_MESSAGE = "postOperationMessage";

    /**
     * No switch in HttpConfig lists this name, so getEventsUrl falls through twice and returns the
     * bare connect address after logging a warning.
     */
    public static final String EVENT_HEART = "heartBeat";

    public static final String EVENT_UPDATE_VOICE_CONTEXT = "updateVoiceContext";

    public static final String EVENT_UPDATE_USER_EVENT = "updateEvent";

    public static final String EVENT_NETWORK_CHECK = "SystemNetworkCheck";

    /**
     * Shares the heartbeat path with EVENT_NETWORK_CHECK, but buildHeartbeatUrl never adds the id
     * and dataType query for it.
     */
    public static final String EVENT_PRREPARE_HTTPS_CONNECT = "PrepareHttpsConnect";

    public static final String EVENT_UPLOAD_TO_OBS = "uploadData2Obs";

    public static final String ASR_NLP_MODE = "ASR_NLP";

    public static final String LISTEN_MODE = "ASR_LISTEN";

    public static final String PRESS_AND_HOLD = "PRESS_AND_HOLD";

    public static final String VOICE_AUE = "voiceAue";

    public static final String DEFAULT_VOICE_AUE = "raw";

    public static final String EVENT_WAKEUP_WORDS = "wakeupWords";

    public static final int DEFAULT_RESPONSE_MAX_TIME = 4000;

    public static final int DEFAULT_FAST_APP_VERSION = -10;

    public static final int DEFAULT_LOGIN_RW_TIME = 10000;

    public static final int DEFAULT_CALL_MAX_TIME = 1000;

    public static final int DEFAULT_IDLE_KEEP_TIME = 40000;

    public static final int DEFAULT_DOWN_CHANNEL_RESPONSE_TIME = 50000;

    public static final int OTHER_CHECK_SPEAK_NUM = 16;

    public static final int DEFAULT_CONNECT_CREATE_MAX_TIME = 5000;
}
