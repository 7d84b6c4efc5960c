package com.huawei.voiceball.util;

import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.regex.Pattern;

/**
 * Logger
 */
public class Logger {
    /**
     * Removes carriage return, line feed, escape, form feed, tab and vertical whitespace, so each
     * message stays on one log line.
     */
    public static final Pattern SANITIZE_PATTERN = Pattern.compile("[\r\n\\e\f\t\\v]");

    public static boolean debugEnabled = false;

    public static boolean userTypeUnchecked = true;

    /**
     * Log a message at the debug level.
     *
     * @param tag tag assigned to the log message.
     * @param msg the message you would like logged.
     */
    public static void debug(String tag, String msg) {
        // Debug output depends on the system property read in isDebugEnabled. The other levels
        // always log.
        if (Logger.isDebugEnabled()) {
            Log.d("Voiceball_" + tag, stripControlChars(msg));
        }
    }

    /**
     * Log a message at the error level.
     *
     * @param tag tag assigned to the log message.
     * @param msg the message you would like logged.
     */
    public static void error(String tag, String msg) {
        Log.e("Voiceball_" + tag, stripControlChars(msg));
    }

    /**
     * Log a message at the info level.
     *
     * @param tag tag assigned to the log message.
     * @param msg the message you would like logged.
     */
    public static void info(String tag, String msg) {
        Log.i("Voiceball_" + tag, stripControlChars(msg));
    }

    /**
     * Log a message at the warn level.
     *
     * @param tag tag assigned to the log message.
     * @param msg the message you would like logged.
     */
    public static void warn(String tag, String msg) {
        Log.w("Voiceball_" + tag, stripControlChars(msg));
    }

    /**
     * If userTypeUnchecked, refresh debugEnabled by usertype
     *
     * @return debugEnabled
     */
    public static boolean isDebugEnabled() {
        // The property is read only once. Later calls return the stored flag until
        // userTypeUnchecked is set back to true.
        if (userTypeUnchecked) {
            String userType = "6";
            try {
                userType = SystemPropertiesEx.get("ro.logsystem.usertype", userType);
                // Only user types "5" and "3" enable debug. An absent property falls back to "6",
                // which leaves it off.
                debugEnabled = "5".equals(userType) || "3".equals(userType);
            } catch (Exception e) {
                debugEnabled = false;
            }
            userTypeUnchecked = false;
        }
        return debugEnabled;
    }

    public static String stripControlChars(final String s) {
        if (s == null) {
            // A null message logs this fixed text instead.
            return "replaceSpecialStr msg == null";
        }
        return SANITIZE_PATTERN.matcher(s).replaceAll("");
    }
}
