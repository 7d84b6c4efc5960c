/*
 * Routes each ClockService call to one of two implementations, ClockImpl or the desk-clock
 * ClockOldImpl, through the shared currentService field. Calls that carry an AlarmPayload choose
 * the implementation from its isOldInterface flag, and timer calls always switch to ClockImpl. The
 * remaining calls reuse whichever implementation was chosen last, so the order of calls decides
 * where a payload-less call goes. Most calls first run init, which starts the chosen
 * implementation only when it reports no connection. The proxy also builds query parameters from a
 * payload and narrows results by repeat type, switch state and title.
 */
package com.huawei.vassistant.service.impl.clock;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.R;
import com.huawei.vassistant.service.api.ClockService;
import com.huawei.vassistant.service.bean.clock.AlarmItem;
import com.huawei.vassistant.service.bean.clock.AlarmPayload;
import com.huawei.vassistant.service.bean.clock.ParamsToClock;
import com.huawei.vassistant.service.bean.clock.ResultFromClock;
import com.huawei.vassistant.service.bean.clock.TimerCallParams;
import com.huawei.vassistant.service.bean.clock.TimerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 闹钟实现代理类，用于外部直接调用新旧闹钟实现的功能
 *
 */
@Router(target = ClockService.class)
public class ClockProxy implements ClockService {
    public ClockImpl clockImpl;

    public ClockOldImpl clockOldImpl;

    /**
     * The selection persists between calls, so a payload-less call made after an old-interface
     * addAlarm still goes to ClockOldImpl.
     */
    public ClockService currentService;

    /**
     * init is not called here; it runs on first use through init or selectServiceFor.
     */
    public ClockProxy() {
        clockImpl = new ClockImpl();
        clockOldImpl = new ClockOldImpl();
        // 默认选择新闹钟实现
        currentService = clockImpl;
    }

    // 用于查找到创建时器，以及中间的一些操作，不影响其他闹钟的操作
    public final void selectNewService(boolean isCurrentOld) {
        // Every caller in this class passes true, which switches to ClockImpl. With false, the
        // current choice is kept and only init runs.
        if (isCurrentOld) {
            currentService = clockImpl;
        }
        init();
    }

    @Override
    public List<AlarmItem> addAlarm(AlarmPayload alarmPayload) {
        selectServiceFor(alarmPayload);
        return currentService.addAlarm(alarmPayload);
    }

    public final void selectServiceFor(AlarmPayload alarmPayload) {
        // A null payload leaves currentService unchanged and skips the connection check, so the
        // caller then delegates to the previous choice.
        if (alarmPayload == null) {
            VaLog.warn("ClockProxy", "alarmPayload is null!");
            return;
        }
        // 根据是否使用旧接口选择闹钟实现
        boolean isOldAlarm = alarmPayload.isOldInterface();
        if (isOldAlarm) {
            currentService = clockOldImpl;
        } else {
            currentService = clockImpl;
        }
        VaLog.warn("ClockProxy", "initService: " + currentService + ", this: " + this);
        if (!currentService.isConnected()) {
            currentService.init();
        }
    }

    @Override
    public Optional<TimerItem> createTimer(TimerCallParams timerCallParams) {
        selectNewService(true);
        return currentService.createTimer(timerCallParams);
    }

    @Override
    public ResultFromClock delayAlarmRing() {
        init();
        return currentService.delayAlarmRing();
    }

    @Override
    public int deleteAlarm(List<Long> list) {
        init();
        return currentService.deleteAlarm(list);
    }

    @Override
    public void destroy() {
        // Both implementations are destroyed, whichever one is currently selected.
        clockImpl.destroy();
        clockOldImpl.destroy();
    }

    @Override
    public List<AlarmItem> disableAlarm(List<Long> list) {
        init();
        return currentService.disableAlarm(list);
    }

    @Override
    public void disableAlarmAsync(long alarmId) {
        init();
        currentService.disableAlarmAsync(alarmId);
    }

    @Override
    public ResultFromClock disableAlarmRing() {
        init();
        return currentService.disableAlarmRing();
    }

    @Override
    public List<AlarmItem> enableAlarm(List<Long> list) {
        init();
        return currentService.enableAlarm(list);
    }

