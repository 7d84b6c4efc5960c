/*
 * Static formatting helpers for alarm data, most of them keyed on the current voice language.
 * Times arrive as HH:mm:ss strings and become display or spoken text, with an ar_SA 12-hour form
 * plus a period word for display. Repeat days come as a bitmap where bit 0 is Monday and bit 6 is
 * Sunday. They are walked in the voice locale's week order, mapped to Calendar day constants by
 * mapDayIndex and named from DateFormatSymbols. Voice queries use the voice locale and locale
 * context, while text queries use the default locale and app context.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 闹钟辅助工具类
 *
 */
public class AlarmUtil {
    private static final String TAG = "AlarmUtil";

    /**
     * 时间格式转换工具类,结果支持需要带语言转换,AR支持AM,PM
     *
     * @param alarmClockTime string:eg 10:00:00
     * @param isVoiceQuery true-query from voice
     * @return String eg 10:00
     */
    public static String formatAlarmTime(String alarmClockTime, boolean isVoiceQuery) {
        // Example: "07:05:00" for a text query in a language other than ar_SA gives "7:05", since
        // the hour is never zero-padded while minutes below 10 are. Input without a seconds field,
        // such as "10:00", fails to parse and yields an empty string.
        if (TextUtils.isEmpty(alarmClockTime)) {
            return "";
        }
        int hour;
        int minute;
        String hh;
        String mm;
        String time;

        // 按24小时制解析
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            Date date = sdf.parse(alarmClockTime);
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(date);
            // The hour is read in 24-hour form and is passed unchanged to getTimePeriodTts, even
            // after the ar_SA display hour is reduced.
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);

