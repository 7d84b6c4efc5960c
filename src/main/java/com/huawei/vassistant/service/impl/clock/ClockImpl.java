/*
 * Sends alarm, ring and timer commands over one shared ClockConnection and turns the replies into
 * alarm lists, result codes or timer items. Almost every operation builds a ParamsToClock, sets a
 * dotted command string, turns it into a request intent and passes it to the connection.
 * Synchronous calls wrap the reply in ResultFromClock and pick out the part the caller needs; the
 * two async calls send through handleEvent and read no reply. Input guards return an empty or
 * default result without touching the connection. init binds the connection and destroy unbinds
 * it, and every other call goes through that same object.
 */
package com.huawei.vassistant.service.impl.clock;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.ClockService;
import com.huawei.vassistant.service.bean.clock.AlarmItem;
import com.huawei.vassistant.service.bean.clock.AlarmPayload;
import com.huawei.vassistant.service.bean.clock.ParamsToClock;
import com.huawei.vassistant.service.bean.clock.ResultFromClock;
import com.huawei.vassistant.service.bean.clock.TimerCallParams;
import com.huawei.vassistant.service.bean.clock.TimerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 闹钟业务功能实现
 */
public class ClockImpl implements ClockService {
    /**
     * Log tag passed to every VaLog call in this class.
     */
    private static final String TAG = "ClockImpl";

    /**
     * This single connection is shared by every call. init binds it, and destroy releases it
     * through unbind.
     */
    public ClockConnection connection = new ClockConnection();

