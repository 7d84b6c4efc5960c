/*
 * Turns clock-related data from the assistant into desk-clock intents and display text, and builds
 * the UI control messages that carry those intents to a callback. Repeat strings such as "W1-W5"
 * are parsed either into day lists (getDayList) or into weekday bitmaps (parseRepeatBits), and
 * both number Monday as 0. bitsToDayList turns a bitmap back into a day list, and
 * getDaysOfWeekText turns it into text. buildAddIntent and buildAlarmDetailIntent read time
 * strings through SimpleDateFormat, keep only hour and minute, and target the clock package
 * resolved by PackageNameConst. The version checks compare the installed clock's version code
 * against fixed thresholds.
 */
package com.huawei.vassistant.service.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.R;
import com.huawei.vassistant.service.api.product.ProductService;
import com.huawei.vassistant.service.bean.clock.AlarmItem;
import com.huawei.vassistant.service.bean.clock.AlarmPayload;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

/**
 * 闹钟配置信息
 *
 */
public class AlarmUtil {
    private static final String TAG = "AlarmUtil";

    /**
     * Pattern for alarm times such as "07:30", read by parseAlarmTime; HH is the 24-hour field.
     */
    private static final String DEF_DATE_FORMAT = "HH:mm";

    /**
     * Whole-string pattern for a list: one leading W followed by comma-separated single digits,
     * e.g. "W1,3,5". Only the first digit is preceded by W.
     */
    private static final String DAYS_REGX = "W(\\d,)+\\d$";

    /**
     * Range pattern such as "W1-W5"; the start may be greater than the end, in which case the
     * range wraps past Sunday.
     */
    private static final String DAYS_RANGE_REGEX = "W\\d-W\\d";

    /**
     * A single day such as "W3".
     */
    private static final String DAYS_SINGLE_REGEX = "W\\d";

    /**
     * Version-code thresholds read only by isTimerSupported.
     */
    private static final Long TIMER_NUMBER_MODIFY_SHOWN = 100000510L;

    private static final Long RELEASE_NUMBER_MODIFY_SHOWN = 100001000L;
    private static final Long RELEASE_NUMBER_MODIFY_FIXED = 100001540L;
    /**
     * Action sent to the desk clock by both alarm intent builders in this class.
     */
    private static final String SET_ALARM_ACTION = "com.huawei.deskclock.android.intent.action.SET_ALARM";
    /**
     * Content string that both jump methods here pass to buildControlMessage.
     */
    private static final String KEYGUARD_JUMP_LINK = "KEYGUARD_JUMP_LINK";

    /**
     * Threshold that isClockVersionBelow compares against.
     */
    private static final Long CLOCK_VERSION = 100100170L;

    /**
     * Maps each hour of the day, 0 to 23, to the string resource naming its part of the day. Hours
     * 23 and 0 share the midnight label, and hours 1 to 4 share the wee-hours label.
     */
    public static final SparseIntArray hourPeriodResIds = new SparseIntArray(24);

    static {
        hourPeriodResIds.put(0, R.string.alarm_midnight);
        hourPeriodResIds.put(1, R.string.alarm_wee_hours);
        hourPeriodResIds.put(2, R.string.alarm_wee_hours);
        hourPeriodResIds.put(3, R.string.alarm_wee_hours);
        hourPeriodResIds.put(4, R.string.alarm_wee_hours);
        hourPeriodResIds.put(5, R.string.alarm_morning);
        hourPeriodResIds.put(6, R.string.alarm_morning);
        hourPeriodResIds.put(7, R.string.alarm_morning);
        hourPeriodResIds.put(8, R.string.alarm_morning);
        hourPeriodResIds.put(9, R.string.alarm_am);
        hourPeriodResIds.put(10, R.string.alarm_am);
        hourPeriodResIds.put(11, R.string.alarm_noon);
        hourPeriodResIds.put(12, R.string.alarm_noon);
        hourPeriodResIds.put(13, R.string.alarm_pm);
        hourPeriodResIds.put(14, R.string.alarm_pm);
        hourPeriodResIds.put(15, R.string.alarm_pm);
        hourPeriodResIds.put(16, R.string.alarm_pm);
        hourPeriodResIds.put(17, R.string.alarm_evening);
        hourPeriodResIds.put(18, R.string.alarm_evening);
        hourPeriodResIds.put(19, R.string.alarm_night);
        hourPeriodResIds.put(20, R.string.alarm_night);
        hourPeriodResIds.put(21, R.string.alarm_night);
        hourPeriodResIds.put(22, R.string.alarm_night);
        hourPeriodResIds.put(23, R.string.alarm_midnight);
    }

