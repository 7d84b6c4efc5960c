/*
 * Builds the localized spoken replies for alarm and timer actions. Each method picks a string or
 * plural resource from the locale context returned by VassistantConfig and fills in counts, alarm
 * times, repeat text or timer durations formatted by AlarmUtil and TimerBusinessUtil. Alarm-add
 * replies branch on whether the alarm already existed, on the repeat type (0, 1, 2 or 3) and on
 * AlarmUtil's special-region-day check. Timer replies depend on the timer state, 1 or 2. Invalid
 * input (null items, unsupported states or repeat types) yields an empty string rather than an
 * exception.
 */
package com.huawei.vassistant.phoneaction.clock;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.bean.clock.AlarmItem;
import com.huawei.vassistant.service.bean.clock.TimerItem;

public class ClockContentManager {
    private ClockContentManager() {}
    /**
     * Holder idiom: the JVM initializes this nested class once, on first access, so the single
     * instance is created lazily without explicit locking.
     */
    private static class SingletonHolder {
        public static final ClockContentManager INSTANCE = new ClockContentManager();
        public static ClockContentManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static ClockContentManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * A null item logs a warning and returns an empty string. Otherwise existAlarm chooses between
     * the already-exists wording and the newly-added wording, and both derive the time text from
     * the item itself.
     */
    public String getAlarmAddTts(AlarmItem alarmItem, boolean existAlarm, String timeText) {
        if (alarmItem == null) {
            VaLog.warn("ClockContentManager", "getAlarmAddOkTts alarmItem is null!");
            return "";
        }
        if (existAlarm) {
            return generateAlarmAddExistTts(alarmItem);
        } else {
            return generateAlarmAddTts(alarmItem);
        }
    }

    /**
     * getEnableAlarmTts
     *
     * @param alarmCount    alarmCount
     */
    public String getEnableAlarmTts(int alarmCount) {
        // Exactly one alarm uses a fixed sentence with no number. Any other count, including 0,
        // goes through the plural resource, so 3 becomes the quantity string for 3 inserted into
        // alarm_enable_multi_ok.
        if (alarmCount == 1) {
            return VassistantConfig.getLocaleContext().getString(R.string.alarm_enable_one_ok);
        } else {
            return VassistantConfig.getLocaleContext().getString(R.string.alarm_enable_multi_ok,
                    VassistantConfig.getLocaleContext().getResources().getQuantityString(R.plurals.enable_number_of_clock,
                            alarmCount, alarmCount));
        }
    }

    /**
     * getAlarmQueryTts.
     *
     * @param alarmCount alarmCount
     */
    public String getAlarmQueryTts(int alarmCount) {
        // Unlike the enable, cancel and delete replies, there is no special case for a count of 1.
        // Android picks the plural form from the count for the current locale.
        String alarmCountText = VassistantConfig.getLocaleContext().getResources().
                getQuantityString(R.plurals.query_number_of_clock, alarmCount, alarmCount);
        return VassistantConfig.getLocaleContext().getString(R.string.tts_alarm_query, alarmCountText);
    }

    /**
     * getTimerQueryTts.
     *
     * @param timer timer
     */
    public String getTimerQueryTts(TimerItem timer) {
        if (timer == null) {
            VaLog.e("ClockContentManager", "timerItem is null!");
            return "";
        }
        // Only states 1 and 2 have a reply resource. Any other state would make
        // getTimerStateTtsResId return 0, which is not a usable string id, so it is rejected here
        // first.
        if (timer.getState() != 1 && timer.getState() != 2) {
            VaLog.e("ClockContentManager", "unsupport timer state!");
            return "";
        }
        int ttsId = getTimerStateTtsResId(timer);
        // The remaining time is spoken as unit words, such as hours, minutes and seconds. A
        // remaining time of 0 ms formats to an empty string, which is then inserted as is.
        String timerText = TimerBusinessUtil.formatTimerTts(timer.getLeaveTimer());
        return getTtsText(ttsId, timerText);
    }

    /**
     * getTimerRestartTts.
     *
     * @param timer timer
     */
    public String getTimerRestartTts(TimerItem timer) {
        if (timer == null) {
            return "";
        }
        // The restart reply shows the full configured duration in clock form, such as 05:00.
        // getTimerRestartDurationTts uses the same resource but spoken unit words.
        String timerText = TimerBusinessUtil.formatTimerDisplay(timer.getTimer());
        return getTtsText(R.string.timer_tts_restart_ok, timerText);
    }

