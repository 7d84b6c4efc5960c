/*
 * Limits a navigation speech reminder to once per seven days by keeping the last reminder time as
 * text in app shared preferences under "_navigation_tts_time". formatDateTime and parseDateTime
 * convert between LocalDateTime and the "yyyy-MM-dd HH:mm:ss" form. isTtsReminderDue reads,
 * compares and rewrites the stored value.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Optional;

/**
 * 导航播报时间记录工具类
 */
public class NavigationTtsTimeUtil {
    public static final String TAG = "NavigationTtsTimeUtil";

    /**
     *将时间转换为指定格式的字符串
     *
     */
    public static String formatDateTime(LocalDateTime dateTime) {
        // This pattern must match the one in parseDateTime, or stored times can no longer be read
        // back.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return formatter.format(dateTime);
    }

    /**
     *解析本地数据中存储的时间，将其转化为LocalDateTime
     */
    public static Optional<LocalDateTime> parseDateTime(String dateTimeString) {
        // 定义日期时间格式模式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        try {
            LocalDateTime localDateTime = LocalDateTime.parse(dateTimeString, formatter);
            return Optional.of(localDateTime);
        } catch (DateTimeParseException e) {
            VaLog.logError(TAG, "DateTimeParseException !!!");
            // Text in any other shape yields empty rather than an exception.
            return Optional.empty();
        }
    }

    /**
     * 对比系统当前时间与本地数据中存储的上次记录时间，首次或差值达到7天返回true，并更新记录时间
     */
    public static boolean isTtsReminderDue() {
        String dateTime = AppManager.BaseStorage.appSharePrefsKv.getString(
            "_navigation_tts_time", "");
        // First use: nothing is stored yet, so the current time is saved and the reminder is due
        // at once.
        if (TextUtils.isEmpty(dateTime)) {
            String currentTime = formatDateTime(LocalDateTime.now());
            AppManager.BaseStorage.appSharePrefsKv.set("_navigation_tts_time", currentTime);
            return true;
        }
        LocalDateTime currentTime = LocalDateTime.now();
        Optional<LocalDateTime> lastReminderTime = parseDateTime(dateTime);
        // An unreadable stored value gives false and is left in place.
        if (!lastReminderTime.isPresent()) {
            return false;
        }
        // If the stored time is later than now, the difference is not positive and the result is
        // false.
        Duration duration = Duration.between(lastReminderTime.get(), currentTime);
        long days = duration.toDays();
        VaLog.logIfEnabled(TAG,  "days：{}", days);
        // The stored time is rewritten only when the reminder is due, so the 7 days count from the last reminder.
        // toDays truncates, so 6 days 23 hours gives 6.
        if (days >= 7) {
            AppManager.BaseStorage.appSharePrefsKv.set("_navigation_tts_time", formatDateTime(currentTime));
            return true;
        }
        return false;
    }
}