    /**
     * 进入闹钟时钟APP
     *
     * @param callBack 回调
     */
    public static void openAlarmsMainPage(IntentionExecutorInterface.CallBack callBack) {
        // Launcher-style intent aimed directly at the clock's main activity.
        // FLAG_ACTIVITY_NEW_TASK lets it be started from a context that is not an activity.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.MAIN");
        intent.putExtra("deskclock.select.tab", 0);
        intent.addCategory("android.intent.category.LAUNCHER");

        ComponentName componentName = new ComponentName(PackageNameConst.deskclockPackage,
                "com.android.deskclock.AlarmsMainActivity");
        intent.setComponent(componentName);

        // The intent is not started here; it travels inside a UI control message, and the
        // callback's UI side performs the jump.
        VoiceKitMessage message = buildControlMessage(KEYGUARD_JUMP_LINK, intent);
        callBack.onUiProcess(message);
    }

    /**
     * 将后台返回的week值转换成list
     *
     * @param weekly 形如：W1-W7、W1,W2,W3
     * @return week的list，其中周一返回0...周日返回6
     */
    public static ArrayList<Integer> getDayList(String weekly) {
        VaLog.logInfoOrError(TAG, "getDayList, repeat = " + weekly);
        ArrayList<Integer> dayList = new ArrayList<>();
        // Input that does not start with W yields an empty list, which buildAddIntent treats as a
        // failure.
        if (!weekly.startsWith("W")) {
            return dayList;
        }
        try {
            // Patterns are tried range first, then list, then single day, and matches() needs the
            // whole string to fit. Example: "W6-W2" wraps and gives [5, 6, 0, 1].
            if (weekly.matches("W\\d-W\\d")) {
                // W1-W5
                addRangeDays(weekly, dayList);
            } else if (weekly.matches("W(\\d,)+\\d$")) {
                // W1,W2,W3,W4
                addCustomDays(weekly, dayList);
            } else if (weekly.matches("W\\d")) {
                // W1
                addSingleDay(weekly, dayList);
            } else {
                VaLog.logWarning(TAG, "getDayList nothing");
            }
        } catch (NumberFormatException e) {
            // On a parse error the error is logged and the days collected so far are returned.
            VaLog.logError(TAG, "getDayList error repeat:" + weekly);
        }
        return dayList;

    }

    /**
     * 将时钟包repeat值转换成week位图
     *
     * @param weekly 形如：W1-W7、W1,W2,W3
     * @return week的位图，其中周一是第0位...周日是第6位
     */
    public static int parseRepeatBits(String weekly) {
        // Null, empty or W-less input means no repeat and gives 0.
        if (TextUtils.isEmpty(weekly) || !weekly.contains("W")) {
            return 0;
        }
        int repeatBits = 0;
        try {
            // The bitmap uses bit 0 for Monday through bit 6 for Sunday, matching the day indexes
            // of getDayList.
            if (weekly.matches(DAYS_RANGE_REGEX)) {
                repeatBits = parseRepeatRangeBits(weekly);
            } else if (weekly.matches(DAYS_REGX)) {
                // W1,W2,W3,W4
                String[] daysTemp = weekly.substring(weekly.indexOf("W") + 1).split(",");
                // Example: "W1,3" splits into "1" and "3", which set bits 0 and 2, so the result
                // is 5. Any day below 1 rejects the whole string and returns 0.
                for (String day : daysTemp) {
                    int tmp = Integer.parseInt(day);
                    if (tmp < 1) {
                        VaLog.logWarning(TAG, "custom day value invalid!");
                        return 0;
                    }
                    repeatBits |= (1 << (tmp - 1));
                }
            } else if (weekly.matches(DAYS_SINGLE_REGEX)) {
                // Only one digit remains after removing the W, so "W7" sets bit 6 and gives 64.
                int week = Integer.parseInt(weekly.replace("W", ""));
                if (week < 1) {
                    return 0;
                }
                repeatBits = (1 << (week - 1));
            } else {
                VaLog.logWarning(TAG, "parse repeat nothing");
            }
        } catch (NumberFormatException e) {
            // On a parse failure the bits set so far are returned.
            VaLog.logError(TAG, "parse repeat error repeat:" + weekly);
        }
        return repeatBits;
    }

