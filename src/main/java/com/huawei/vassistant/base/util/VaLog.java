/*
 * Wraps android.util.Log, adding HwVA to every tag and gating output on static switches.
 * logEnabled and debugLogEnabled start true only when the system property ro.logsystem.usertype
 * has one of two accepted values, read once in the static block; errorLogEnabled is set at run
 * time and moves info messages to the error level. Debug output with {} placeholders is formatted
 * by formatAndLog and split by logChunked into pieces of at most 3072 characters, while info,
 * warning and error messages are formatted through withArgs and are not gated. The short names
 * below forward to these methods.
 */
package com.huawei.vassistant.base.util;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * 日志输出方法封装类
 *
 */
public class VaLog {
    private static final String TAG_PREFIX = "HwVA ";
    /**
     * MAX_LOG_CHUNK_SIZE bounds the text of each Log.d call; MAX_LOG_COUNT_PER_TIME is the
     * argument length at which formatAndLog drops an argument.
     */
    private static final int MAX_LOG_CHUNK_SIZE = 3072;
    private static final int MAX_LOG_COUNT_PER_TIME = 9216;
    private static final String LOG_USTER_TYPE_KEY = "ro.logsystem.usertype";
    private static final String DEFAULT_LOG_USTER_TYPE = "6";

    // debug模式
    public static boolean debugLogEnabled = false;

    // log模式开关
    public static volatile boolean errorLogEnabled = false;

    // logSystemusertype值
    public static boolean logEnabled = false;

    static {
        // Runs once when the class loads; errorLogEnabled is not set here and stays false until
        // setErrorLogEnabled is called.
        if (isLogUserType()) {
            debugLogEnabled = true;
            logEnabled = true;
        }
    }

    /**
     * 记录 VERBOSE 严重性的消息
     *
     * @param tag TAG
     * @param fmt MESSAGE
     */
    public static void logVerbose(String tag, String fmt) {
        // Verbose output is gated on debugLogEnabled, not on logEnabled.
        if (debugLogEnabled) {
            Log.v(TAG_PREFIX + tag, fmt);
        }
    }

    /**
     * 记录 DEBUG 严重性的消息
     *
     * @param tag TAG
     * @param fmt MESSAGE
     * @param argArray 参数
     */
    public static void logIfEnabled(String tag, String fmt, Object... argArray) {
        // A null or empty format is dropped; with logging off nothing is formatted, although the
        // caller still builds the varargs array.
        if (logEnabled && !TextUtils.isEmpty(fmt)) {
            logWithArgs(tag, fmt, argArray);
        }
    }

    public static void logWithArgs(String tag, String fmt, Object[] argArray) {
        // A format with no arguments or no placeholder goes out as it is, split into chunks; e.g.
        // logIfEnabled(tag, "done") logs done.
        if (argArray == null || argArray.length == 0 || !fmt.contains("{}")) {
            logChunked(tag, fmt);
        } else {
            formatAndLog(tag, fmt, argArray);
        }
    }

    public static void formatAndLog(String tag, String fmt, Object[] argArray) {
        StringBuilder sb = new StringBuilder(64);
        String remainder = fmt;
        int i = 0;
        for (; i < argArray.length; i++) {
            // Each pass consumes one placeholder from remainder; arguments beyond the placeholders
            // are ignored once indexOf returns -1, and placeholders beyond the arguments stay as a
            // literal {} in the tail appended below.
            int pos = remainder.indexOf("{}");
            if (pos < 0) {
                break;
            }
            // A builder already holding 3072 or more characters has its first 3072 logged and
            // keeps the rest before more text is appended, so the output stays in order.
            if (sb.length() >= MAX_LOG_CHUNK_SIZE) {
                // 拼接后长度超出上限时，采用chunked输出
                logChunked(tag, sb.substring(0, MAX_LOG_CHUNK_SIZE));
                String nextLine = sb.substring(MAX_LOG_CHUNK_SIZE);
                sb.setLength(0);
                sb.append(nextLine);
            }
            sb.append(remainder, 0, pos);

            // args overflow check
            if (String.valueOf(argArray[i]).length() < MAX_LOG_COUNT_PER_TIME) {
                sb.append(argArray[i]);
            }
            remainder = remainder.substring(pos + "{}".length());
        }
        // i stays 0 only when the first lookup finds no placeholder; then sb is empty and nothing
        // is logged, which is why logWithArgs sends such formats straight to logChunked.
        if (i > 0) {
            sb.append(remainder);
        }
        logChunked(tag, sb.toString());
    }

    public static void logChunked(String tag, String fmt) {
        // Splits the message into pieces of 3072 characters; e.g. a 7000-character message becomes
        // Log.d calls of 3072, 3072 and 856 characters, and an empty message makes no call.
        long loggingMessageLen = fmt.length();
        long start = 0;
        while (start < loggingMessageLen) {
            String chunk;
            long end = start + MAX_LOG_CHUNK_SIZE;

            if (end < loggingMessageLen) {
                chunk = fmt.substring((int) start, (int) end);
            } else {
                chunk = fmt.substring((int) start);
            }
            Log.d(TAG_PREFIX + tag, chunk);
            start = end;
        }
    }

