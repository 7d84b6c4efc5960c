package com.huawei.vassistant.platform.ui.common.util;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 性能日志
 */
public class AppBenchmark {

    /**
     * 唤醒性能检测
     * @param tag tag
     * @param message message
     */
    public static void logWakeupBenchmark(String tag, String message) {
        // The fixed prefix marks these lines as wakeup timing entries in the log.
        VaLog.logInfoOrError(tag, "wakeup_benchmark:" + message);
    }

    /**
     * 拉起性能检测
     * @param tag tag
     * @param message message
     */
    public static void logLaunchBenchmark(String tag, String message) {
        VaLog.logInfoOrError(tag, "launch_benchmark:" + message);
    }
}
