package com.huawei.vassistant.phoneaction.audiocard;

/**
 * 通用音频卡片结果回抛
 *
 */
public enum AudioCardResultCode {
    /**
     * 未知的错误
     */
    RESULT_CODE_OTHER_ERROR ,

    /**
     * 网络异常
     */
    RESULT_CODE_NETWORK_REQUIRED,

    /**
     * 超时异常
     */
    RESULT_CODE_TIME_OUT,
}