    @Override
    public void enableAlarmAsync(long alarmId) {
        VaLog.warn("ClockProxy", "enableAlarmAsync: " + currentService + ", this: " + this);
        init();
        currentService.enableAlarmAsync(alarmId);
    }

    @Override
    public void init() {
        // 如果已经连接上了则什么都不做
        if (currentService.isConnected()) {
            return;
        }
        // 没有连接则正常初始化
        currentService.init();
    }

    @Override
    public boolean isAlarmRinging() {
        init();
        return currentService.isAlarmRinging();
    }

    @Override
    public boolean isConnected() {
        return currentService.isConnected();
    }

    @Override
    public Optional<TimerItem> pauseTimer() {
        selectNewService(true);
        return currentService.pauseTimer();
    }

    @Override
    public List<AlarmItem> queryAlarm(ParamsToClock paramsToClock) {
        // Unlike the other alarm calls, this neither reselects nor initialises. It runs on
        // whichever implementation was chosen last, which is why the payload queries call
        // selectServiceFor before reaching it.
        return currentService.queryAlarm(paramsToClock);
    }

    @Override
    public List<AlarmItem> queryAlarmForAdd(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.warn("ClockProxy", "queryAlarmForAdd, alarmPayload is null!");
            return new ArrayList<>();
        }
        selectServiceFor(alarmPayload);
        ParamsToClock paramsToClock = new ParamsToClock(alarmPayload);
        paramsToClock.setCommand("alarm.query");
        // In ClockOldImpl, range 0 keeps enabled and disabled alarms alike.
        paramsToClock.setRangeType(0);
        String timeRepeat = "";
        String alarmTitle = "";
        if (alarmPayload.getTimeParams() != null && !alarmPayload.getTimeParams().isEmpty()
                && alarmPayload.getTimeParams().get(0) != null) {
            timeRepeat = alarmPayload.getTimeParams().get(0).getRepeat();
            alarmTitle = alarmPayload.getTimeParams().get(0).getAlarmName();
        }
        // 单次或重复闹钟匹配
        int alarmRepeatType = !TextUtils.isEmpty(timeRepeat) ? 2 : 1;
        // A non-empty repeat text selects mask 2 (repeating), otherwise mask 1 (single). For
        // example, a payload with no time params queries single alarms only and is then matched
        // against the default alarm name.
        paramsToClock.setAlarmType(alarmRepeatType);

        // 未指定闹钟名称时使用默认名称
        if (TextUtils.isEmpty(alarmTitle)) {
            alarmTitle = AppConfig.getAppContext().getString(R.string.alarm_name_default);
        }

