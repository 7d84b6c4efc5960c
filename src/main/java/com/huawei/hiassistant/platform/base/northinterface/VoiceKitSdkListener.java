package com.huawei.hiassistant.platform.base.northinterface;

/**
 * 初始化VoiceKitSdk回显状态
 */
public interface VoiceKitSdkListener {
    /**
     * 初始化VoiceKitSdk成功后回调
     *
     * @param voiceKitSdk VoiceKitSdk句柄，用于后续其他操作
     */
    void onInit(VoiceKitSdk voiceKitSdk);

    /**
     * 初始化VoiceKitSdk失败后的错误回调
     *
     * @param errorCode VoiceKitSdkListener.Error中定义的错误码
     * @param msg       错误信息描述
     */
    void onError(int errorCode, String msg);

    /**
     * 初始化Error定义
     *
     * <p>CREATE_FAILED_UNKNOWN - 未知异常
     * <p>CREATE_FAILED_REENTRANT - SDK已创建不可重复创建
     * <p>CREATE_FAILED_PERMISSION_DENIED - 无调用权限
     * <p>CREATE_FAILED_INVALID_PARAMS - 参数错误
     */
    final class Error {
        /**
         * 未知异常
         */
        public static final int CREATE_FAILED_UNKNOWN = 0;

        /**
         * SDK已创建不可重复创建
         */
        public static final int CREATE_FAILED_REENTRANT = 1;

        /**
         * 无调用权限
         */
        public static final int CREATE_FAILED_PERMISSION_DENIED = 2;

        /**
         * 参数错误
         */
        public static final int CREATE_FAILED_INVALID_PARAMS = 3;
    }
}
