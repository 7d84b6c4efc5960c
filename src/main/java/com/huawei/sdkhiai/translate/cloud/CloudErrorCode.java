/*
 * Integer status codes returned by the cloud translation service, split into service-level codes
 * (authentication, data, device id, parameters) and interface-level codes. The interface codes
 * fall in ranges by feature: 2xxx for key, token, parameter, timeout and concurrency, 3xxx for
 * text translation, 4xxx for voice translation, 5xxx for TTS and 6001 for language detection.
 * CloudResponse compares the parsed response code with SUCCESS and
 * ERROR_BATCH_TRANSLATION_PARTIAL_OK to choose its own 200, 119 or 103 status.
 */
package com.huawei.sdkhiai.translate.cloud;

/**
 * Only constants; the cloud responses carry their codes as strings, so callers parse or stringify
 * them before comparing with these ints.
 */
public class CloudErrorCode {
    /* ******************* 服务级 ************************ */
    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 鉴权失败
     */
    public static final int ERROR_AUTH_FAIL = 403;

    /**
     * data非法
     */
    public static final int ERROR_AUTH_DATA_INVALID = 1002;

    /**
     * deviceid非法
     */
    public static final int ERROR_AUTH_DEVICEID_INVALID = 1003;

    /**
     * parameter非法
     */
    public static final int ERROR_AUTH_PARAMETER_INVALID = 1004;

    /* ******************* 接口级 ************************ */
    /**
     * key非法
     */
    public static final int ERROR_KEY_INVALID = 2001;

    /**
     * token非法
     */
    public static final int ERROR_TOKEN_INVALID = 2002;
    
    /**
     * parameter非法
     */
    public static final int ERROR_PARAMETER_INVALID = 2003;
    
    /**
     * 连接超时
     */
    public static final int ERROR_CONNECT_TIMEOUT = 2004;
    
    /**
     * 超时
     */
    public static final int ERROR_TIMEOUT = 2005;
    
    /**
     * 并发超限
     */
    public static final int ERROR_CONCURRENCY_LIMIT = 2006;
    
    /**
     * 部分成功
     */
    public static final int ERROR_BATCH_TRANSLATION_PARTIAL_OK = 3001;
    
    /**
     * 参数非法
     */
    public static final int ERROR_TEXT_PARAMETER_INVALID = 3002;
    
    /**
     * 语言不支持
     */
    public static final int ERROR_TEXT_LANGUAGE_NOT_SUPPORT = 3003;
    
    /**
     * 语言检测参数异常
     */
    public static final int ERROR_DETECT_PARAMETER_INVALID = 6001;
    
    /**
     * 语言不支持
     */
    public static final int ERROR_VOICE_LANGUAGE_NOT_SUPPORT = 4003;
    
    /**
     * format 不支持
     */
    public static final int ERROR_VOICE_FORMAT_NOT_SUPPORT = 4001;
    
    /**
     * 语音翻译参数异常
     */
    public static final int ERROR_VOICE_PARAMETER_INVALID = 4002;

    /**
     * 语音翻译结果不正确
     */
    public static final int ERROR_VOICE_TRANSLATION_RESULT_INVALID = 4009;
    
    /**
     * TTS超长
     */
    public static final int ERROR_TTS_TOO_LONG = 5001;
    
    /**
     * TTS参数异常
     */
    public static final int ERROR_TTS_PARAMETER_INVALID = 5002;
    
    /**
     * TTS语言不支持
     */
    public static final int ERROR_TTS_LANGUAGE_NOT_SUPPORT = 5003;
    
}
