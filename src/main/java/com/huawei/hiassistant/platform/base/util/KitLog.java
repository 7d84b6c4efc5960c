/*
 * Sends all kit logging to android.util.Log under a shared "VK " tag prefix, after stripping
 * control characters so each message stays on one line. Debug, verbose, performance and security
 * output each depend on their own IAssistantConfig flag, while info, warn and error always log. At
 * debug and info level, messages longer than LOGGER_ENTRY_MAX_LEN are split into marked chunks.
 * The varargs debug overload fills "{}" placeholders before handing off to the plain debug
 * overload.
 */
package com.huawei.hiassistant.platform.base.util;

import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Utils of log
 */
public class KitLog {
    /**
     * VK-KIT SDK name
     */
    public static final String TAG_PREFIX = "VK ";

    /**
     * Max length of a single log entry
     */
    public static final int LOGGER_ENTRY_MAX_LEN = 3 * 1024;

    /**
     * These markers head the first, middle and last chunk of a split message, so the pieces of one
     * message can be told apart in the log. MULTI_PREFIX_LEN is only extra StringBuilder capacity
     * reserved for them.
     */
    public static final String MULTI_BEGIN = "multi_begin:";

    public static final String MULTI_CONTINUE = "multi_con:";

    public static final String MULTI_END = "multi_end:";

    public static final int MULTI_PREFIX_LEN = 20;

    /**
     * As a Java string this becomes a regex character class of carriage return, line feed, form
     * feed, tab and the regex escapes \e and \v. replaceSpecialStr deletes all of them.
     */
    public static final String SPECIAL_STR_PATTERN = "[\r\n\\e\f\t\\v]";

    public static final String HOLD_LOG_STR = "{}";

    public static final int DEFAULT_CAPACITY = 128;

    public static final int SECURITY_MESSAGE_MAX_LENGTH = 36;

    public static final int SECURITY_MESSAGE_LENGTH = 17;

    public static final Pattern PATTERN = Pattern.compile(SPECIAL_STR_PATTERN);

    public static String logPrefix = "";

    public static void setLogPrefix(String pkgName) {
    }

    /**
     * Log with debug level
     *
     * @param tag TAG need flagged
     * @param msg MSG need logged
     * @param args args of msgID
     */
    public static <T> void debug(String tag, String msg, T... args) {
        // The flag and empty checks run before formatting, so placeholder substitution is skipped
        // when debug logging is off.
        if (IAssistantConfig.getInstance().isLogDebug()) {
            if (!TextUtils.isEmpty(msg)) {
                formatLog(tag, msg, Arrays.asList(args));
            }
        }
    }