    /**
     * getTimerRestartDurationTts.
     *
     * @param timer timer
     */
    public String getTimerRestartDurationTts(TimerItem timer) {
        if (timer == null) {
            return "";
        }
        String timerText = TimerBusinessUtil.formatTimerTts(timer.getTimer());
        return getTtsText(R.string.timer_tts_restart_ok, timerText);
    }
    /**
     * generateAlarmAddTts
     *
     * @param item          alarm item
     */
    public final String generateAlarmAddTts(AlarmItem item) {
        // No null check, so callers must pass a non-null item; getAlarmAddTts guarantees this. The
        // special-day flag is computed once and picks the special variant of every repeat-type
        // resource.
        VaLog.debug("ClockContentManager",  "generateAlarmAddTts alarmItem:" + item);
        String timeText = AlarmUtil.formatAlarmTime(item.getAlarmTime(), false);
        int repeatType = item.getAlarmRepeatType();
        boolean isSpecial = AlarmUtil.isSpecialRegionDay(item.getAlarmTime(), item.getAlarmRepeat());
        String ttsText;
        switch (repeatType) {
            case 0:
                // A one-off alarm has no repeat text, so only the time is formatted into the
                // resource.
                int onceRes = isSpecial ? R.string.tts_alarm_add_time_special : R.string.tts_alarm_add_time;
                ttsText = VassistantConfig.getLocaleContext().getString(onceRes, timeText);
                break;
            case 1:
                // Each repeating case builds its repeat text with the flags (true, false), while
                // getAlarmRepeatText uses (false, true), so the two can produce different wording
                // for the same alarm.
                String weekRepeatText = AlarmUtil.getRepeatText(true, false,
                        item.getAlarmRepeat(), repeatType);
                ttsText = selectTtsText(isSpecial, R.string.tts_alarm_add_time_weekday,
                        R.string.tts_alarm_add_time_weekday_special, timeText, weekRepeatText);
                break;
            case 3:
                String dateRepeatText = AlarmUtil.getRepeatText(true, false,
                        item.getAlarmRepeat(), repeatType);
                ttsText = selectTtsText(isSpecial, R.string.tts_alarm_add_time_frency,
                        R.string.tts_alarm_add_time_frency_special, timeText, dateRepeatText);
                break;
            case 2:
                String dayRepeatText = AlarmUtil.getRepeatText(true, false,
                        item.getAlarmRepeat(), repeatType);
                ttsText = selectTtsText(isSpecial, R.string.tts_alarm_add_time_frency_everyday,
                        R.string.tts_alarm_add_time_frency_special_everyday, timeText, dayRepeatText);
                break;
            // An unknown repeat type gives an empty reply, but it is still logged below.
            default:
                ttsText = "";
                break;
        }
        VaLog.debug("ClockContentManager", "ttsText:" + ttsText);
        return ttsText;
    }

    /**
     * generateAlarmAddExistTts
     *
     * @param item          alarm item
     */
    public final String generateAlarmAddExistTts(AlarmItem item) {
        // Mirrors generateAlarmAddTts with the already-exists resources. The one difference is
        // that an unknown repeat type returns immediately.
        VaLog.debug("ClockContentManager", "generateAlarmAddExsitTts exist alarmItem:" + item);
        String timeText = AlarmUtil.formatAlarmTime(item.getAlarmTime(), false);
        int repeatType = item.getAlarmRepeatType();
        String ttsText;
        boolean isSpecial = AlarmUtil.isSpecialRegionDay(item.getAlarmTime(), item.getAlarmRepeat());
        switch (repeatType) {
            case 0:
                int onceRes = isSpecial ? R.string.tts_alarm_add_exist_time_special :
                        R.string.tts_alarm_add_exist_time;
                ttsText = VassistantConfig.getLocaleContext().getString(onceRes, timeText);
                break;
            case 1:
                String weekRepeatText = AlarmUtil.getRepeatText(true, false,
                        item.getAlarmRepeat(), repeatType);
                ttsText = selectTtsText(isSpecial, R.string.tts_alarm_add_exist_time_weekday,
                        R.string.tts_alarm_add_exist_time_weekday_special, timeText, weekRepeatText);
                break;
            case 3:
                String dateRepeatText = AlarmUtil.getRepeatText(true, false, item.getAlarmRepeat(), repeatType);
                ttsText = selectTtsText(isSpecial, R.string.tts_alarm_add_exist_time_frency,
                        R.string.tts_alarm_add_exist_time_frency_special, timeText, dateRepeatText);
                break;
            case 2:
                String dayRepeatText = AlarmUtil.getRepeatText(true, false, item.getAlarmRepeat(), repeatType);
                ttsText = selectTtsText(isSpecial, R.string.tts_alarm_add_exist_time_frency_everyday,
                        R.string.tts_alarm_add_exist_time_frency_special_everyday, timeText, dayRepeatText);
                break;
            default:
                return "";
        }
        return ttsText;
    }

    /**
     * getAlarmTimeText
     *
     * @param item alarm item
     */
    public String getAlarmTimeText(AlarmItem item) {
        if (item == null) {
            return "";
        }
        // Passes true as the second formatting argument, whereas the add replies pass false, so
        // the displayed time can differ from the spoken one.
        return AlarmUtil.formatAlarmTime(item.getAlarmTime(), true);
    }

    /**
     * getAlarmRepeatText
     *
     * @param item alarm item
     */
    public String getAlarmRepeatText(AlarmItem item) {
        return (item == null) ? "" :
                AlarmUtil.getRepeatText(false, true,
                        item.getAlarmRepeat(), item.getAlarmRepeatType());
    }

