/*
 * Serves the assistant's clock operations against the older desk-clock app. Reads come straight
 * from its alarm content provider, while changes are sent as Intents posted to the SERVICE unit on
 * the message bus. queryAlarmItems is the one read path: each cursor row goes through
 * buildAlarmJson into an AlarmItem, and the id, next-alarm and filtered queries each narrow that
 * read with a selection or an in-memory filter. Enabling and disabling look an alarm up first and
 * then post an Intent through sendAlarmIntent. Timer, ring and several query operations are not
 * supported and return empty results.
 */
package com.huawei.vassistant.service.impl.clock;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.R;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.service.api.ClockService;
import com.huawei.vassistant.service.api.product.ProductService;
import com.huawei.vassistant.service.bean.clock.AlarmItem;
import com.huawei.vassistant.service.bean.clock.AlarmPayload;
import com.huawei.vassistant.service.bean.clock.ParamsToClock;
import com.huawei.vassistant.service.bean.clock.ResultFromClock;
import com.huawei.vassistant.service.bean.clock.TimerCallParams;
import com.huawei.vassistant.service.bean.clock.TimerItem;
import com.huawei.vassistant.service.util.AlarmUtil;
import com.huawei.vassistant.service.util.PackageNameConst;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版闹钟实现
 *
 */
public class ClockOldImpl implements ClockService {
    /**
     * Projection for every provider query. buildAlarmJson looks each column up by name, so any
     * column it reads must be listed here, while the order of the names does not matter.
     */
    public static final String[] alarmColumns = new String[]{"_id", "hour", "minutes", "daysofweek", "enabled", "vibrate", "message", "alert", "daysofweektype", "ringduration", "snoozeduration", "snoozetimes"};

    /**
     * 从旧版闹钟数据库查询闹钟
     *
     * @param selection     查询条件。
     * @param selectionArgs 查询条件中的参数。
     * @param sortOrder     排序方式。
     * @return 查询到的闹钟列表
     */
    public final List<AlarmItem> queryAlarmItems(String selection, String[] selectionArgs, String sortOrder) {
        // Runs one provider query and turns each row into an AlarmItem, in the given sortOrder. A
        // null cursor or any of the caught exceptions yields an empty list or only the rows read
        // so far. Callers get no error signal, so an empty result can mean either no alarms or a
        // failed read.
        VaLog.info("ClockOldImpl", "queryAlarm");
        ContentResolver cr = AppConfig.getAppContext().getContentResolver();
        List<AlarmItem> list = new ArrayList<>();
        Uri uri = Uri.parse("content://com.android.deskclock/alarm");
        // try-with-resources closes the cursor on every exit, including the early return on a null
        // cursor and the catch below.
        try (Cursor cursor = cr.query(uri, alarmColumns, selection, selectionArgs, sortOrder)) {
            if (cursor == null) {
                VaLog.warn("ClockOldImpl", "cursor is null!");
                return list;
            }
            while (cursor.moveToNext()) {
                try {
                    JSONObject alarmItemJson = buildAlarmJson(cursor);
                    list.add(new AlarmItem(alarmItemJson));
                } catch (JSONException exception) {
                    VaLog.error("ClockOldImpl", "buildAlarmItemJson JSONException");
                    // A row that cannot be turned into JSON ends the loop: alarms already added
                    // are kept and later rows are skipped.
                    break;
                }
            }
        } catch (CursorIndexOutOfBoundsException | SecurityException | IllegalArgumentException | SQLiteException | IllegalStateException e) {
            VaLog.error("ClockOldImpl", "query alarm fail");
        }
        return list;
    }

