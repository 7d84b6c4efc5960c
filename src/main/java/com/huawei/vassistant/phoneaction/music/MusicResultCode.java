package com.huawei.vassistant.phoneaction.music;

/**
 * 音乐结果码
 *
 */
public enum MusicResultCode {
    /**
     * 其他错误码
     */
    RESULT_CODE_OTHER_ERROR,

    /**
     * 成功
     */
    OK,

    /**
     * 版本不匹配
     */
    RESULT_CODE_VERSION_MISMATCH,

    /**
     * 需要用户协议
     */
    RESULT_CODE_USER_AGREEMENT_REQUIRED,

    /**
     * 需要用户登录
     */
    RESULT_CODE_USER_LOGIN_REQUIRED,

    /**
     * 需要网络
     */
    RESULT_CODE_NETWORK_REQUIRED,

    /**
     * 无相关内容
     */
    RESULT_CODE_NO_CONTENT_FOUND,

    /**
     * 需要vip权限
     */
    RESULT_CODE_VIP_PERMISSION_REQUIRED,

    /**
     * 需要付费
     */
    RESULT_CODE_NEED_TO_PAY,

    /**
     * 版权无权限
     */
    RESULT_CODE_RIGHT_NO_PERMISSION,

    /**
     * 提示移动网络
     */
    RESULT_CODE_REMIND_MOBILE_NET,

    /**
     * 超时
     */
    RESULT_CODE_TIME_OUT,

    /**
     * 不支持
     */
    RESULT_CODE_UNSUPPORT,

    /**
     * app未安装
     */
    RESULT_CODE_APP_NOT_INSTALL,

    /**
     * media session不活跃
     */
    RESULT_CODE_NO_ACTIVE_MEDIA_SESSION,

    /**
     * 绿通道权限
     */
    RESULT_CODE_GREEN_PERMISSION_REQUIRED,

    /**
     * 超出指令表链接
     */
    RESULT_CODE_OUT_OF_LIST,

    /**
     * 需要存储权限
     */
    RESULT_CODE_STORAGE_REQUIRED
}