    /**
     * 解析时间
     *
     * @param time 形如11:11
     * @return 对应的时间
     */
    public static Optional<Date> parseAlarmTime(String time) {
        // Only hour and minute are meaningful; the date fields of the result come from
        // SimpleDateFormat's default base date.
        return parseDate(time, DEF_DATE_FORMAT);
    }

    /**
     * Appends the zero-based day of a single-day string, so "W3" adds 2. A value below 1 is
     * ignored with a warning.
     */
    public static void addSingleDay(String weekly, ArrayList<Integer> dayList) {
        int day = NumberUtil.parseInt(weekly.substring(1, weekly.length()));
        if (day < 1) {
            VaLog.logWarning(TAG, "day value invalid!");
            return;
        }
        dayList.add(day - 1);
    }

    /**
     * Bitmap form of addRangeDays. The text on each side of "-" is stripped of W, and every day
     * from start to end is set, wrapping through Sunday (7) back to Monday when start is greater
     * than end. Example: "W6-W2" sets days 6, 7, 1 and 2, which are bits 5, 6, 0 and 1, giving 99.
     * Either end below 1 gives 0.
     */
    public static int parseRepeatRangeBits(String weekly) {
        int repeatBits = 0;
        String[] daysTemp = weekly.split("-");
        for (int i = 0; i < daysTemp.length; i++) {
            daysTemp[i] = daysTemp[i].replace("W", "");
        }
        int dayStart = NumberUtil.parseInt(daysTemp[0]);
        int dayEnd = NumberUtil.parseInt(daysTemp[daysTemp.length - 1]);
        if (dayStart < 1 || dayEnd < 1) {
            VaLog.logWarning(TAG, "repeat value invalid!");
            return repeatBits;
        }
        if (dayStart <= dayEnd) {
            for (int i = dayStart; i <= dayEnd; i++) {
                repeatBits |= (1 << (i - 1));
            }
        } else {
            for (int i = dayStart; i <= 7; i++) {
                repeatBits |= (1 << (i - 1));
            }
            for (int i = 1; i <= dayEnd; i++) {
                repeatBits |= (1 << (i - 1));
            }
        }
        return repeatBits;
    }

    /**
     * Adds zero-based days from a list string; "W1,3" adds 0 and 2. Only the W in front of the
     * first entry is dropped, so the later entries must be bare digits. On a value below 1 it
     * stops, and days already added stay in the list.
     */
    public static void addCustomDays(String weekly, ArrayList<Integer> dayList) {
        String[] daysTemp = weekly.substring(weekly.indexOf("W") + 1).split(",");
        for (String day : daysTemp) {
            int tmp = NumberUtil.parseInt(day);
            if (tmp < 1) {
                VaLog.logWarning(TAG, "custom day value invalid!");
                return;
            }
            dayList.add(tmp - 1);
        }
    }

    /**
     * List form of parseRepeatRangeBits with the same wrap rule: "W2-W4" adds 1, 2 and 3, and
     * "W7-W1" adds 6 and then 0. Either end below 1 adds nothing.
     */
    public static void addRangeDays(String weekly, ArrayList<Integer> dayList) {
        String[] daysTemp = weekly.split("-");
        for (int i = 0; i < daysTemp.length; i++) {
            daysTemp[i] = daysTemp[i].replace("W", "");
        }
        int dayStart = NumberUtil.parseInt(daysTemp[0]);
        int dayEnd = NumberUtil.parseInt(daysTemp[daysTemp.length - 1]);
        if (dayStart < 1 || dayEnd < 1) {
            VaLog.logWarning(TAG, "repeat value invalid!");
            return;
        }
        if (dayStart <= dayEnd) {
            for (int i = dayStart; i <= dayEnd; i++) {
                dayList.add(i - 1);
            }
        } else {
            for (int i = dayStart; i <= 7; i++) {
                dayList.add(i - 1);
            }
            for (int i = 1; i <= dayEnd; i++) {
                dayList.add(i - 1);
            }
        }
    }