    @Override
    public List<AlarmItem> addAlarm(AlarmPayload alarmPayload) {
        // Always returns an empty list, because the add request is only posted under
        // ADD_ALARM_FOR_RESULT and no created alarm is reported back here. A null payload, or an
        // Intent that AlarmUtil cannot build, posts nothing.
        if (alarmPayload == null) {
            VaLog.warn("ClockOldImpl", "addAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        VaLog.info("ClockOldImpl", "addAlarm: " + alarmPayload);
        Optional<Intent> optionalIntent = AlarmUtil.buildAddIntent(alarmPayload);
        if (optionalIntent.isPresent()) {
            VaLog.info("ClockOldImpl", "processing");
            VaMessageBus.postMessage(VaUnitName.SERVICE, new VaMessage(ServiceEvent.ADD_ALARM_FOR_RESULT, optionalIntent.get()));
        } else {
            VaLog.error("ClockOldImpl", "build requestIntent fail!");
        }
        return new ArrayList<>();
    }

    @Override
    public Optional<TimerItem> createTimer(TimerCallParams timerCallParams) {
        VaLog.info("ClockOldImpl", "not support createTimer");
        return Optional.empty();
    }

    @Override
    public ResultFromClock delayAlarmRing() {
        VaLog.info("ClockOldImpl", "not support delayAlarmRing");
        return new ResultFromClock(Optional.empty());
    }

    @Override
    public int deleteAlarm(List<Long> list) {
        VaLog.info("ClockOldImpl", "not support deleteAlarm");
        // Deletes nothing and returns the constant 1 for every input.
        return 1;
    }

    @Override
    public void destroy() {
        VaLog.info("ClockOldImpl", "destroy");
    }

    @Override
    public List<AlarmItem> disableAlarm(List<Long> list) {
        // Sends one Intent to the desk clock carrying all the ids, then reads those ids back from
        // the provider so the caller gets the affected alarms.
        if (list == null || list.isEmpty()) {
            VaLog.warn("ClockOldImpl", "disableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        ArrayList<Integer> alarmIdsInt = new ArrayList<>();
        // The Intent extra is an ArrayList of Integer, so each Long id is narrowed with intValue,
        // while the provider query below still uses the full Long values.
        list.forEach(id -> alarmIdsInt.add(Integer.valueOf(id.intValue())));
        Intent intent = new Intent();
        intent.setAction("com.huawei.deskclock.android.intent.action.CLOSE_ALL_ALARM");
        intent.setPackage(PackageNameConst.deskclockPackage);
        intent.putExtra(VoiceRouter.getService(ProductService.class).getOldClockIdExtraKey(),
                alarmIdsInt);
        sendAlarmIntent(intent);
        // State 2 is set on the returned items locally rather than read back from the provider;
        // enableAlarm sets 1 the same way. Ids with no row in the provider are simply missing from
        // the result.
        List<AlarmItem> alarmItems = queryAlarm(list);
        alarmItems.forEach(alarmItem -> alarmItem.setAlarmState(2));
        return alarmItems;
    }

    @Override
    public void disableAlarmAsync(long alarmId) {
        // Negative ids are rejected here. Any id of 0 or more goes to asyncUpdateAlarm, which also
        // posts nothing when no row has that id.
        if (alarmId < 0) {
            VaLog.warn("ClockOldImpl", "disableAlarmAsync, alarmId is invalid!");
            return;
        }
        VaLog.info("ClockOldImpl", "disableAlarmAsync, isOldInterface!");
        asyncUpdateAlarm(alarmId, false);
    }

    @Override
    public ResultFromClock disableAlarmRing() {
        VaLog.info("ClockOldImpl", "not support disableAlarmRing");
        return new ResultFromClock(Optional.empty());
    }

    @Override
    public List<AlarmItem> enableAlarm(List<Long> list) {
        VaLog.warn("ClockOldImpl", "enableAlarm, not support!");
        return new ArrayList<>();
    }

    @Override
    public void enableAlarmAsync(long alarmId) {
        if (alarmId < 0) {
            VaLog.warn("ClockOldImpl", "enableAlarmAsync, alarmId is invalid!");
            return;
        }
        VaLog.info("ClockOldImpl", "enableAlarmAsync, isOldInterface!");
        asyncUpdateAlarm(alarmId, true);
    }

    @Override
    public void init() {
        VaLog.info("ClockOldImpl", "init");
    }

    @Override
    public boolean isAlarmRinging() {
        VaLog.info("ClockOldImpl", "not support isAlarmRinging");
        return false;
    }

    @Override
    public Optional<TimerItem> pauseTimer() {
        VaLog.info("ClockOldImpl", "not support pauseTimer");
        return Optional.empty();
    }

    @Override
    public List<AlarmItem> queryAlarm(ParamsToClock paramsToClock) {
        if (paramsToClock == null) {
            VaLog.warn("ClockOldImpl", "queryAlarm, paramsToClock is null!");
            return new ArrayList<>();
        }
        int rangeType = paramsToClock.getRangeType();
        int alarmType = paramsToClock.getAlarmType();
        VaLog.info("ClockOldImpl", "queryAlarm, rangeType: " + rangeType + ", alarmType: " + alarmType);
        // Reads every alarm, ordered by hour then minutes, and filters in memory. rangeType 2
        // keeps only disabled alarms, 1 keeps only enabled ones, and any other value, such as 0,
        // keeps both.
        List<AlarmItem> alarmItems = queryAlarmItems(null, null, "hour, minutes ASC");
        VaLog.debug("ClockOldImpl", "alarmItems: {}", alarmItems);
        List<AlarmItem> matchAlarmItems = new ArrayList<>();
        for (AlarmItem alarmItem : alarmItems) {
            VaLog.info("ClockOldImpl", "alarmItem: " + alarmItem);
            if (rangeType == 2 && alarmItem.isEnabled()) {
                continue;
            }
            if (rangeType == 1 && !alarmItem.isEnabled()) {
                continue;
            }
            // alarmType is a bit mask over three kinds: a single alarm (repeat type 0) is bit 1, a
            // workday alarm (repeat type 4) is bit 4, and every other repeat type counts as
            // repeating, bit 2. For example, alarmType 3 accepts single and repeating alarms but
            // skips workday ones, and 7 accepts all three. The alarm must also pass
            // paramsToClock.isAlarmMatched.
            int bitType;
            int alarmRepeatType = alarmItem.getAlarmRepeatType();
            if (alarmRepeatType == 0) { // 单次闹钟
                bitType = 1;
            } else if (alarmRepeatType == 4) { // 工作日闹钟
                bitType = 4;
            } else { // 重复闹钟
                bitType = 2;
            }
            if ((bitType & alarmType) != 0 && paramsToClock.isAlarmMatched(alarmItem)) { // 用与运算验证重复闹钟的类型
                matchAlarmItems.add(alarmItem);
            }
        }
        return matchAlarmItems;
    }

    @Override
    public List<AlarmItem> queryAlarmForAdd(AlarmPayload alarmPayload) {
        return new ArrayList<>();
    }

    @Override
    public List<AlarmItem> queryNextAlarm(AlarmPayload alarmPayload) {
        // Ignores the payload. It takes the system's next scheduled alarm clock, which may belong
        // to any app, and finds enabled desk-clock rows at the same hour and minute in the default
        // time zone.
        List<AlarmItem> alarmItems = new ArrayList<>();
        AlarmManager alarmManager = null;
        // The service is checked with instanceof before the cast, so a missing or unexpected
        // service ends in an empty list instead of an exception.
        if (AppConfig.getAppContext().getSystemService(Context.ALARM_SERVICE) instanceof AlarmManager) {
            alarmManager = (AlarmManager) AppConfig.getAppContext().getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmManager == null) {
            VaLog.error("ClockOldImpl", "queryNextAlarm, alarmManager is null!");
            return alarmItems;
        }
        AlarmManager.AlarmClockInfo alarmClockInfo = alarmManager.getNextAlarmClock();
        if (alarmClockInfo == null) {
            VaLog.error("ClockOldImpl", "queryNextAlarm, alarmClockInfo is null!");
            return alarmItems;
        }
        // A trigger at 07:30 local time gives the selection arguments "7", "30" and "1". Several
        // enabled alarms at 07:30 are all returned, and none are returned when no enabled row has
        // that time.
        long alarmNextTime = alarmClockInfo.getTriggerTime();
        // 计算当前闹钟触发时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(alarmNextTime));
        int alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
        int alarmMinute = calendar.get(Calendar.MINUTE);
        VaLog.info("ClockOldImpl", "queryNextAlarm, alarmHour: " + alarmHour + ", alarmMinute: " + alarmMinute);
        return queryAlarmItems("hour = ? AND minutes  = ? AND enabled = ?",
                new String[]{String.valueOf(alarmHour), String.valueOf(alarmMinute),
                        String.valueOf(1)},
                "hour, minutes ASC");
    }

    @Override
    public ResultFromClock queryRingAlarm() {
        VaLog.info("ClockOldImpl", "not support queryRingAlarm");
        return new ResultFromClock(Optional.empty());
    }

    @Override
    public Optional<TimerItem> queryTimer() {
        VaLog.info("ClockOldImpl", "not support queryTimer");
        return Optional.empty();
    }

    @Override
    public Optional<TimerItem> resetTimer() {
        VaLog.info("ClockOldImpl", "not support resetTimer");
        return Optional.empty();
    }

    @Override
    public Optional<TimerItem> restartTimer(TimerCallParams timerCallParams) {
        VaLog.info("ClockOldImpl", "not support restartTimer");
        return Optional.empty();
    }

    @Override
    public Optional<TimerItem> resumeTimer() {
        VaLog.info("ClockOldImpl", "not support resumeTimer");
        return Optional.empty();
    }

    @Override
    public List<AlarmItem> enableAlarm(long alarmId) {
        VaLog.info("ClockOldImpl", "enableAlarm");
        // Follows the same pattern as disableAlarm but for one id: the enable Intent is posted
        // first, then the row is read back and marked with state 1.
        if (alarmId < 0) {
            VaLog.warn("ClockOldImpl", "invalid alarmId: " + alarmId);
            return new ArrayList<>();
        }
        asyncUpdateAlarm(alarmId, true);
        List<AlarmItem> alarmItems = queryAlarm(Arrays.asList(new Long[]{Long.valueOf(alarmId)}));
        alarmItems.forEach(alarmItem -> alarmItem.setAlarmState(1));
        return alarmItems;
    }

    @Override
    public void setClockChangeListener(ClockConnection.ClockChangeListener clockChangeListener) {
    }

    @Override
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload) {
        return new ArrayList<>();
    }

    @Override
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload, boolean isOper) {
        return new ArrayList<>();
    }

    @Override
    public boolean isConnected() {
        // The provider needs no connection, so this always reports true, and ClockProxy.init
        // therefore never calls init on this class.
        return true;
    }

    /**
     * Maps the row at the cursor's current position onto the JSON keys passed to the AlarmItem
     * constructor, so the caller must have moved the cursor onto a row first.
     */
    public final JSONObject buildAlarmJson(Cursor cursor) throws JSONException {
        JSONObject alarmItemJson = new JSONObject();
        alarmItemJson.put("alarmId", cursor.getInt(cursor.getColumnIndex("_id")));
        int oldHour = cursor.getInt(cursor.getColumnIndex("hour"));
        int oldMinute = cursor.getInt(cursor.getColumnIndex("minutes"));
        // Only hour and minute come from the row. Locale.US keeps the digits ASCII, so hour 7 and
        // minute 5 produce a string starting with "07:05".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, oldHour);
        calendar.set(Calendar.MINUTE, oldMinute);
        Date oldDate = calendar.getTime();
        SimpleDateFormat original = new SimpleDateFormat("HH:mm:ss", Locale.US);
        alarmItemJson.put("alarmTime", original.format(oldDate));
        alarmItemJson.put("alarmRepeat", cursor.getInt(cursor.getColumnIndex("daysofweek")));
        alarmItemJson.put("alarmState", cursor.getInt(cursor.getColumnIndex("enabled")));
        // Only the stored value 1 counts as vibrating; 0 or any other number gives false.
        boolean vibrate = cursor.getInt(cursor.getColumnIndex("vibrate")) == 1;
        alarmItemJson.put("alarmVibrate", vibrate);
        String oldTitle = cursor.getString(cursor.getColumnIndex("message"));
        // A null or empty title falls back to the localized default alarm name, the same default
        // that ClockProxy.queryAlarmForAdd compares titles against.
        if (TextUtils.isEmpty(oldTitle)) {
            oldTitle = AppConfig.getAppContext().getString(R.string.alarm_name_default);
        }
        alarmItemJson.put("alarmTitle", oldTitle);
        String oldSound = cursor.getString(cursor.getColumnIndex("alert"));
        // A null or empty alert falls back to the system's default alarm sound setting URI.
        if (TextUtils.isEmpty(oldSound)) {
            oldSound = "content://settings/system/alarm_alert";
        }
        alarmItemJson.put("alarmSound", oldSound);
        alarmItemJson.put("alarmRepeatType", cursor.getInt(cursor.getColumnIndex("daysofweektype")));
        alarmItemJson.put("alarmRingDuration", cursor.getInt(cursor.getColumnIndex("ringduration")));
        alarmItemJson.put("alarmSnoozeDuration", cursor.getInt(cursor.getColumnIndex("snoozeduration")));
        alarmItemJson.put("alarmSnoozeTotal", cursor.getInt(cursor.getColumnIndex("snoozetimes")));
        VaLog.debug("ClockOldImpl", "buildAlarmItemJson: {}", alarmItemJson);
        return alarmItemJson;
    }

    @Override
    public List<AlarmItem> queryAlarm(List<Long> list) {
        // A null or empty list returns early, since joining no ids would give the selection "_id
        // in()". Ids are joined as decimal text, so [3, 8] becomes "_id in(3,8)" with no selection
        // arguments.
        if (list == null || list.isEmpty()) {
            VaLog.warn("ClockOldImpl", "queryAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        VaLog.info("ClockOldImpl", "queryAlarm");
        return queryAlarmItems("_id in(" + TextUtils.join(",", list) + ")", null, "hour, minutes ASC");
    }

    /**
     * Takes an int id; asyncUpdateAlarm narrows its long id with a cast before calling this.
     */
    public final List<AlarmItem> queryAlarmById(int alarmId) {
        return queryAlarmItems("_id = ?", new String[]{String.valueOf(alarmId)}, "hour, minutes ASC");
    }

    /**
     * Looks the alarm up in the provider, then posts its detail Intent from AlarmUtil with the
     * ENABLE extra set to isEnabled. Only the first matching row is used, nothing is posted when
     * no row exists, and the id must fit in an int to address the intended row.
     */
    public final void asyncUpdateAlarm(long alarmId, boolean isEnabled) {
        VaLog.info("ClockOldImpl", "asyncUpdateAlarm, clockId: " + alarmId + ", isEnabled: " + isEnabled);
        List<AlarmItem> currentAlarms = queryAlarmById((int) alarmId);
        if (currentAlarms == null || currentAlarms.isEmpty()) {
            VaLog.error("ClockOldImpl", "asyncUpdateAlarm, no alarm id: " + alarmId);
            return;
        }
        AlarmItem alarmItem = currentAlarms.get(0);
        Intent intent = AlarmUtil.buildAlarmDetailIntent(alarmItem, true);
        intent.putExtra("com.huawei.android.intent.extra.alarm.ENABLE", isEnabled);
        sendAlarmIntent(intent);
    }

    /**
     * Every change Intent here except the add request is posted through this method under
     * ASYNC_UPDATE_ALARM to the SERVICE unit. The method itself does not send the Intent.
     */
    public final void sendAlarmIntent(Intent intent) {
        VaMessage vaMessage = new VaMessage(ServiceEvent.ASYNC_UPDATE_ALARM, intent);
        VaMessageBus.postMessage(VaUnitName.SERVICE, vaMessage);
    }
}