    /**
     * Builds the request from the whole payload through the payload constructor, unlike the other
     * alarm commands, which set only an id list. A null payload returns a new mutable empty list
     * and sends nothing.
     */
    @Override
    public List<AlarmItem> addAlarm(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.logWarning(TAG, "addAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        ParamsToClock paramsToClock = new ParamsToClock(alarmPayload);
        paramsToClock.setCommand("alarm.add");
        ResultFromClock result = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return result.getAlarmItems();
    }

    /**
     * Returns the reply's result code rather than alarm items. A null or empty id list returns 1
     * with no request, a non-zero value, whereas isAlarmRinging treats 0 as success.
     */
    @Override
    public int deleteAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.logWarning(TAG, "deleteAlarm, alarmIds is empty!");
            return 1;
        }
        // Alarm commands use the no-argument constructor, while timer commands pass
        // ParamsToClock.Type.TIMER. The ids travel through setAlarmList.
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.delete");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock result = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return result.getResultCode();
    }

    /**
     * Unbinds the connection that init bound. The field is shared, so later calls use this same
     * unbound instance until init binds it again.
     */
    @Override
    public void destroy() {
        VaLog.logInfoOrError(TAG, "destroy");
        connection.unbind();
    }

    /**
     * Sends the same alarm.disable command as disableAlarmAsync, but waits for the reply and
     * returns the alarm items it carries.
     */
    @Override
    public List<AlarmItem> disableAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.logWarning(TAG, "disableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.disable");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock result = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return result.getAlarmItems();
    }

    /**
     * Uses handleEvent, so nothing comes back to the caller. Only negative ids are rejected, so 0
     * is still sent. An id of 5 goes out as the one-element list [5].
     */
    @Override
    public void disableAlarmAsync(long alarmId) {
        if (alarmId < 0) {
            VaLog.logWarning(TAG, "disableAlarmAsync, alarmId is invalid!");
            return;
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.disable");
        paramsToClock.setAlarmList(Arrays.asList(alarmId));
        connection.handleEvent(paramsToClock.buildRequestIntent());
    }

    /**
     * Carries no ids and returns the whole ResultFromClock, so the caller can read both the result
     * code and the items.
     */
    @Override
    public ResultFromClock disableAlarmRing() {
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.disable");
        return new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
    }

    @Override
    public List<AlarmItem> enableAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.logWarning(TAG, "enableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.enable");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock result = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return result.getAlarmItems();
    }

    /**
     * Wraps the id in a one-element list, so the empty-list guard of the list overload never
     * fires. There is no sign check here, unlike enableAlarmAsync, so -1 is sent as [-1].
     */
    @Override
    public List<AlarmItem> enableAlarm(long alarmId) {
        return enableAlarm(Arrays.asList(alarmId));
    }

    @Override
    public void enableAlarmAsync(long alarmId) {
        if (alarmId < 0) {
            VaLog.logWarning(TAG, "enableAlarmAsync, alarmId is invalid!");
            return;
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.enable");
        paramsToClock.setAlarmList(Arrays.asList(alarmId));
        connection.handleEvent(paramsToClock.buildRequestIntent());
    }

    /**
     * Binds the shared connection. destroy undoes this through unbind.
     */
    @Override
    public void init() {
        VaLog.logInfoOrError(TAG, "init");
        connection.bind();
    }

    /**
     * Returns true only when ring.query gives result code 0 and a non-null, non-empty item list.
     * Code 0 with an empty list gives false, and so does a non-zero code with items. The null
     * check comes before isEmpty so that a missing list does not throw.
     */
    @Override
    public boolean isAlarmRinging() {
        boolean res;
        ResultFromClock resultFromClock = queryRingAlarm();
        if (resultFromClock.getResultCode() == 0
                && resultFromClock.getAlarmItems() != null && !resultFromClock.getAlarmItems().isEmpty()) {
            VaLog.logIfEnabled(TAG, "exist ring state alarm!");
            res = true;
        } else {
            res = false;
        }
        VaLog.logInfoOrError(TAG, "isAlarmRinging:" + res);
        return res;
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    /**
     * Each timer command without arguments follows this shape: a TIMER-typed ParamsToClock with
     * only a command set. Optional.ofNullable turns a reply without a timer item into an empty
     * Optional instead of null.
     */
    @Override
    public Optional<TimerItem> pauseTimer() {
        ParamsToClock timerParams = new ParamsToClock(ParamsToClock.Type.TIMER);
        timerParams.setCommand("timer.pause");
        ResultFromClock result = new ResultFromClock(connection.handleEventSync(timerParams.buildRequestIntent()));
        return Optional.ofNullable(result.getTimerItem());
    }

    /**
     * Only the ids are set here. The ParamsToClock overload then adds the alarm.query command and
     * sends the request.
     */
    @Override
    public List<AlarmItem> queryAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            VaLog.logWarning(TAG, "queryAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        VaLog.logInfoOrError(TAG, "queryAlarm");
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setAlarmList(alarmIds);
        return queryAlarm(paramsToClock);
    }

    @Override
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload) {
        return new ArrayList<>();
    }

    /**
     * Overwrites whatever command the caller had set with alarm.query, and changes the passed
     * object itself. A null argument returns a new empty list and sends nothing.
     */
    @Override
    public List<AlarmItem> queryAlarm(ParamsToClock params) {
        if (params == null) {
            VaLog.logWarning(TAG, "queryAlarm, paramsToClock is null!");
            return new ArrayList<>();
        }
        params.setCommand("alarm.query");
        ResultFromClock result = new ResultFromClock(connection.handleEventSync(params.buildRequestIntent()));
        return result.getAlarmItems();
    }

    @Override
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload, boolean needCallback) {
        return new ArrayList<>();
    }

    @Override
    public List<AlarmItem> queryAlarmForAdd(AlarmPayload alarmPayload) {
        return new ArrayList<>();
    }

    @Override
    public List<AlarmItem> queryNextAlarm(AlarmPayload alarmPayload) {
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.querynext");
        ResultFromClock result = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return result.getAlarmItems();
    }

    /**
     * Returns the raw result so callers can check the code and the items themselves.
     * isAlarmRinging is built on this call.
     */
    @Override
    public ResultFromClock queryRingAlarm() {
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.query");
        return new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
    }

    /**
     * Same shape as pauseTimer; only the command string differs.
     */
    @Override
    public Optional<TimerItem> queryTimer() {
        ParamsToClock timerParams = new ParamsToClock(ParamsToClock.Type.TIMER);
        timerParams.setCommand("timer.query");
        ResultFromClock result = new ResultFromClock(connection.handleEventSync(timerParams.buildRequestIntent()));
        return Optional.ofNullable(result.getTimerItem());
    }

    @Override
    public Optional<TimerItem> resetTimer() {
        ParamsToClock timerParams = new ParamsToClock(ParamsToClock.Type.TIMER);
        timerParams.setCommand("timer.reset");
        ResultFromClock result = new ResultFromClock(connection.handleEventSync(timerParams.buildRequestIntent()));
        return Optional.ofNullable(result.getTimerItem());
    }

    @Override
    public Optional<TimerItem> resumeTimer() {
        ParamsToClock timerParams = new ParamsToClock(ParamsToClock.Type.TIMER);
        timerParams.setCommand("timer.resume");
        ResultFromClock result = new ResultFromClock(connection.handleEventSync(timerParams.buildRequestIntent()));
        return Optional.ofNullable(result.getTimerItem());
    }

    /**
     * Builds the request from the caller's TimerCallParams through its own constructor. A null
     * argument returns Optional.empty without sending anything. It differs from createTimer only
     * in the command string.
     */
    @Override
    public Optional<TimerItem> restartTimer(TimerCallParams timerCallParams) {
        if (timerCallParams == null) {
            VaLog.logWarning(TAG, "restartTimer, timerCallParams is null!");
            return Optional.empty();
        }

        // This constructor is used instead of the TIMER-typed one because the request has to carry
        // the caller's timer settings.
        ParamsToClock paramsToClock = new ParamsToClock(timerCallParams);
        paramsToClock.setCommand("timer.restart");
        ResultFromClock resultFromClock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(resultFromClock.getTimerItem());
    }

    @Override
    public Optional<TimerItem> createTimer(TimerCallParams timerCallParams) {
        if (timerCallParams == null) {
            VaLog.logWarning(TAG, "createTimer, timerCallParams is null!");
            return Optional.empty();
        }
        ParamsToClock paramsToClock = new ParamsToClock(timerCallParams);
        paramsToClock.setCommand("timer.create");
        ResultFromClock resultFromClock = new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(resultFromClock.getTimerItem());
    }

    /**
     * Only forwards to the shared connection, so the listener belongs to that connection object
     * rather than to this class.
     */
    @Override
    public void setClockChangeListener(ClockConnection.ClockChangeListener clockChangeListener) {
        connection.setClockChangeListener(clockChangeListener);
    }

    /**
     * Same shape as disableAlarmRing, with the ring.delay command. The whole result is returned
     * for the caller to inspect.
     */
    @Override
    public ResultFromClock delayAlarmRing() {
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.delay");
        return new ResultFromClock(connection.handleEventSync(paramsToClock.buildRequestIntent()));
    }
}