    /**
     * 跳转到闹钟详情
     *
     * @param callBack  回调
     * @param alarmItem 闹钟信息
     */
    public static void jumpToAlarmDetail(IntentionExecutorInterface.CallBack callBack, AlarmItem alarmItem) {
        VaLog.logIfEnabled(TAG, "jumpToAlarmDetail: {}", alarmItem);

        // The intent is built with SKIP_UI false. If the item is null or its time cannot be
        // parsed, an empty Intent is forwarded instead.
        Intent intent = buildAlarmDetailIntent(alarmItem, false);
        VoiceKitMessage message = buildControlMessage(KEYGUARD_JUMP_LINK, intent);
        callBack.onUiProcess(message);
    }

    /**
     * Converts a zero-based, Monday-first index into a Calendar day number, where Sunday is 1 and
     * Monday is 2: 0 gives 2, 5 gives 7, and 6 gives 1. getDaysOfWeekText uses the result to index
     * DateFormatSymbols weekday names.
     */
    public static int nextDayOfWeek(int dow) {
        return (dow + 1) % 7 + 1;
    }

    public static String getRepeatTypeName(Context context, int repeatType) {
        String[] repeatList = context.getResources().getStringArray(R.array.list_alarmsetting_setrepeat0);
        // Any type outside 0 to 4 falls back to entry 0, so the string array must hold at least
        // five entries.
        if (repeatType > 4 || repeatType < 0) {
            repeatType = 0;
        }
        VaLog.logInfoOrError(TAG, "getRepeatTypeAll = " + repeatType);
        return repeatList[repeatType];
    }

    /**
     * construct control message to ui
     *
     * @param content    content disaply at Ui
     * @param jumpIntent jump intent
     * @return intention result
     */
    public static VoiceKitMessage buildControlMessage(String content, Intent jumpIntent) {
        VaLog.logInfoOrError(TAG, "sendControlMessage to Ui");

        // assemble service result and ui result, send control instruction to ui
        UiPayload payload = new UiPayload();
        // Content and intent go together into a CONTROL-type UI message; the message is only built
        // here and returned to the caller to send.
        payload.setContent(content);
        payload.setIntent(jumpIntent);
        return VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
    }