    /**
     * getTimerStateTtsResId.
     *
     * @param timer timer
     */
    public final int getTimerStateTtsResId(TimerItem timer) {
        // The timer must be non-null; the public callers check this. For a running timer the
        // plural resource is chosen if any unit exceeds 1: 150000 ms, which is 2 min 30 s, is
        // plural, while 61000 ms, which is 1 min 1 s, is not. States other than 1 and 2 return 0.
        int timerState = timer.getState();
        switch (timerState) {
            case 1:
                return TimerBusinessUtil.hasMultipleUnits(timer.getLeaveTimer())
                        ? R.string.timer_tts_query_running_plural : R.string.timer_tts_query_running;
            case 2:
                return R.string.timer_tts_query_pause;
            default:
                return 0;
        }
    }

    /**
     * getTimerRemainingTts.
     *
     * @param timer timer
     */
    public String getTimerRemainingTts(TimerItem timer) {
        if (timer == null) {
            VaLog.e("ClockContentManager", "timerItem is null!");
            return "";
        }
        if (timer.getState() != 1 && timer.getState() != 2) {
            VaLog.e("ClockContentManager", "unsupport timer state!");
            return "";
        }
        int ttsId = getTimerStateTtsResId(timer);
        // Same checks and resource choice as getTimerQueryTts, but the remaining time is rendered
        // in clock form, such as 02:30, instead of unit words.
        String timerText = TimerBusinessUtil.formatTimerDisplay(timer.getLeaveTimer());
        return getTtsText(ttsId, timerText);
    }

    /**
     * selectTtsText
     *
     * @param isSpecial     isSpecial
     * @param ttsId         ttsId
     * @param ttsSpeciaId   ttsSpeciaId
     * @param timeText      timeText
     * @param repeatText    repeatText
     */
    public final String selectTtsText(boolean isSpecial, int ttsId, int ttsSpeciaId, String timeText,
            String repeatText) {
        // Both resources receive the same two arguments, the time text and then the repeat text.
        // The normal text is always formatted and is replaced when isSpecial is true.
        String newTtsText = VassistantConfig.getLocaleContext().getString(ttsId, timeText, repeatText);
        if (isSpecial) {
            newTtsText = VassistantConfig.getLocaleContext().getString(ttsSpeciaId, timeText, repeatText);
        }
        return newTtsText;
    }

    /**
     * getAlarmCancelTts
     *
     * @param alarmCount    alarmCount
     */
    public String getAlarmCancelTts(int alarmCount) {
        // A single cancelled alarm gets a fixed sentence. Other counts, including 0, are passed
        // through the cancel plural first.
        if (alarmCount == 1) {
            return VassistantConfig.getLocaleContext().getString(R.string.tts_alarm_cancel_canceled);
        } else {
            String alarmCountText = VassistantConfig.getLocaleContext().getResources().
                    getQuantityString(R.plurals.cancel_number_of_clock, alarmCount, alarmCount);
            return VassistantConfig.getLocaleContext().getString(R.string.tts_alarm_cancel, alarmCountText);
        }
    }

    /**
     * getAlarmQueryErrorTts.
     */
    public String getAlarmQueryErrorTts() {
        return VassistantConfig.getLocaleContext().getString(R.string.tts_alarm_query_error);
    }

    /**
     * getAlarmDeleteTts
     *
     * @param alarmCount    alarm number
     */
    public String getAlarmDeleteTts(int alarmCount) {
        // Same one-versus-many split as the enable and cancel replies, using the delete resources.
        if (alarmCount == 1) {
            return VassistantConfig.getLocaleContext().getString(R.string.alarm_delete_one_ok);
        } else {
            return VassistantConfig.getLocaleContext().getString(R.string.alarm_delete_multi_ok,
                VassistantConfig.getLocaleContext().getResources().getQuantityString(R.plurals.delete_number_of_clock,
                        alarmCount, alarmCount));
        }
    }

    /**
     * getTimerCreateDurationTts.
     *
     * @param timer timer
     */
    public String getTimerCreateDurationTts(TimerItem timer) {
        if (timer == null) {
            return "";
        }
        // Spoken unit form of the full duration. A 0 ms timer inserts an empty string into the
        // create reply.
        String timerText = TimerBusinessUtil.formatTimerTts(timer.getTimer());
        return getTtsText(R.string.timer_tts_create_ok, timerText);
    }

    /**
     * getTimerCreateTts.
     *
     * @param timer timer
     */
    public String getTimerCreateTts(TimerItem timer) {
        if (timer == null) {
            return "";
        }
        // Clock form of the full duration, for example 90000 ms becomes 01:30.
        String timerText = TimerBusinessUtil.formatTimerDisplay(timer.getTimer());
        return getTtsText(R.string.timer_tts_create_ok, timerText);
    }

    /**
     * Formats a resource that takes exactly one argument. Every timer reply goes through here.
     */
    public final String getTtsText(int resId, String str) {
        return VassistantConfig.getLocaleContext().getString(resId, str);
    }
}
