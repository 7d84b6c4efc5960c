/*
 * Three static entry points, each of which only writes its own name to the log when logging is
 * enabled and changes no state, so they can be called in any order and any number of times.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 功能描述 唤醒结果回传的工具类
 */
public class WakeUpUploadUtil {
    public static final String TAG = "WakeUpUploadUtil";


    /**
     * 启动唤醒结果回传
     *
     * @param context 上下文
     */
    public static void startUploadPcm(Context context) {
        VaLog.logIfEnabled(TAG, "startUploadPcm");
    }

    /**
     * 开关唤醒状态回传
     *
     * @param statleStatue
     * @param context      上下文
     */
    public static void switchWakeUpUpload(boolean statleStatue, Context context) {
        VaLog.logIfEnabled(TAG, "switchWakeUpUpload");
    }

    /**
     * 开关唤醒结果回传
     *
     * @param wakeupRet
     */
    public static void onUploadWakeupResult(int wakeupRet) {
        VaLog.logIfEnabled(TAG, "onUploadWakeupResult");
    }
}
