/*
 * Base listener for wakeup events: each default callback only logs, so callers subclass it and
 * override what they handle. The nested ErrorCode class holds eight distinct negative int codes,
 * -1 through -8.
 */
package com.huawei.hiassistant.platform.base.northinterface.wakeup;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.io.Serializable;

/**
 * 唤醒回调函数
 */
public class BaseWakeupListener {
    public static final String TAG = "BaseWakeupListener";

    /**
     * Wakeup error Code
     */
    public static class ErrorCode {

        /**
         * 版本不匹配
         */
        public static final int ERROR_VERSION_NOT_MATCH = -1;

        /**
         * 唤醒功能被禁止
         */
        public static final int ERROR_WAKEUP_DISABLE = -2;

        /**
         * 非法入参
         */
        public static final int ERROR_INPUT_PARAMETER = -3;

        /**
         * 唤醒服务连接断开
         */
        public static final int ERROR_WAKEUP_SERVICE_DISCONNECTED = -4;

        /**
         * 唤醒资源被抢占
         */
        public static final int ERROR_WAKEUP_SERVICE_PREEMPTED = -5;

        /**
         * 其他错误
         */
        public static final int ERROR_OTHER = -6;

        /**
         * 没有唤醒权限
         */
        public static final int ERROR_NO_USEWAKEUP_PERMISSION = -7;

        /**
         * 重复初始化唤醒
         */
        public static final int ERROR_REPEAT_INIT = -8;
    }

    /**
     * init完成回调
     *
     * @param initResult 保留参数
     */
    public void onInit(String initResult) {
        KitLog.debug(TAG, "onInit: {}", new String[]{initResult});
    }

    /**
     * 唤醒成功回调
     *
     * @param bIsWakeup 结果
     * @param wakeupInfo 保留参数
     */
    public void onWakeup(boolean bIsWakeup, String wakeupInfo) {
        // The boolean is boxed to Boolean, and both Boolean and String are Serializable, which
        // lets the two values share one Serializable array.
        KitLog.debug(TAG, "onWakeup:{}, wakeupInfo:{}", new Serializable[]{bIsWakeup, wakeupInfo});
    }

    /**
     * 出错回调
     *
     * @param errorCode 错误码
     * @param msg 错误信息
     */
    public void onError(int errorCode, String msg) {
        KitLog.error(TAG, "onError: " + errorCode + ", msg: " + msg);
    }
}