    /**
     * Log with error level
     *
     * @param tag TAG need flagged
     * @param msg MSG need logged
     */
    public static void error(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, logPrefix + replaceSpecialStr(msg));
    }

    /**
     * A call with two String arguments resolves to the non-varargs debug overload, so control does
     * not loop back here. msg must be non-null because contains is called on it. A message without
     * "{}" is logged unchanged and its args are dropped.
     */
    public static <T> void formatLog(String tag, String msg, List<T> args) {
        if (args == null || args.size() == 0) {
            debug(tag, msg);
            return;
        }
        if (msg.contains(HOLD_LOG_STR)) {
            debug(tag, replacedLog(msg, args));
        } else {
            debug(tag, msg);
        }
    }

    public static String getSecurityString(String securityStr) {
        if (TextUtils.isEmpty(securityStr)) {
            return "";
        }
        // Values shorter than 36 characters give "" rather than a partial tail. Longer ones keep
        // only the last 17 characters, so a 40-character value returns its characters 23 to 39.
        if (securityStr.length() < SECURITY_MESSAGE_MAX_LENGTH) {
            return "";
        }
        return securityStr.substring(securityStr.length() - SECURITY_MESSAGE_LENGTH);
    }

    /**
     * Log with info level
     *
     * @param tag TAG need flagged
     * @param msg MSG need logged
     */
    public static void info(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        String logMsg = replaceSpecialStr(msg);
        long msgLengthValue = logMsg.length();

        // Length is measured after stripping, against 3 * 1024 = 3072 characters.
        if (msgLengthValue <= LOGGER_ENTRY_MAX_LEN) {
            Log.i(TAG_PREFIX + tag, logPrefix + logMsg);
            return;
        }

        StringBuilder sb = new StringBuilder(LOGGER_ENTRY_MAX_LEN + MULTI_PREFIX_LEN);
        String realTag = TAG_PREFIX + tag;
        int currentStart = 0;
        // For 7000 characters: [0,3072) goes out with MULTI_BEGIN, then [3072,6144) with
        // MULTI_CONTINUE because 6144 < 7000, then substring(6144) with MULTI_END. At exactly 6144
        // characters the second pass already takes the MULTI_END branch. A split message therefore
        // always has one begin chunk and one end chunk.
        while (currentStart < msgLengthValue) {
            sb.setLength(0);
            sb.append(logPrefix);
            if (currentStart == 0) {
                sb.append(MULTI_BEGIN).append(logMsg.substring(currentStart, currentStart + LOGGER_ENTRY_MAX_LEN));
            } else if (currentStart + LOGGER_ENTRY_MAX_LEN < msgLengthValue) {
                sb.append(MULTI_CONTINUE).append(
                        logMsg.substring(currentStart, currentStart + LOGGER_ENTRY_MAX_LEN));
            } else {
                sb.append(MULTI_END).append(logMsg.substring(currentStart));
            }
            Log.i(realTag, sb.toString());
            currentStart += LOGGER_ENTRY_MAX_LEN;
        }
    }

    /**
     * Log with verbose level
     *
     * @param tag TAG need flagged
     * @param msg MSG need logged
     */
    public static void verbose(String tag, String msg) {
        if (IAssistantConfig.getInstance().isLogVerbose()) {
            Log.v(TAG_PREFIX + tag, logPrefix + replaceSpecialStr(msg));
        }
    }

    /**
     * Log with warn level
     *
     * @param tag TAG need flagged
     * @param msg MSG need logged
     */
    public static void warn(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, logPrefix + replaceSpecialStr(msg));
    }

    /**
     * Each "{}" is replaced in order by the next argument through StringBuilder.append(Object), so
     * a null argument prints "null". Surplus arguments are ignored and surplus placeholders stay
     * literal: "a={} b={}" with [1] gives "a=1 b={}". Text that comes from an argument is never
     * rescanned.
     */
    public static <T> String replacedLog(String msg, List<T> args) {
        StringBuilder contentSb = new StringBuilder(DEFAULT_CAPACITY);
        int holdIndex;
        int replacedCount = 0;
        String resetMsg = msg;
        for (Object arg : args) {
            holdIndex = resetMsg.indexOf(HOLD_LOG_STR);
            if (holdIndex < 0) {
                break;
            }
            contentSb.append(resetMsg, 0, holdIndex);
            contentSb.append(arg);
            replacedCount++;
            resetMsg = resetMsg.substring(holdIndex + HOLD_LOG_STR.length());
        }
        // With no replacement the builder is still empty and "" is returned. formatLog calls this
        // only when msg contains "{}" and args is non-empty, so at least one replacement happens.
        if (replacedCount > 0) {
            contentSb.append(resetMsg);
        }
        return contentSb.toString();
    }

    /**
     * Plain-string callers land here directly, so this overload repeats the empty and flag checks.
     * It splits long messages the same way info does, but at debug level.
     */
    public static void debug(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (!IAssistantConfig.getInstance().isLogDebug()) {
            return;
        }

        String logMsg = replaceSpecialStr(msg);
        long msgLengthValue = logMsg.length();

        if (msgLengthValue <= LOGGER_ENTRY_MAX_LEN) {
            Log.d(TAG_PREFIX + tag, logPrefix + logMsg);
            return;
        }

        StringBuilder sb = new StringBuilder(LOGGER_ENTRY_MAX_LEN + MULTI_PREFIX_LEN);
        String realTag = TAG_PREFIX + tag;
        int currentStart = 0;
        while (currentStart < msgLengthValue) {
            sb.setLength(0);
            sb.append(logPrefix);
            if (currentStart == 0) {
                sb.append(MULTI_BEGIN).append(logMsg.substring(currentStart, currentStart + LOGGER_ENTRY_MAX_LEN));
            } else if (currentStart + LOGGER_ENTRY_MAX_LEN < msgLengthValue) {
                sb.append(MULTI_CONTINUE).append(
                        logMsg.substring(currentStart, currentStart + LOGGER_ENTRY_MAX_LEN));
            } else {
                sb.append(MULTI_END).append(logMsg.substring(currentStart));
            }
            Log.d(realTag, sb.toString());
            currentStart += LOGGER_ENTRY_MAX_LEN;
        }
    }

    public static void sd(String tag, String msg) {
        // Goes through debug, so output needs both the security-info flag and the debug flag. The
        // stripping done here is repeated inside debug with the same result.
        if (IAssistantConfig.getInstance().isLogSecurityInfo()) {
            debug(tag, replaceSpecialStr(msg));
        }
    }

    public static String replaceSpecialStr(String msg) {
        if (msg == null) {
            // A null message becomes this fixed text instead of throwing, which keeps error, warn
            // and verbose usable with null input.
            return "replaceSpecialStr msg == null";
        }
        return PATTERN.matcher(msg).replaceAll("");
    }

    /**
     * begin and debug trace
     *
     * @param tag TAG need flagged
     * @param keyEvent the events want to trace
     */
    public static void traceBeginAndDebug(String tag, String keyEvent) {
        // Trace.endSection closes the most recently opened section on the calling thread and
        // ignores keyEvent. Begin and end calls must therefore nest on one thread.
        if (IAssistantConfig.getInstance().isLogPerformanceInfo()) {
            Log.d(TAG_PREFIX + tag + " PerformanceDebug Begin:", replaceSpecialStr(keyEvent));
            Trace.beginSection(replaceSpecialStr(keyEvent));
        }
    }

    /**
     * end and debug trace
     *
     * @param tag TAG need flagged
     * @param keyEvent the events want to trace
     */
    public static void traceEndAndDebug(String tag, String keyEvent) {
        if (IAssistantConfig.getInstance().isLogPerformanceInfo()) {
            Log.d(TAG_PREFIX + tag + " PerformanceDebug End:", replaceSpecialStr(keyEvent));
            Trace.endSection();
        }
    }
}
