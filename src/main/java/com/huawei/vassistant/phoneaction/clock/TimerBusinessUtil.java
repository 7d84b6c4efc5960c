/*
 * Turns timer durations in milliseconds into the texts used by ClockContentManager. Each method
 * first splits the duration into hours, minutes and seconds using integer division, so sub-second
 * remainders are dropped. formatTimerDisplay yields zero-padded clock text and switches to locale
 * digits via formatClockTime for ar_SA. formatTimerTts joins localized plural unit phrases, and
 * hasMultipleUnits picks singular or plural reply wording. formatClockTime overwrites the shared
 * static voiceLocale on every call.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimerBusinessUtil {
    /**
     * locale of the current voice language, used to localize digits
     */
    public static Locale voiceLocale;

    /**
     * determine whether any unit of the duration is greater than one
     */
    public static boolean hasMultipleUnits(int timerDuration) {
        // Zero is handled explicitly as no units. For other values, 3600000 ms, which is 1 h, 0
        // min, 0 s, is false, while 7200000 ms, which is 2 h, is true.
        if (timerDuration == 0) {
            return false;
        }
        int seconds = timerDuration / 1000;
        int hour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        int second = seconds % 60;
        return hour > 1 || minute > 1 || second > 1;
    }

    /**
     * format timer for display
     */
    public static String formatTimerDisplay(int timerDuration) {
        // There is no zero check, so 0 ms displays as 00:00. The hour field is not capped, so
        // 360000000 ms shows as 100:00:00.
        int seconds = timerDuration / 1000;
        int hour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        int second = seconds % 60;
        String lang = RegionVassistantConfig.getCurrentVoiceLang();
        if (TextUtils.equals(lang, "ar_SA")) {
            return formatClockTime(hour, minute, second);
        }
        // Locale.ENGLISH keeps ASCII digits regardless of the device locale. 3725000 ms gives
        // 01:02:05, and 65000 ms, with no hours, gives 01:05.
        if (hour > 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format(Locale.ENGLISH, "%02d:%02d", minute, second);
        }
    }

    /**
     * format timer for tts
     * zero return empty
     */
    public static String formatTimerTts(int timerDuration) {
        if (timerDuration == 0) {
            return "";
        }
        int seconds = timerDuration / 1000;
        int hour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        int second = seconds % 60;

        // Units equal to zero are omitted, so 3605000 ms, which is 1 h, 0 min, 5 s, yields two
        // phrases, hour and second. These are joined with timer_tts_format_two.
        Resources resource = VassistantConfig.getLocaleContext().getResources();
        List<String> unitData = new ArrayList<>(3);
        if (hour > 0) {
            unitData.add(resource.getQuantityString(R.plurals.timer_tts_format_hour, hour, hour));
        }
        if (minute > 0) {
            unitData.add(resource.getQuantityString(R.plurals.timer_tts_format_minute, minute, minute));
        }
        if (second > 0) {
            unitData.add(resource.getQuantityString(R.plurals.timer_tts_format_second, second, second));
        }
        if (unitData.size() == 3) {
            return resource.getString(R.string.timer_tts_format_three, unitData.get(0),
                    unitData.get(1), unitData.get(2));
        } else if (unitData.size() == 2) {
            return resource.getString(R.string.timer_tts_format_two, unitData.get(0), unitData.get(1));
        } else if (unitData.size() == 1) {
            return unitData.get(0);
        } else {
            return "";
        }
    }

    /**
     * formatClockTime
     *
     * @param hour   hour
     * @param minute minute
     * @param second second
     */
    public static String formatClockTime(int hour, int minute, int second) {
        // Hours are written only when positive, but minutes and seconds are always written. Every
        // field below 10 gets a localized 0 prefix, so 0 h, 5 min, 7 s becomes 05:07 in the voice
        // locale's digits.
        StringBuffer sb = new StringBuffer();
        String hourLang = String.valueOf(hour);
        String minuteLang = String.valueOf(minute);
        String secondLang = String.valueOf(second);
        // Refreshes the shared locale before any digit is formatted, so a change of voice language
        // takes effect on the next call.
        voiceLocale = CountryUtil.getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang());
        if (hour > 0) {
            if (hour < 10) {
                sb.append(DateFormatterUtil.formatNumber("0", voiceLocale));
                sb.append(DateFormatterUtil.formatNumber(hourLang, voiceLocale));
                sb.append(":");
            } else {
                sb.append(DateFormatterUtil.formatNumber(hourLang, voiceLocale));
                sb.append(":");
            }
        }
        if (minute < 10) {
            sb.append(DateFormatterUtil.formatNumber("0", voiceLocale));
            sb.append(DateFormatterUtil.formatNumber(minuteLang, voiceLocale));
            sb.append(":");
        } else {
            sb.append(DateFormatterUtil.formatNumber(minuteLang, voiceLocale));
            sb.append(":");
        }
        if (second < 10) {
            sb.append(DateFormatterUtil.formatNumber("0", voiceLocale));
            sb.append(DateFormatterUtil.formatNumber(secondLang, voiceLocale));
        } else {
            sb.append(DateFormatterUtil.formatNumber(secondLang, voiceLocale));
        }
        return sb.toString();
    }
}