            // 小时
            hh = String.valueOf(hour);
            // 分钟
            mm = String.valueOf(minute);
            Locale voiceLocale = CommonCountryUtil
                    .getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang());
            if (isVoiceQuery) {
                hh = DateFormatterUtil.formatNumber(hh, voiceLocale);
                // Minutes below 10 get a zero in front, and both the zero and the minute are
                // formatted in the voice locale.
                if (minute < 10) {
                    String zeroS = DateFormatterUtil.formatNumber("0", voiceLocale);
                    mm = zeroS + DateFormatterUtil.formatNumber(mm, voiceLocale);
                } else {
                    mm = DateFormatterUtil.formatNumber(mm, voiceLocale);
                }
            } else {
                if (minute < 10) {
                    mm = "0" + minute;
                }
                // ar_SA display uses a 12-hour clock: 15:30:00 becomes 3:30 followed by the
                // afternoon word, while hours 0 and 12 stay as they are.
                if (TextUtils.equals(RegionVassistantConfig.getCurrentVoiceLang(),
                        "ar_SA") && hour > 12) {
                    hh = String.valueOf(hour - 12);
                }
            }
            // 拼接
            time = hh + ":" + mm + getTimePeriodTts(hour,isVoiceQuery);
        } catch (ParseException ex) {
            time = "";
            VaLog.logError(TAG, "format alarmClockTime error");
        }
        return time;
    }

    /**
     * getTimePeriodTts
     *
     * @param hour hour of day
     * @param isVoiceQuery true-query from voice
     * @return AM PM
     */
    public static String getTimePeriodTts(int hour, boolean isVoiceQuery) {
        // Only an ar_SA text query gets a period word; every other case returns an empty string.
        // Ranges use the 24-hour hour: below 12 is morning, 12 and 13 noon, 14 to 16 afternoon, 17
        // and later evening.
        String timePeriod = "";
        if (TextUtils.equals(RegionVassistantConfig.getCurrentVoiceLang(),
                "ar_SA") && !isVoiceQuery) {
            Context context = AppConfig.getAppContext();
            if (hour < 12) {
                timePeriod = context.getString(R.string.tts_alarm_time_period_morning);
            } else if (hour < 14) {
                timePeriod = context.getString(R.string.tts_alarm_time_period_noon);
            } else if (hour < 17) {
                timePeriod = context.getString(R.string.tts_alarm_time_period_afternoon);
            } else {
                timePeriod = context.getString(R.string.tts_alarm_time_period_evening);
            }
            timePeriod = " " + timePeriod;
        }
        return timePeriod;
    }

    /**
     * isSpecialRegionDay
     *
     * @param alarmTime String
     * @param daysBitMap int
     * @return res boolean
     */
    public static boolean isSpecialRegionDay(String alarmTime, int daysBitMap) {
        // pl_PL tests the first repeat day, es_ES tests whether the hour is 1, and every other
        // language returns false.
        if (TextUtils.equals(RegionVassistantConfig.getCurrentVoiceLang(),
                "pl_PL")) {
            return isFirstRepeatDayWeekend(daysBitMap);
        } else if (TextUtils.equals(RegionVassistantConfig.getCurrentVoiceLang(),
                "es_ES")) {
            return isHourOne(alarmTime);
        }
        return false;
    }

    /**
     * isHourOne
     *
     * @param time
     * @return res boolean
     */
    public static boolean isHourOne(String time) {
        // True only when the time parses to hour 1, as in 01:30:00; 13:00:00, empty input and
        // unparsable input give false.
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        int hour;

        // 按24小时制解析
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            Date date = sdf.parse(time);
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(date);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            if (hour == 1) {
                return true;
            }
        } catch (ParseException ex) {
            VaLog.logError(TAG, "format alarmClockTime error");
        }
        return false;
    }

    /**
     * isFirstRepeatDayWeekend
     *
     * @param daysBitMap int
     * @return res boolean
     */
    public static boolean isFirstRepeatDayWeekend(int daysBitMap) {
        // Finds the first repeat day in the voice locale's week order and tests it against
        // Wednesday, Saturday and Sunday; only that first day decides the result. Example: with
        // Monday first and only bit 2 set, dayOfWeek 2 maps to Calendar.WEDNESDAY and the result
        // is true. A zero bitmap finds no day and returns false.
        int firstDay = getFirstDayOfWeekIndex();
        boolean res = false;
        for (int i = 0; i < 7; i++) {
            // firstDay is 1 to 7, so firstDay + i - 1 spans 0 to 12, and values above 6 wrap by 7;
            // with Sunday first (7), i = 1 gives 7 - 7 = 0, Monday.
            int dayOfWeek = (firstDay + i - 1) > 6 ? firstDay + i - 1 - 7 : firstDay + i - 1;
            if ((daysBitMap & (1 << dayOfWeek)) != 0) {
                int firstRepeatDay = mapDayIndex(dayOfWeek);
                if (firstRepeatDay == Calendar.WEDNESDAY || firstRepeatDay == Calendar.SATURDAY
                        || firstRepeatDay == Calendar.SUNDAY) {
                    res = true;
                }
                break;
            }
        }
        return res;
    }

    /**
     * get Repeat Text by the alarm.
     *
     * @param isVoiceQuery voice or text query
     * @param isAbbreviationNeeded true-need AbbreviationNeeded text
     * @param daysBitMap days bitmap
     * @param repeatType repeat type
     * @return result of repeat text
     */
    public static String getRepeatText(boolean isVoiceQuery, boolean isAbbreviationNeeded,
                                       int daysBitMap, int repeatType) {
        Context context = isVoiceQuery ? VassistantConfig.getLocaleContext()
                : AppConfig.getAppContext();
        // Repeat type 3 lists the chosen weekdays; other types come from a string array, the
        // spoken variant for voice queries.
        if (repeatType == 3) {
            return getDaysOfWeekText(context, isVoiceQuery, isAbbreviationNeeded, daysBitMap);
        } else {
            return getRepeatTypeText(context, repeatType
                    , isVoiceQuery ? R.array.list_alarmsetting_setrepeat_tts
                    : R.array.list_alarmsetting_setrepeat);

        }
    }

    /**
     * get Repeat Text by the alarm.
     *
     * @param context
     * @param isVoiceQuery voice or text query
     * @param isAbbreviationNeeded true-need AbbreviationNeeded text
     * @param daysBitMap days bitmap
     * @return result of repeat text
     */
    public static String getDaysOfWeekText(Context context, boolean isVoiceQuery,
                                           boolean isAbbreviationNeeded, int daysBitMap) {
        StringBuilder repeatStringBuilder = new StringBuilder(0);
        // Counts the set bits first, so the separator before the last day can differ; only bits 0
        // to 6 are expected, as only those are printed.
        int daysCnt = 0;
        int allDays = daysBitMap;
        while (allDays > 0) {
            if ((allDays & 1) == 1) {
                daysCnt++;
            }
            allDays >>= 1;
        }

        String[] daysOfWeek = getWeekdayNames(isVoiceQuery, isAbbreviationNeeded);
        int firstDay = getFirstDayOfWeekIndex();
        for (int i = 0; i < 7; i++) {
            int dayOfWeek = (firstDay + i - 1) > 6 ? firstDay + i - 1 - 7 : firstDay + i - 1;
            if ((daysBitMap & (1 << dayOfWeek)) != 0) {
                // DateFormatSymbols weekday arrays are indexed by Calendar day constants 1 to 7,
                // which mapDayIndex supplies.
                repeatStringBuilder.append(daysOfWeek[mapDayIndex(dayOfWeek)]);
                daysCnt--;
                // The days still to come decide the separator: more than one gives day_concat,
                // exactly one gives day_concat_end, none ends the text. Example with Monday first
                // and Monday, Wednesday, Friday set: Monday, day_concat, Wednesday,
                // day_concat_end, Friday.
                if (daysCnt > 1) {
                    repeatStringBuilder.append(context.getText(R.string.day_concat));
                } else if (daysCnt == 1) {
                    repeatStringBuilder.append(context.getText(R.string.day_concat_end));
                } else {
                    VaLog.logIfEnabled(TAG, "getDaysOfWeekShow=" + repeatStringBuilder);
                }
            }
        }
        return String.valueOf(repeatStringBuilder);
    }

    /**
     * get Weekday Names
     *
     * @param isVoiceQuery voice or text query
     * @param isAbbreviationNeeded true-need AbbreviationNeeded text
     * @return name of day of week
     */

    public static String[] getWeekdayNames(boolean isVoiceQuery, boolean isAbbreviationNeeded) {
        // Voice queries name days in the voice locale, text queries in the default locale.
        DateFormatSymbols symbols = isVoiceQuery ? new DateFormatSymbols(CommonCountryUtil
                .getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang()))
                : new DateFormatSymbols(Locale.getDefault());
        return isAbbreviationNeeded ? symbols.getShortWeekdays() : symbols.getWeekdays();
    }

    /**
     * get First day of week index
     *
     * @return firstIndex
     */
    public static int getFirstDayOfWeekIndex() {
        // 1-7  1 is sunday
        int firstDay = Calendar.getInstance(CommonCountryUtil
                .getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang())).getFirstDayOfWeek();
        // dayIndex 0-6, 0 is monday
        firstDay = (firstDay + 5) % 7;
        // Calendar.SUNDAY (1) gives 6, returned as 7; Calendar.MONDAY (2) gives 0, returned as 1,
        // so the result is always 1..7.
        return firstDay + 1;

    }

    /**
     * get RepeatType Text
     *
     * @param repeatType
     * @return repeatType text
     */
    public static String getRepeatTypeText(Context context, int repeatType, int resId) {
        // A null context returns an empty string.
        if (context == null) {
            VaLog.logIfEnabled(TAG, "context is null");
            return "";
        }
        String[] string = context.getResources().getStringArray(resId);
        // Types outside 0 to 4 fall back to index 0, so 7 or -1 both read the first entry; the
        // array for resId must hold at least five entries for type 4.
        repeatType = repeatType > 4
                || repeatType < 0
                ? 0 : repeatType;
        VaLog.logInfo(TAG, "getRepeatTypeAll = " + repeatType);
        return string[repeatType];
    }

    /**
     * 周一到周日 0-6 转为 1-7
     *
     * @param dayOfWeek
     * @return int 1-7  1 is sunday
     */
    public static int mapDayIndex(int dayOfWeek) {
        // Maps the Monday-based index to Calendar constants: 0 (Monday) gives 2, 5 (Saturday)
        // gives 7, and 6 (Sunday) gives 1.
        return ((dayOfWeek + 1) % 7) + 1;
    }

}
