package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.phonebase.R;

import java.util.Calendar;

/**
 * Shows a time for people: the time of day for today, the date without the year for this year,
 * and the full date otherwise.
 */
public class FriendlyDate {
    private final Context context;

    public FriendlyDate(Context context) {
        this.context = context;
    }

    public String getJustNowText() {
        return context.getString(R.string.friendly_date_just_now);
    }

    /**
     * Formats a time given as milliseconds in a string. Empty or unreadable text gives an empty
     * string.
     *
     * @param millisText milliseconds since the epoch, as text
     * @return the friendly time, or an empty string
     */
    public String getFriendlyTextFromString(String millisText) {
        if (TextUtils.isEmpty(millisText)) {
            return "";
        }
        long millis = NumberUtil.parseLong(millisText, -1L);
        if (millis < 0) {
            return "";
        }
        return getFriendlyDateTime(millis);
    }

    /**
     * Formats a time.
     *
     * @param millis milliseconds since the epoch
     * @return the friendly time
     */
    public String getFriendlyDateTime(long millis) {
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (!DateUtils.isToday(millis)) {
            flags |= DateUtils.FORMAT_SHOW_DATE;
            if (!isThisYear(millis)) {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            } else {
                flags |= DateUtils.FORMAT_NO_YEAR;
            }
        }
        return DateUtils.formatDateTime(context, millis, flags);
    }

    private static boolean isThisYear(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }
}
