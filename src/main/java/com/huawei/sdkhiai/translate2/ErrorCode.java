/*
 * Integer result codes shared by the engine and its callers. 200 means success; 100 to 123 are
 * distinct failure reasons; -10 marks a closed engine. For example,
 * TranslationUtils.checkConditions returns ERROR_OK, ERROR_FAIL or ERROR_CLIENT_IS_NOT_SUPPORT.
 */
package com.huawei.sdkhiai.translate2;

/**
 * The constants are not declared in numeric order, and each value is used by exactly one constant.
 * A new code must not reuse an existing number, because callers compare plain ints.
 */
public class ErrorCode {
    /**
     * 发生webSocket连接错误
     */
    public static final int ERROR_WEB_SOCKET_CONNECTION = 106;
    /**
     * api调用方法不支持
     */
    public static final int ERROR_SERVICE_NOT_SUPPORT = 107;
    /**
     * 绑定服务失败
     */
    public static final int ERROR_BIND_SERVICE_FAIL = 108;
    /**
     * 初始化引擎类型不存在
     */
    public static final int ERROR_INVALID_ENGINE_TYPE = 109;
    /**
     * 文本超长
     */
    public static final int ERROR_TEXT_TOO_LARGE = 110;
    /**
     * 语种不支持
     */
    public static final int ERROR_LANGUAGE_NOT_SUPPORT = 111;
    /**
     * TTS 转换文本为空
     */
    public static final int ERROR_TTS_EMPTY = 112;
    /**
     * microsoft服务器错误
     */
    public static final int ERROR_MICROSOFT_SERVER_ERROR = 113;
    /**
     * 请求的客户端不支持
     */
    public static final int ERROR_CLIENT_IS_NOT_SUPPORT = 114;
    /**
     * GRS 为空
     */
    public static final int ERROR_GRS_NULL = 115;
    /**
     * 请求过多
     */
    public static final int ERROR_TO_MANY_REQUEST = 116;
    /**
     * 翻译类型不支持
     */
    public static final int ERROR_TRANSLATE_TYPE_NOT_SUPPORT = 117;
    /**
     * 网络不可用
     */
    public static final int ERROR_NETWORK_UNAVAILABLE = 118;
    /**
     * 批量文本，部分成功
     */
    public static final int ERROR_BATCH_TRANSLATION_PARTIAL_OK = 119;
    /**
     * 输入参数无效
     */
    public static final int ERROR_INVALID_INPUT_PARAMS = 120;
    /**
     * 初始化AccessKey和SecretKey非法
     */
    public static final int ERROR_INIT_SK_OR_AK = 121;
    /**
     * 初始化获取deviceId为空
     */
    public static final int ERROR_INIT_DEVICE_ID = 122;

    /**
     * 初始化region为空
     */
    public static final int ERROR_INIT_REGION = 123;

    /**
     * 错误码是失败
     */
    public static final int ERROR_FAIL = 103;
    /**
     * 错误码忙，不可以请求
     */
    public static final int ERROR_BUSY = 100;
    /**
     * 错误码 引擎没有初始化
     */
    public static final int ERROR_NOT_INIT = 101;
    /**
     * 错误码 超时
     */
    public static final int ERROR_TIME_OUT = 102;
    /**
     * 错误码，帧超长
     */
    public static final int ERROR_FRAME_TOO_LARGE = 104;
    /**
     * 无效秘钥
     */
    public static final int ERROR_INVALID_KEY = 105;
    /**
     * 错误码 ok
     */
    public static final int ERROR_OK = 200;
    /**
     * 引擎已关闭
     */
    public static final int ERROR_ENGINE_CLOSED = -10;

}