    /**
     * Expands a weekday bitmap into zero-based days in ascending order, checking only bits 0 to 6.
     * For example, 5 gives [0, 2], and any higher bits are ignored.
     */
    public static ArrayList<Integer> bitsToDayList(int bits) {
        ArrayList<Integer> list = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            if (isDaySet(i, bits)) {
                list.add(i);
            }
        }
        return list;
    }

    public static boolean isDaySet(int day, int bits) {
        // For the days 0 to 6 used here the shifted mask is positive, so the > 0 test works as a
        // set-bit check.
        return (bits & (1 << day)) > 0;
    }

    /**
     * 是否低于指定版本号
     *
     * @return 低于指定版本号则返回true
     */
    public static boolean isClockVersionBelow() {
        long currentVersionNumber = PackageUtil.getAppLongVersionCode(AppConfig.getAppContext(), PackageNameConst.deskclockPackage);
        VaLog.logIfEnabled(TAG, "currentVersionNumber: {}", currentVersionNumber);
        // Compares the clock package's version code from getAppLongVersionCode, whereas
        // isTimerSupported reads getCachedAppVersionCode.
        return currentVersionNumber < CLOCK_VERSION;
    }

    public static boolean isTimerSupported() {
        long currentTimerNumber = PackageUtil.getCachedAppVersionCode(PackageNameConst.deskclockPackage);
        VaLog.logIfEnabled(TAG, "currentTimerNumber: {}", currentTimerNumber);
        // The timer counts as supported from TIMER_NUMBER_MODIFY_SHOWN upward, except for codes in
        // the half-open band from RELEASE_NUMBER_MODIFY_SHOWN up to, but not including,
        // RELEASE_NUMBER_MODIFY_FIXED.
        return currentTimerNumber >= TIMER_NUMBER_MODIFY_SHOWN
                && (currentTimerNumber < RELEASE_NUMBER_MODIFY_SHOWN || currentTimerNumber >= RELEASE_NUMBER_MODIFY_FIXED);
    }

    /**
     * Builds a custom list of the days of the week according to each day's value.
     */
    public static String getDaysOfWeekText(Context context, int daysOfWeekBits, int repeatTypeAll) {
        StringBuilder ret = new StringBuilder();
        // Only repeat type 3 lists individual days; every other type is rendered by
        // getRepeatTypeName.
        if (repeatTypeAll == 3) {
            // Number of days in the period.
            int length = 0;
            int days = daysOfWeekBits;
            // Counts the set bits so that a separator is written between names but not after the
            // last one. Example: bits 5 (Monday and Wednesday) give length 2, so the first name is
            // followed by day_concat0 and the second is not.
            while (days > 0) {
                if ((days & 1) == 1) {
                    length += 1;
                }
                days >>= 1;
            }
            // Short weekday names are indexed by Calendar day numbers (Sunday 1 to Saturday 7),
            // which is why nextDayOfWeek converts each index. Locale.CHINA fixes the names
            // regardless of the device locale.
            String[] dayList = new DateFormatSymbols(Locale.CHINA).getShortWeekdays();
            for (int i = 0; i < 7; i++) {
                if ((daysOfWeekBits & (1 << i)) != 0) {
                    ret.append(dayList[nextDayOfWeek(i)]);
                    length -= 1;
                    if (length > 0) {
                        ret.append(context.getText(R.string.day_concat0));
                    }
                }
            }
            VaLog.logIfEnabled(TAG, "getDaysOfWeekShow={}", ret);
            return ret.toString();
        }


        return getRepeatTypeName(context, repeatTypeAll);
    }

    /**
     * build alarm detail intent
     *
     * @param bean   alarmbean
     * @param skipUI whether to skip the clock ui
     * @return the intent of alarm detail
     */
    public static Intent buildAlarmDetailIntent(AlarmItem bean, boolean skipUI) {
        // A null item or an unparseable time returns an empty Intent rather than null.
        if (bean == null) {
            VaLog.logIfEnabled(TAG, "startIntoAlarm alarmItem is null,return");
            return new Intent();
        }

        Optional<Date> date = parseAlarmTime(bean.getAlarmTime());
        if (!date.isPresent()) {
            VaLog.logIfEnabled(TAG, "startIntoAlarm date is null,return");
            return new Intent();
        }

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date.get());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The cast keeps only the low 32 bits of the alarm id. The key for the id extra is
        // supplied by ProductService rather than fixed here.
        int id = (int) bean.getAlarmId();
        int repeatTypeAll = bean.getAlarmRepeat();

        Intent intent = new Intent();
        intent.setAction(SET_ALARM_ACTION);
        intent.putExtra(VoiceRouter.getService(ProductService.class).getNewClockIdExtraKey(), id);
        intent.putExtra("android.intent.extra.alarm.HOUR", hour);
        intent.putExtra("android.intent.extra.alarm.MINUTES", minute);
        // getAlarmRepeat is read as a Monday-first weekday bitmap; for example, 0b11111 gives days
        // [0, 1, 2, 3, 4].
        intent.putIntegerArrayListExtra("android.intent.extra.alarm.DAYS", bitsToDayList(repeatTypeAll));
        // IS_SMART is true only when the repeat type is 4.
        intent.putExtra("com.huawei.android.intent.extra.alarm.IS_SMART", (bean.getAlarmRepeatType() == 4));
        // The ringtone and title extras are left out when empty, and snooze is left out when zero.
        if (!TextUtils.isEmpty(bean.getAlarmSound())) {
            intent.putExtra("android.intent.extra.alarm.RINGTONE", bean.getAlarmSound());
        }
        intent.putExtra("android.intent.extra.alarm.VIBRATE", bean.isAlarmVibrate());

        if (!TextUtils.isEmpty(bean.getAlarmTitle())) {
            intent.putExtra("android.intent.extra.alarm.MESSAGE", bean.getAlarmTitle());
        }

        if (bean.getAlarmSnoozeDuration() != 0) {
            intent.putExtra("android.intent.extra.alarm.SNOOZE_DURATION", bean.getAlarmSnoozeDuration());
        }

        // setPackage limits delivery to the clock package resolved when PackageNameConst loaded.
        intent.setPackage(PackageNameConst.deskclockPackage);
        intent.putExtra("android.intent.extra.alarm.SKIP_UI", skipUI);
        return intent;
    }

    /**
     * Parses with the device's default locale. Null or empty input and parse failures both give an
     * empty Optional. A new SimpleDateFormat is created on each call, since that class is not
     * thread-safe.
     */
    public static Optional<Date> parseDate(String date, String format) {
        Date parse = null;
        if (!TextUtils.isEmpty(date)) {
            try {
                parse = new SimpleDateFormat(format, Locale.getDefault()).parse(date);
            } catch (ParseException exception) {
                VaLog.logError(TAG, "parseException");
            }
        }

        return Optional.ofNullable(parse);
    }

    public static Optional<Intent> buildAddIntent(AlarmPayload alarmPayload) {
        // Only the first time parameter is used. A null payload or a null or empty parameter list
        // gives an empty Optional.
        if (alarmPayload == null || alarmPayload.getTimeParams() == null || alarmPayload.getTimeParams().isEmpty()) {
            VaLog.logWarning(TAG, "buildAddIntent, alarmPayload is invalid!");
            return Optional.empty();
        }

        String time = alarmPayload.getTimeParams().get(0).getTime();
        if (TextUtils.isEmpty(time)) {
            VaLog.logWarning(TAG, "buildAddIntent, time is empty!");
            return Optional.empty();
        }

        String repeat = alarmPayload.getTimeParams().get(0).getRepeat();
        VaLog.logInfoOrError(TAG, "buildAddIntent time: " + time + ", repeat: " + repeat);

        // The time must contain a T, and only the text after it is parsed. Example: a value ending
        // in "T7:05:00" leaves "7:05:00", and the "H:mm" pattern reads hour 7 and minute 5; the
        // trailing seconds are ignored because parse stops at the end of the pattern.
        int index = time.indexOf("T");
        int hour = 0;
        int minute = 0;
        if (index >= 0) {
            time = time.substring(index + 1);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H:mm");
            try {
                Date date = simpleDateFormat.parse(time);
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTime(date);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                VaLog.logError(TAG, "buildAddIntent hour: " + hour + ", minute: " + minute);
            } catch (ParseException e) {
                VaLog.logError(TAG, "[getFormattedTimeWithPeriod] ParseException!");
                return Optional.empty();
            }
        } else {
            // Without a T no intent is built.
            return Optional.empty();
        }

        // The ENABLE, VIBRATE and SKIP_UI extras are set to true, and the ringtone is the settings
        // URI for the system alarm_alert. A missing name becomes an empty message.
        Intent alarmIntent = new Intent();
        alarmIntent.setAction(SET_ALARM_ACTION);
        alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
        alarmIntent.setPackage(PackageNameConst.deskclockPackage);
        alarmIntent.putExtra("android.intent.extra.alarm.HOUR", hour);
        alarmIntent.putExtra("android.intent.extra.alarm.MINUTES", minute);
        alarmIntent.putExtra("android.intent.extra.alarm.VIBRATE", true);
        alarmIntent.putExtra("com.huawei.android.intent.extra.alarm.ENABLE", true);
        String alarmName = alarmPayload.getTimeParams().get(0).getAlarmName();
        alarmIntent.putExtra("android.intent.extra.alarm.MESSAGE", TextUtils.isEmpty(alarmName) ? "" : alarmName);
        alarmIntent.putExtra(AlarmClock.EXTRA_RINGTONE, "content://settings/system/alarm_alert");
        alarmIntent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        // An empty repeat adds no DAYS extra. A non-empty repeat that parses to no days makes the
        // whole build fail instead of omitting DAYS.
        if (!TextUtils.isEmpty(repeat)) {
            ArrayList<Integer> dayList = getDayList(repeat);
            if (dayList == null || dayList.isEmpty()) {
                VaLog.logError(TAG, "[getFormattedTimeWithPeriod] getDayList empty!");
                return Optional.empty();
            } else {
                alarmIntent.putIntegerArrayListExtra("android.intent.extra.alarm.DAYS", dayList);
            }
        }

        return Optional.of(alarmIntent);
    }

    /**
     * 将HH:mm:ss格式的时间转换为HH:mm格式
     *
     * @param time 形如10:10:00
     * @return 形如10:10，解析失败返回空串
     */
    public static String formatAlarmTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        try {
            // The input must include seconds: "10:10:00" gives "10:10", while "10:10" fails to
            // parse and returns the empty string. Hours are zero-padded, so "7:05:00" gives
            // "07:05", and Locale.ENGLISH keeps the digits ASCII.
            Date parseDate = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).parse(time);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(parseDate);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
        } catch (ParseException e) {
            VaLog.logError(TAG, "format alarmClockTime error");
        }
        return "";
    }

    /**
     * Pairs a day list with its display text; both start empty.
     */
    private static class DaysEntity {
        public ArrayList<Integer> days;
        public StringBuilder daysText;

        public DaysEntity() {
            this.days = new ArrayList<>();
            this.daysText = new StringBuilder();
        }
    }
}
