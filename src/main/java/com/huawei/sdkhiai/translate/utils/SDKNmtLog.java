package com.huawei.sdkhiai.translate.utils;

/**
 * This class is for printing cloud NMT log
 *
 */
public class SDKNmtLog {
    // sdk version log prefix
    public static final String TAG_PREFIX = "SDKNMT_";

    public static final boolean IS_PRINT_SECURITY_INFO = false;

    /**
     * Every level prepends TAG_PREFIX, so tag "LocalCloudManager" logs as
     * "SDKNMT_LocalCloudManager". Callers should pass tags without the prefix.
     */
    public static void debug(String tag, String msg) {
        HiAILog.d(TAG_PREFIX + tag, msg);
    }

    public static void err(String tag, String msg) {
        HiAILog.e(TAG_PREFIX + tag, msg);
    }

    public static void verbose(String tag, String msg) {
        HiAILog.v(TAG_PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        HiAILog.w(TAG_PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        HiAILog.i(TAG_PREFIX + tag, msg);
    }

    public static void info(String tag, String msg, Exception e) {
        HiAILog.i(TAG_PREFIX + tag, msg, e);
    }

    /**
     * Security-sensitive debug log; not printed
     * @param tag tag value
     * @param msg log message
     */
    public static void sd(String tag, String msg) {
    }

    /**
     * Security-sensitive debug log; not printed
     */
    public static void sd(String tag, String msg, Exception e) {
    }

    /**
     * Security-sensitive error log; not printed
     */
    public static void se(String tag, String msg) {
    }
}