    /**
     * 记录 WARNING 严重性的消息
     *
     * @param tag TAG
     * @param fmt MESSAGE
     */
    public static void logWarning(String tag, String fmt) {
        Log.w(TAG_PREFIX + tag, fmt);
    }

    /**
     * 记录 ERROR 严重性的消息
     *
     * @param tag TAG
     * @param fmt MESSAGE
     */
    public static void logError(String tag, String fmt) {
        Log.e(TAG_PREFIX + tag, fmt);
    }

    /**
     * Takes effect for later logInfoOrError calls; the field is volatile, so other threads see the
     * change.
     */
    public static void setErrorLogEnabled(boolean errorLogEnabled) {
        VaLog.errorLogEnabled = errorLogEnabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * 日志用户类型是否为开启日志的类型
     *
     * @return boolean true 开启日志
     */
    public static boolean isLogUserType() {
        String logUserType = SystemPropertiesEx.get(LOG_USTER_TYPE_KEY, DEFAULT_LOG_USTER_TYPE);
        // When the property is missing, the fallback 6 is neither accepted value, so logging stays
        // off.
        return "5".equals(logUserType) || "3".equals(logUserType);
    }

    /**
     * 记录 INFO 严重性的消息
     *
     * @param tag TAG
     * @param fmt MESSAGE
     */
    public static void logInfoOrError(String tag, String fmt) {
        if (errorLogEnabled) {
            Log.e("I " + TAG_PREFIX + tag, fmt);
        } else {
            Log.i(TAG_PREFIX + tag, fmt);
        }
    }

    /**
     * The short and older names under which callers log: debug messages (with "{}" arguments)
     * go to logIfEnabled, the others to the info, warning and error methods above.
     *
     * @param tag TAG
     * @param fmt MESSAGE
     * @param argArray 参数
     */
    public static void debug(String tag, String fmt, Object... argArray) {
        logIfEnabled(tag, fmt, argArray);
    }

    public static void d(String tag, String fmt, Object... argArray) {
        logIfEnabled(tag, fmt, argArray);
    }

    public static void dWithTag(String tag, String fmt, Object... argArray) {
        logIfEnabled(tag, fmt, argArray);
    }

    public static void dWithValidation(String tag, String fmt, Object... argArray) {
        logIfEnabled(tag, fmt, argArray);
    }

    public static void log(String tag, String fmt, Object... argArray) {
        logIfEnabled(tag, fmt, argArray);
    }

    public static void info(String tag, String fmt, Object... argArray) {
        // info, warn and error format through withArgs and then log regardless of logEnabled,
        // unlike the debug names above, which all go through logIfEnabled.
        logInfoOrError(tag, withArgs(fmt, argArray));
    }

    public static void i(String tag, String fmt, Object... argArray) {
        info(tag, fmt, argArray);
    }

    public static void logI(String tag, String fmt, Object... argArray) {
        info(tag, fmt, argArray);
    }

    public static void logi(String tag, String fmt, Object... argArray) {
        info(tag, fmt, argArray);
    }

    public static void logInfo(String tag, String fmt, Object... argArray) {
        info(tag, fmt, argArray);
    }

    public static void dWithInfoOrError(String tag, String fmt, Object... argArray) {
        info(tag, fmt, argArray);
    }

    public static void warn(String tag, String fmt, Object... argArray) {
        logWarning(tag, withArgs(fmt, argArray));
    }

    public static void w(String tag, String fmt, Object... argArray) {
        warn(tag, fmt, argArray);
    }

    public static void logW(String tag, String fmt, Object... argArray) {
        warn(tag, fmt, argArray);
    }

    public static void logWarn(String tag, String fmt, Object... argArray) {
        warn(tag, fmt, argArray);
    }

    public static void error(String tag, String fmt, Object... argArray) {
        logError(tag, withArgs(fmt, argArray));
    }

    public static void e(String tag, String fmt, Object... argArray) {
        error(tag, fmt, argArray);
    }

    public static void logE(String tag, String fmt, Object... argArray) {
        error(tag, fmt, argArray);
    }

    public static void loge(String tag, String fmt, Object... argArray) {
        error(tag, fmt, argArray);
    }

    public static boolean isDebug() {
        return debugLogEnabled;
    }

    private static String withArgs(String fmt, Object[] argArray) {
        // A null format, or no arguments, returns fmt unchanged, including any literal {}.
        if (fmt == null || argArray == null || argArray.length == 0) {
            return fmt;
        }
        StringBuilder sb = new StringBuilder(fmt.length() + 16);
        int from = 0;
        for (Object arg : argArray) {
            // Unlike formatAndLog, this applies no length limit and no chunking; e.g.
            // withArgs("x={} y={}", [5]) gives x=5 y={}, and surplus arguments are ignored.
            int pos = fmt.indexOf("{}", from);
            if (pos < 0) {
                break;
            }
            sb.append(fmt, from, pos).append(arg);
            from = pos + "{}".length();
        }
        return sb.append(fmt.substring(from)).toString();
    }
}