        // 按重复类型查找闹钟
        List<AlarmItem> queriedAlarms = filterByRepeat(paramsToClock, true);
        if (queriedAlarms == null) {
            VaLog.warn("ClockProxy", "queryAlarmForAdd, queriedAlarms is null!");
            return new ArrayList<>();
        }
        String targetTitle = alarmTitle;
        // Only alarms whose title equals the requested name, or the localized default name when
        // none was given, are kept, so an alarm of the same kind with another title is not
        // returned.
        List<AlarmItem> alarmItems = queriedAlarms.stream()
                .filter(alarmItem -> TextUtils.equals(targetTitle, alarmItem.getAlarmTitle()))
                .collect(Collectors.toList());
        return alarmItems;
    }

    @Override
    public List<AlarmItem> queryNextAlarm(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            VaLog.warn("ClockProxy", "queryNextAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        selectServiceFor(alarmPayload);
        return currentService.queryNextAlarm(alarmPayload);
    }

    @Override
    public ResultFromClock queryRingAlarm() {
        init();
        return currentService.queryRingAlarm();
    }

    @Override
    public Optional<TimerItem> queryTimer() {
        selectNewService(true);
        return currentService.queryTimer();
    }

    @Override
    public Optional<TimerItem> resetTimer() {
        selectNewService(true);
        return currentService.resetTimer();
    }

    @Override
    public Optional<TimerItem> restartTimer(TimerCallParams timerCallParams) {
        selectNewService(true);
        return currentService.restartTimer(timerCallParams);
    }

    @Override
    public Optional<TimerItem> resumeTimer() {
        selectNewService(true);
        return currentService.resumeTimer();
    }

    @Override
    public void setClockChangeListener(ClockConnection.ClockChangeListener clockChangeListener) {
        // ClockOldImpl's setClockChangeListener is empty, so registering while it is selected has
        // no effect, and a later switch does not carry the listener over.
        currentService.setClockChangeListener(clockChangeListener);
    }

    @Override
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload) {
        // Delegates with isApiType true, so the payload's switch state also filters the result.
        return queryAlarm(alarmPayload, true);
    }

    @Override
    public List<AlarmItem> enableAlarm(long alarmId) {
        init();
        return currentService.enableAlarm(alarmId);
    }

    @Override
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload, boolean isApiType) {
        if (alarmPayload == null) {
            VaLog.warn("ClockProxy", "queryAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        selectServiceFor(alarmPayload);
        ParamsToClock paramsToClock = buildQueryParams(alarmPayload);
        List<AlarmItem> queriedAlarms = currentService.queryAlarm(paramsToClock);
        // Switch state 0 means no state filter. Any other value keeps only alarms whose state
        // equals it, so a switch state of 1 keeps only alarms with state 1.
        if (!isApiType || alarmPayload.getAlarmSwitchState() == 0
                || queriedAlarms == null) {
            return queriedAlarms;
        }
        return queriedAlarms.stream()
                .filter(inner -> (inner.getAlarmState() == alarmPayload.getAlarmSwitchState()))
                .collect(Collectors.toList());
    }

    /**
     * With checkSwitch false, the query result is returned unfiltered. Otherwise each alarm's
     * repeat type must equal the params' time repeat type. Type 3 must also have the same repeat
     * value, so a type-3 alarm with repeat 31 matches only when the time repeat is 31 too. Types
     * outside 0 to 4 are dropped.
     */
    public final List<AlarmItem> filterByRepeat(ParamsToClock paramsToClock, boolean checkSwitch) {
        List<AlarmItem> queriedAlarms = currentService.queryAlarm(paramsToClock);
        if (!checkSwitch || queriedAlarms == null) {
            return queriedAlarms;
        }
        return queriedAlarms.stream()
                .filter(alarmItem -> {
                    int alarmRepeat = alarmItem.getAlarmRepeatType();
                    switch (alarmRepeat) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                            return alarmRepeat == paramsToClock.getTimeRepeatType();
                        case 3:
                            return alarmRepeat == paramsToClock.getTimeRepeatType()
                                    && alarmItem.getAlarmRepeat() == paramsToClock.getTimeRepeat();
                        default:
                            VaLog.warn("ClockProxy", "filter queriedAlarms, unsupported type: " + alarmRepeat);
                            return false;
                    }
                })
                .collect(Collectors.toList());
    }

    @Override
    public List<AlarmItem> queryAlarm(List<Long> list) {
        init();
        return currentService.queryAlarm(list);
    }

    public final ParamsToClock buildQueryParams(AlarmPayload alarmPayload) {
        ParamsToClock paramsToClock = new ParamsToClock(alarmPayload);
        paramsToClock.setCommand("alarm.query");
        paramsToClock.setRangeType(0);
        // A positive condition is used directly as the alarm type mask. Otherwise, a repeat text
        // gives mask 2. No repeat text gives mask 7, which in ClockOldImpl matches single,
        // repeating and workday alarms, and also sets the time repeat type to 2.
        if (alarmPayload.getCondition() > 0) {
            paramsToClock.setAlarmType(alarmPayload.getCondition());
        } else {
            String timeRepeat = "";
            if (alarmPayload.getTimeParams() != null && !alarmPayload.getTimeParams().isEmpty()) {
                timeRepeat = alarmPayload.getTimeParams().get(0).getRepeat();
            }
            boolean isRepeatAlarm = !TextUtils.isEmpty(timeRepeat);
            if (isRepeatAlarm) {
                paramsToClock.setAlarmType(2);
            } else {
                paramsToClock.setAlarmType(7);
                paramsToClock.setTimeRepeatType(2);
            }
        }
        return paramsToClock;
    }
}
