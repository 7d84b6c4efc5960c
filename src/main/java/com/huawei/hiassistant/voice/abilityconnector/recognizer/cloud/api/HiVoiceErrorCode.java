/*
 * Gathers integer result codes and a few message texts for cloud voice recognition as public
 * constants; the class holds no state or logic.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

public class HiVoiceErrorCode {
    /**
     * SUCCESS is 0 and every other int code here is distinct and nonzero, so a code maps back to
     * one name.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_UPDATE_INFO = -1;
    public static final int ERROR_WAKEUP_PARAMETER_ERROR = 5;
    public static final int ERROR_NETWORK = -10000;
    public static final int ERROR_UNKNOWN = 802000;
    public static final int ERROR_SERVER_ERROR = 802001;
    public static final int ERROR_AK_SK = 40001;
    public static final int ERROR_TOKEN_INVALID = 40002;
    public static final int ERROR_NETWORK_TIMEOUT = 20002;
    public static final int ERROR_SERVICE_EXCEPTION = 1102;
    public static final int NETWORK_NOT_AVAILABLE = 801009;
    public static final int OTHER_TYPE_ERROR = 801999;
    /**
     * The class ties no code to these texts; each pairing exists only through similar names.
     */
    public static final String ERROR_NETWORK_STRING = "network error";
    public static final String NETWORK_NOT_AVAILABLE_STRING = "network not available";
    public static final String ERROR_NETWORK_TIMEOUT_STRING = "network timeout";
    public static final String OTHER_TYPE_ERROR_STRING = "other error";
    public static final String ERROR_MSG_TOKEN_INVALID = "token expire or illegal";
    public static final int ERROR_INPUT_PARAMETER = -10002;
    public static final String ERROR_INPUT_PARAMETER_STRING = "input error";
    public static final int ERROR_SERVER_ONE_ZERO_FIVE_ERROR = 105;
    public static final int ERROR_SERVICE_EXCEPTION_INIT_TASK_ERROR = 1140;
    /**
     * These values equal the standard HTTP status codes 502 and 503.
     */
    public static final int SERVER_RSP_CODE_BAD_GATEWAY = 502;
    public static final int SERVER_RSP_CODE_RATE_LIMITING = 503;

}
