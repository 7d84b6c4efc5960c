/*
 * Maps a voice-interaction service action to a deep-link URI prefix for the calendar or notepad
 * app. Empty, null or unrecognized actions give "".
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

/**
 * 生成各业务模块的DeepLink Uri
 */
public class MessengerUtil {
    public static final String TAG = "MessengerUtil";

    // 日历的DeepLink
    public static final String CALENDAR_DEEPLINK_URI = "hwcalendar://calendar-app.com/calendar/";

    // 便签的DeepLink
    public static final String NOTEPAD_DEEPLINK_URI = "hwnotepad://notepad-app.com/notepad/";

    private static boolean isCalendarApp(String action) {
        // Matching ignores case, so either of the two action strings selects the app whatever its
        // capitalization.
        return "huawei.service.calendar.action.hivoiceinteraction".equalsIgnoreCase(action)
                || "android.service.calendar.action.hivoiceinteraction".equalsIgnoreCase(action);
    }

    private static boolean isNotepadApp(String action) {
        return "huawei.service.notepad.action.hivoiceinteraction".equalsIgnoreCase(action)
                || "android.service.notepad.action.hivoiceinteraction".equalsIgnoreCase(action);
    }

    /*
     * 获取DeepLink Uri
     */
    public static String getAppLink(String action) {
        String appLink = "";
        if (TextUtils.isEmpty(action)) {
            return appLink;
        }
        // Notepad is checked before calendar. The two action sets do not overlap, so a given
        // action matches at most one branch.
        if (isNotepadApp(action)) {
            appLink = NOTEPAD_DEEPLINK_URI;
        } else if (isCalendarApp(action)) {
            appLink = CALENDAR_DEEPLINK_URI;
        }

        return appLink;
    }
}
