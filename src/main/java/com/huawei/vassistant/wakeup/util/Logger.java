package com.huawei.vassistant.wakeup.util;

import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.regex.Pattern;

/**
 * 日志工具
 */
public class Logger {
    /**
     * Strips CR, LF, escape, form feed, tab and vertical-tab characters so a message stays on one
     * log line.
     */
    public static final Pattern SPECIAL_CHARS_PATTERN = Pattern.compile("[\r\n\\e\f\t\\v]");

    public static boolean logEnabled = false;

    public static boolean needsUserTypeCheck = true;

    /**
     * 调试
     * @param tag 标签
     * @param msg 消息
     */
    public static void debug(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d("Wakeup_" + tag, sanitize(msg));
        }
    }

    /**
     * e
     * @param tag 标签
     * @param msg 消息
     */
    public static void error(String tag, String msg) {
        Log.e("Wakeup_" + tag, sanitize(msg));
    }

    /**
     * i
     * @param tag 标签
     * @param msg 消息
     */
    public static void info(String tag, String msg) {
        Log.i("Wakeup_" + tag, sanitize(msg));
    }

    /**
     * 先过滤特殊字符再输出调试日志
     * @param tag 标签
     * @param msg 消息
     */
    public static void debugSanitized(String tag, String msg){
        if(isLogEnabled()){ Logger.debug(tag, sanitize(msg)); }
    }

    /**
     * warn
     * @param tag 标签
     * @param msg 消息
     */
    public static void warn(String tag, String msg) {
        Log.w("Wakeup_" + tag, sanitize(msg));
    }

    /**
     * sanitize
     * @param msg 消息
     * @return 去掉换行等特殊字符后的消息
     */
    public static String sanitize(String msg) {
        if (msg == null) {
            // A null message logs this fixed marker rather than throwing.
            return "replaceSpecialStr msg == null";
        }
        return SPECIAL_CHARS_PATTERN.matcher(msg).replaceAll("");
    }

    /**
     * 按系统用户类型决定是否输出调试日志，只读取一次
     */
    public static boolean isLogEnabled() {
        // Read on the first call only; later property changes are not picked up until the process
        // restarts.
        if (needsUserTypeCheck) {
            String switcher = SystemPropertiesEx.get("ro.logsystem.usertype", "6");
            // Only 5 or 3 enables debug logging; an absent property defaults to 6, so it stays
            // off.
            logEnabled = "5".equals(switcher) || "3".equals(switcher);
            needsUserTypeCheck = false;
        }
        return logEnabled;
    }
}
