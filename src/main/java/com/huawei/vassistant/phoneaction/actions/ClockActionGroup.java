/*
 * Turns recognized voice intents and card clicks into alarm, timer and ringing-alarm operations on
 * a ClockService, then shows cards and speaks replies. Most action methods fill a private
 * ProcessedResult with a result code and one of three things: an alarm entry, a timer entry or
 * plain text. They then pass it to generateActionResultAndTts, which renders it and maps the code
 * to the integer the action returns. Later turns rely on state kept between calls. lastAlarmEntry
 * holds the alarm list shown last, the MemoryCache key "lastTurnClockInfoItem" holds the alarms
 * acted on last, and lastQueryTimerItem holds the timer read by TimerInfoQuery. A clock-change
 * listener refreshes open cards, and a message-bus listener runs an alarm creation that had to
 * wait for the base activity.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.clock.AlarmEntry;
import com.huawei.vassistant.phoneaction.clock.ClockContentManager;
import com.huawei.vassistant.phoneaction.clock.ClockReportUtils;
import com.huawei.vassistant.phoneaction.clock.TimerEntry;
import com.huawei.vassistant.phoneaction.payload.AlarmCardPayload;
import com.huawei.vassistant.phoneaction.payload.AlarmJumpPayload;
import com.huawei.vassistant.phoneaction.payload.AlarmRingPayload;
import com.huawei.vassistant.phoneaction.payload.TimerPayload;
import com.huawei.vassistant.phoneaction.payload.common.AlarmResultPayload;
import com.huawei.vassistant.phoneaction.payload.common.TimerCard;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.api.ClockService;
import com.huawei.vassistant.service.bean.clock.AlarmItem;
import com.huawei.vassistant.service.bean.clock.AlarmPayload;
import com.huawei.vassistant.service.bean.clock.ResultFromClock;
import com.huawei.vassistant.service.bean.clock.TimerCallParams;
import com.huawei.vassistant.service.bean.clock.TimerItem;
import com.huawei.vassistant.service.util.AlarmUtil;
import com.huawei.vassistant.service.util.ClockConstants;
import com.huawei.vassistant.service.util.PackageNameConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 *  Clock service actionGroup
 */
public class ClockActionGroup extends PhoneBaseActionGroup {

    public static final String TAG = "ClockActionGroup";
    /**
     * Intent extra key that jumpToTimer sets to TAB_INDEX_ALARM_TIMER, so the clock app opens on
     * that tab.
     */
    public static final String EXTRA_KEY_DESKCLOCK_TAB = "deskclock.select.tab";
    /**
     * Value passed to processCurrentAlarm as currentType. Only an exact match with this string
     * enables alarms; any other value, CURRENT_TYPE_CLOSE included, disables them.
     */
    public static final String CURRENT_TYPE_OPEN = "OPEN";
    public static final String CURRENT_TYPE_CLOSE = "CLOSE";
    public static final String LAST_ALARM_ITEMS_IS_EMPTY = "last alarmItems is empty";
    public static final String ALARM_PAYLOAD = "alarmPayload: ";
    public static final int TAB_INDEX_ALARM_TIMER = 3;

    /**
     * Intent action jumpToTimer uses in place of MAIN/LAUNCHER while KeyguardUtil reports the
     * device locked and secure.
     */
    public static final String ACTION_SECURE = "android.security.action.START_APP_SECURE";

    /**
     * Used both as a click result handled by handleCardEvent and as the key of the extra "more
     * items" entry added to alarm cards with more than 15 rows.
     */
    public static final String MORE_SETTINGS = "moresettings";

    /**
     * Name of the per-row switch field in the alarm and timer cards and the click result for
     * toggling it; row values are ON or "off".
     */
    public static final String SWITCH = "switch";

    public static final String ON = "on";

    /**
     * delayAlarmRing multiplies the alarm's snooze duration by this to compare it with the
     * requested delay, for example 10 * 60 = 600.
     */
    public static final int SECONDS_PER_MINUTE = 60;

    /**
     * Created once by registerEventListener and reused, so clear can unregister the same instance.
     */
    public VaEventListener listener;

    /**
     * Locale context used for every string resource lookup and for starting the clock activity in
     * jumpToTimer.
     */
    public Context context = VassistantConfig.getLocaleContext();

    /**
     * Pending old-interface alarm creation. It is non-null only between
     * processOldInterfaceAlarmCreate and the run that adds the alarm; the runnable sets it back to
     * null itself, so a second resume event adds nothing.
     */
    public Runnable alarmCreateRunnable;

    /**
     * Obtained from VoiceRouter in the constructor; every clock query, change and listener goes
     * through it.
     */
    public ClockService clockService;
    /**
     * Timer read by the last TimerInfoQuery. restartTimer reads its full duration and returns 3
     * while it is still null, so TimerInfoQuery must run before TimerRestart.
     */
    public TimerItem lastQueryTimerItem;

    /**
     * Duration text of the first time parameter of the last AlarmCreate, or "" when there is none.
     * processAddOk passes it to the add-alarm TTS, so onAlarmAddResult also uses whatever the last
     * create left here.
     */
    public String durationForCreate;
    /**
     * Alarm list last rendered by notifyViewEntryAdd or built by queryAlarmInfo. Index-based
     * enable, disable and delete requests and card clicks resolve their 1-based indexes against
     * its items.
     */
    public AlarmEntry lastAlarmEntry;

    /**
     * The service is fetched first because setClockChangeListener dereferences it; the bus
     * listener is registered at construction so a deferred old-interface create can run on the
     * next resume event.
     */
    public ClockActionGroup() {
        clockService = VoiceRouter.getService(ClockService.class);
        setClockChangeListener();
        registerEventListener();
    }

    /**
     * AddAlarmResult
     *
     * @param payload payload
     * @return result code
     */
    @Action(name = "AddAlarmResult", nameSpace = "UiOperator")
    public int onAlarmAddResult(AlarmResultPayload payload) {
        VaLog.logInfoOrError(TAG, "onAlarmAddResult");
        // The id arrives as an int and is widened to long for the query list. Only the first
        // returned item is used; an empty or null result is reported as failure with code -1.
        List<AlarmItem> alarmEntries = clockService.queryAlarm(Arrays.asList((long) payload.getClockId()));
        ProcessedResult processedResult = new ProcessedResult();
        if (alarmEntries == null || alarmEntries.isEmpty()) {
            VaLog.logWarning(TAG, "add new alarm failed!");
            ProcessedResult.setResultCode(processedResult, -1);
        } else {
            // isExist is false, so the TTS treats the alarm as newly added, and the single item is
            // cached as the last-turn alarm for follow-up commands.
            processAddOk(alarmEntries.get(0), false, processedResult);
            List<AlarmItem> queriedAlarms = new ArrayList<>();
            queriedAlarms.add(alarmEntries.get(0));
            putCurrentAlarmInfo(queriedAlarms);
        }
        // The TTS flag is forced true here, unlike the create path, which takes it from the
        // payload.
        setTtsResponseFlag(processedResult, true);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * AlarmCreate
     *
     * @param alarmPayload alarmPayload
     * @return result code
     */
    @Action(name = "AlarmCreate", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int createAlarm(AlarmPayload alarmPayload) {
        VaLog.logIfEnabled(TAG, "createAlarm:{} {}", ALARM_PAYLOAD, alarmPayload);

        ProcessedResult processedResult = new ProcessedResult();
        // Report cycle code derived from the first time parameter's repeat string, computed up
        // front because every branch below reports it.
        String cycle = getAlarmReportCycle(alarmPayload);
        durationForCreate = alarmPayload.getTimeParams() != null && !alarmPayload.getTimeParams().isEmpty()
            ? alarmPayload.getTimeParams().get(0).getDuration() : "";
        // Looks up alarms matching the requested time. A non-empty result means a matching alarm
        // already exists, so nothing is added. An enabled one is reported as existing; otherwise
        // the lowest-id disabled one is switched on.
        List<AlarmItem> alarmItems = clockService.queryAlarmForAdd(alarmPayload);
        List<AlarmItem> queriedAlarms = new ArrayList<>();
        if (alarmItems != null && !alarmItems.isEmpty()) {
            // Picks the enabled alarm (state 1) with the smallest id, so among duplicates the same
            // one is chosen each time. For ids 7 and 3 both on, alarm 3 is shown.
            Optional<AlarmItem> enabledAlarm = alarmItems.stream()
                .filter(items -> items.getAlarmState() == 1).sorted(Comparator.comparing(AlarmItem::getAlarmId)).findFirst();
            if (enabledAlarm.isPresent()) {
                VaLog.logInfoOrError(TAG, "exist on state alarm, show it!");
                processAddOk(enabledAlarm.get(), true, processedResult);
                queriedAlarms.add(enabledAlarm.get());
                putCurrentAlarmInfo(queriedAlarms);
                setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
                // Reports "1" only when the result code is 2, otherwise "6"; processAddOk always
                // sets 2 here.
                ClockReportUtils.reportCycleResult(cycle, ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
                return generateActionResultAndTts(processedResult);
            } else {
                createAlarmHasClosed(processedResult, alarmItems, queriedAlarms);
                setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
                ClockReportUtils.reportCycleResult(cycle, ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
                return generateActionResultAndTts(processedResult);
            }
        } else {
            VaLog.logInfoOrError(TAG, "not exist same alarm, add one!");
            // The old interface does not get the added alarm back. The add is deferred until the
            // base activity exists, and the method returns 1 directly without a card, TTS or cycle
            // report.
            if (alarmPayload.isOldInterface()) {
                processOldInterfaceAlarmCreate(alarmPayload);
                return 1;
            } else {
                // New interface: the service returns the created alarms, and the first one becomes
                // the shown entry and the cached last-turn alarm.
                alarmItems = clockService.addAlarm(alarmPayload);
                if (alarmItems != null && !alarmItems.isEmpty()) {
                    processAddOk(alarmItems.get(0), false, processedResult);
                    queriedAlarms.add(alarmItems.get(0));
                    putCurrentAlarmInfo(queriedAlarms);
                } else {
                    VaLog.logWarning(TAG, "add new alarm failed!");
                    ProcessedResult.setResultCode(processedResult, -1);
                }
            }
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        ClockReportUtils.reportCycleResult(cycle, ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * TimerCreate
     *
     * @param alarmPayload alarmPayload
     * @return result code
     */
    @Action(name = "TimerCreate", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int createTimer(TimerPayload alarmPayload) {
        // 1. get the duration
        VaLog.logInfoOrError(TAG, "TimerCreate begin");
        // The duration string is read as whole seconds; a non-numeric value leaves 0 and is
        // handled below like an explicit zero.
        int duration = 0;
        try {
            duration = Integer.parseInt(alarmPayload.getDuration());
        } catch (NumberFormatException e) {
            VaLog.logError(TAG, "TimerCreate failed to parse the duration");
        }
        // Zero or unparsable durations return 3 without touching the timer; a negative number
        // passes this check.
        if (duration == 0) {
            VaLog.logError(TAG, "TimerCreate the duration is invalid.");
            ClockReportUtils.reportTimesResultAlt(alarmPayload.getDuration(), "6");
            return 3;
        }
        // 2. create timer
        Optional<TimerItem> timerItemOptional = clockService.createTimer(new TimerCallParams(duration * 1000));
        if (!timerItemOptional.isPresent()) {
            VaLog.logError(TAG, "TimerCreate failed to get timer item after create timer.");
            ClockReportUtils.reportTimesResultAlt(alarmPayload.getDuration(), "6");
            return 3;
        }
        TimerItem timerItem = timerItemOptional.get();
        VaLog.logInfoOrError(TAG, "TimerCreate get " + timerItem);
        // 3. create the view entry
        ProcessedResult processedResult = new ProcessedResult();
        // Result code 2 with a non-empty TTS makes generateActionResultAndTts return 1.
        ProcessedResult.setResultCode(processedResult, 2);
        ProcessedResult.setResponseText(processedResult,
            ClockContentManager.getInstance().getTimerCreateDurationTts(timerItem));
        String tts = ClockContentManager.getInstance().getTimerCreateTts(timerItem);
        // The four-argument overload stores the duration text as the spoken response and the
        // create text as the display text. notifyViewEntryAdd therefore shows one and speaks the
        // other.
        ProcessedResult.setTimerEntry(processedResult, createTimerViewEntry(timerItem.getTimer(), true,
            ProcessedResult.getResponseText(processedResult), tts));
        ClockReportUtils.reportTimesResultAlt(alarmPayload.getDuration(), "1");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * alarmDelete
     *
     * @param alarmPayload alarmPayload
     * @return result code
     */
    @Action(name = "AlarmDelete", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int deleteAlarm(AlarmPayload alarmPayload) {
        VaLog.logIfEnabled(TAG, "AlarmDelete:{} {}", ALARM_PAYLOAD, alarmPayload);
        ProcessedResult processedResult = new ProcessedResult();
        // The alarm list is captured and lastAlarmEntry cleared before branching, so a later index
        // or "all" request cannot reuse the list after this delete.
        List<AlarmItem> alarmItems = lastAlarmEntry != null ? lastAlarmEntry.getAlarmItems() : null;
        lastAlarmEntry = null;
        // "current" ignores the captured list and deletes whatever the last-turn cache holds.
        if (TextUtils.equals("current", alarmPayload.getRangeType())) {
            processDeleteCurrentAlarmItems(processedResult);
        } else {
            if (alarmItems == null || alarmItems.isEmpty()) {
                VaLog.logError(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
                ProcessedResult.setResultCode(processedResult, -1);
            } else if ("all".equals(alarmPayload.getRangeType())) {
                VaLog.logInfoOrError(TAG, "user choose all, send to delete!");
                List<Long> alarmIds = new ArrayList<>();
                // "all" deletes every alarm from the last shown list; a service result of 0 counts
                // as success and the reply reports how many were sent.
                alarmItems.forEach(alarmItem -> alarmIds.add(alarmItem.getAlarmId()));
                int result = clockService.deleteAlarm(alarmIds);
                if (result == 0) {
                    deleteAlarmOk(alarmItems.size(), processedResult);
                } else {
                    VaLog.logWarning(TAG, "delete failed!");
                    ProcessedResult.setResultCode(processedResult, -1);
                }
            } else {
                VaLog.logInfoOrError(TAG, "user choose, send to delete!");
                List<Long> alarmIds = new ArrayList<>();
                // Follow-up requests resolve indexes against the last-turn cache; others resolve
                // them against the captured list. Any out-of-range index empties the id list, and
                // the delete is still sent with no ids.
                if (alarmPayload.isFollow()) {
                    List<AlarmItem> cache = MemoryCache.getCached("lastTurnClockInfoItem", new ArrayList<>());
                    alarmIds = getAlarmIds(alarmPayload.getIndex(), cache);
                } else {
                    alarmIds = getAlarmIds(alarmPayload.getIndex(), alarmItems);
                }
                int result = clockService.deleteAlarm(alarmIds);
                if (result == 0) {
                    deleteAlarmOk(alarmIds.size(), processedResult);
                } else {
                    VaLog.logWarning(TAG, "delete failed!");
                    ProcessedResult.setResultCode(processedResult, -1);
                }
            }
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        // Reports "1" for result code 2 and "6" otherwise, after the TTS flag is set for any alarm
        // entry.
        ClockReportUtils.reportResult(ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * deleteAlarmCancel
     *
     * @return result code
     */
    @Action(name = "Cancel", nameSpace = "Reminder")
    public int deleteAlarmCancel() {
        VaLog.logInfoOrError(TAG, "deleteAlarmCancel");
        // Re-initializes the service and listener and empties the last-turn cache, so a later
        // "current" request finds nothing to act on.
        initClockService();
        putCurrentAlarmInfo(new ArrayList<>());
        ProcessedResult processedResult = new ProcessedResult();
        ProcessedResult.setResponseText(processedResult, context.getString(R.string.alarm_delete_cancel));
        ProcessedResult.setResultCode(processedResult, 2);
        ClockReportUtils.reportResult("6");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * alarmDisable
     *
     * @param alarmPayload alarmPayload
     * @return result code
     */
    @Action(name = "AlarmDisable", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int disableAlarm(AlarmPayload alarmPayload) {
        VaLog.logIfEnabled(TAG, "AlarmDisable:{} {}", ALARM_PAYLOAD, alarmPayload);
        // Follow-up or "current" requests operate on the last-turn cache and skip the query by
        // time below.
        if (isConnectionIntent(alarmPayload)) {
            return processCurrentAlarm(alarmPayload, CURRENT_TYPE_CLOSE);
        }

        // Index or "all" selection is used only while a shown list exists; without lastAlarmEntry
        // the request falls back to a query by the payload.
        if (("all".equals(alarmPayload.getRangeType()) || (alarmPayload.getIndex() != null
            && !alarmPayload.getIndex().isEmpty())) && lastAlarmEntry != null) {
            return disableAlarmWithChoose(alarmPayload);
        } else {
            ProcessedResult processedResult = new ProcessedResult();
            // Every alarm matched by the payload's time is disabled at once. An empty match still
            // ends with result code 2 and a spoken error text, but reports "6".
            List<AlarmItem> alarmItems = clockService.queryAlarm(alarmPayload);
            if (alarmItems == null || alarmItems.isEmpty()) {
                VaLog.logWarning(TAG, "not exist off state alarm!");
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.tts_alarm_cancel_error));
                ProcessedResult.setResultCode(processedResult, 2);
                ClockReportUtils.reportResult("6");
            } else {
                VaLog.logInfoOrError(TAG, "surly time situation, disable directly!");
                List<Long> alarmIds = new ArrayList<>();
                alarmItems.forEach(alarmItem -> alarmIds.add(alarmItem.getAlarmId()));
                List<AlarmItem> disableItems = clockService.disableAlarm(alarmIds);
                // The disabled alarms become the last-turn cache, so a follow-up "current" command
                // acts on the same alarms.
                putCurrentAlarmInfo(disableItems);
                processDisableResult(disableItems, processedResult);
                ClockReportUtils.reportResult(ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
            }
            setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
            return generateActionResultAndTts(processedResult);
        }
    }

    /**
     * alarmDisplay
     *
     * @param alarmPayload alarmPayload
     * @return result code
     */
    @Action(name = "AlarmDisplay", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int displayAlarm(AlarmPayload alarmPayload) {
        VaLog.logIfEnabled(TAG, "displayAlarm:{}", alarmPayload);
        // Follow-up display shows the cached alarms selected by 1-based indexes, or all of them
        // when no indexes are given. Without follow-up it re-renders the last list, if any. It
        // always returns 0.
        if (alarmPayload.isFollow()) {
            List<AlarmItem> cache = MemoryCache.getCached("lastTurnClockInfoItem", new ArrayList<>());
            List<AlarmItem> needShowItems = getNeedShowAlarmItems(cache, alarmPayload.getIndex());
            notifyViewEntryAdd(createAlarmViewEntry(needShowItems, ""));
        } else {
            if (lastAlarmEntry != null) {
                notifyViewEntryAdd(lastAlarmEntry);
            }
        }
        return 0;
    }

    @Action(name = "TimerDisplay", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int displayTimer(TimerPayload alarmPayload) {
        VaLog.logInfoOrError(TAG, "TimerDisplay begin");
        // The card shows the remaining time and runs when the state is 1. Result code 1 maps to
        // return value 0 whatever the TTS, and an absent timer gives code -1, which maps to 4.
        Optional<TimerItem> timerItemOptional = clockService.queryTimer();
        ProcessedResult processedResult = new ProcessedResult();
        ProcessedResult.setResultCode(processedResult, 1);
        if (timerItemOptional.isPresent()) {
            TimerItem timerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "TimerDisplay get " + timerItem);
            int state = timerItem.getState();
            ProcessedResult.setTimerEntry(processedResult,
                createTimerViewEntry(timerItem.getLeaveTimer(), (state == 1), ""));
        } else {
            VaLog.logWarning(TAG, "TimerDisplay failed to get timer item.");
            ProcessedResult.setResultCode(processedResult, -1);
        }
        return generateActionResultAndTts(processedResult);
    }

    /**
     * alarmEnable
     *
     * @param alarmPayload alarmPayload
     * @return result code
     */
    @Action(name = "AlarmEnable", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int enableAlarm(AlarmPayload alarmPayload) {
        VaLog.logIfEnabled(TAG, "AlarmEnable:{} {}", ALARM_PAYLOAD, alarmPayload);
        // Mirrors disableAlarm: the follow-up or "current" path first, then index or "all"
        // selection against the shown list, then a query by the payload's time.
        if (isConnectionIntent(alarmPayload)) {
            return processCurrentAlarm(alarmPayload, CURRENT_TYPE_OPEN);
        }

        if (("all".equals(alarmPayload.getRangeType()) || (alarmPayload.getIndex() != null
            && !alarmPayload.getIndex().isEmpty())) && lastAlarmEntry != null) {
            return enableAlarmWithChoose(alarmPayload);
        } else {
            ProcessedResult processedResult = new ProcessedResult();
            List<AlarmItem> alarmItems = clockService.queryAlarm(alarmPayload);
            // No match still yields result code 2 with a spoken hint, but reports "6".
            if (alarmItems == null || alarmItems.isEmpty()) {
                VaLog.logWarning(TAG, "not exist off state alarm!");
                ProcessedResult.setResponseText(processedResult,
                    context.getString(R.string.alarm_query_fail_with_tip));
                ProcessedResult.setResultCode(processedResult, 2);
                ClockReportUtils.reportResult("6");
            } else {
                VaLog.logInfoOrError(TAG, "surly time situation, enable directly!");
                List<Long> alarmIds = new ArrayList<>();
                alarmItems.forEach(alarmItem -> alarmIds.add(alarmItem.getAlarmId()));
                List<AlarmItem> enableItems = clockService.enableAlarm(alarmIds);
                putCurrentAlarmInfo(enableItems);
                processEnableResult(enableItems, processedResult);
                ClockReportUtils.reportResult(ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
            }
            setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
            return generateActionResultAndTts(processedResult);
        }
    }

    /**
     * Handle click event.
     *
     * @param alarmCardPayload alarmCardPayload
     * @return result code
     */
    @Action(name = "SwitchListCard_clockdisplay", nameSpace = "UiOperator")
    public int handleCardEvent(AlarmCardPayload alarmCardPayload) {
        VaLog.logIfEnabled(TAG, "alarmCardPayload: {}", alarmCardPayload);
        // The item is resolved before branching because both the switch and the "item" clicks need
        // it; a missing item in those branches returns 3.
        String clickResult = alarmCardPayload.getClickResult();
        AlarmItem item = getItem(alarmCardPayload);
        if (SWITCH.equals(clickResult)) {
            if (item == null) {
                VaLog.logError(TAG, "item is null");
                return 3;
            }
            String value = "off";
            // Any switch state other than ON disables. The enable and disable calls are the
            // service's async variants, and the assistant session is stopped right after.
            if (ON.equals(alarmCardPayload.getSwitchState())) {
                clockService.enableAlarmAsync(item.getAlarmId());
                value = ON;
            } else {
                clockService.disableAlarmAsync(item.getAlarmId());
            }
            CommonOperationReport.reportOperationRecord("2", "on_off", value, "");
            Intent intent = new Intent();
            intent.putExtra("ext_stop_type", "stopAllBusiness");
            AppManager.SDK.stopBusiness(intent);
            return 2;
        } else if (MORE_SETTINGS.equals(clickResult) || context.getString(R.string.card_title_clock).equals(clickResult)) {
            CommonOperationReport.setExitType("9");
            CommonOperationReport.reportOperationRecord("2", "skip", "0", "");
            AlarmUtil.openAlarmsMainPage(intentionExecutorCallBack);
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        } else if ("item".equals(clickResult)) {
            if (item == null) {
                VaLog.logError(TAG, "item is null");
                return 3;
            }
            CommonOperationReport.setExitType("9");
            CommonOperationReport.reportOperationRecord("2", "select", alarmCardPayload.getIndex(), "");
            AlarmUtil.jumpToAlarmDetail(intentionExecutorCallBack, item);
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        } else {
            VaLog.logWarning(TAG, "unSupport clickResult: " + clickResult);
        }
        return 0;
    }

    /**
     * jumpToAlarm
     *
     * @param payload payload
     * @return result code
     */
    @Action(name = "JumpToAlarm", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int jumpToAlarm(AlarmJumpPayload payload) {
        VaLog.logIfEnabled(TAG, "jumpToAlarm: {}", payload);
        // Opens the alarm main page regardless of payload content and leaves half-screen mode.
        AlarmUtil.openAlarmsMainPage(intentionExecutorCallBack);
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        return 0;
    }

    /**
     * queryAlarm
     *
     * @param alarmPayload alarmPayload
     * @return result code
     */
    @Action(name = "AlarmQuery", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int queryAlarm(AlarmPayload alarmPayload) {
        VaLog.logIfEnabled(TAG, "queryAlarm:{} {}", ALARM_PAYLOAD, alarmPayload);
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> alarmItems;
        // "next" asks only for the upcoming alarm; any other range type goes through the general
        // payload query.
        if ("next".equals(alarmPayload.getRangeType())) {
            alarmItems = clockService.queryNextAlarm(alarmPayload);
        } else {
            alarmItems = clockService.queryAlarm(alarmPayload);
        }
        if (alarmItems == null || alarmItems.isEmpty()) {
            VaLog.logWarning(TAG, "query command, not exist alarm!");
            ProcessedResult.setResponseText(processedResult, ClockContentManager.getInstance().getAlarmQueryErrorTts());
            ClockReportUtils.reportResult("6");
        } else {
            int size = alarmItems.size();
            // The TTS is chosen by the number of matches, and the matched alarms become the
            // last-turn cache for follow-up commands.
            AlarmEntry alarmEntry = createAlarmViewEntry(alarmItems, ClockContentManager.getInstance().getAlarmQueryTts(size));
            ProcessedResult.setAlarmEntry(processedResult, alarmEntry);
            ClockReportUtils.reportResult("1");
            putCurrentAlarmInfo(alarmItems);
        }
        // The code is set to 2 on both branches, so an empty result still speaks its error text;
        // the report code is what tells the two apart.
        ProcessedResult.setResultCode(processedResult, 2);
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        return generateActionResultAndTts(processedResult);
    }

    /**
     * alarmInfoQuery
     *
     * @param alarmPayload alarmPayload
     * @return result code
     */
    @Action(name = "AlarmInfoQuery", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int queryAlarmInfo(AlarmPayload alarmPayload) {
        VaLog.logIfEnabled(TAG, "AlarmInfoQuery:{} {}", ALARM_PAYLOAD, alarmPayload);
        // The second argument to queryAlarm is false here, unlike the other alarm queries in this
        // class. The result is split into alarms with state 1 and alarms not enabled.
        List<AlarmItem> alarmItems = clockService.queryAlarm(alarmPayload, false);
        List<AlarmItem> alarmsOnList = alarmItems != null ? alarmItems.stream()
            .filter(item -> item.getAlarmState() == 1).collect(Collectors.toList()) : new ArrayList<>();
        List<AlarmItem> alarmsOffList = alarmItems != null ? alarmItems.stream()
            .filter(item -> !item.isEnabled()).collect(Collectors.toList()) : new ArrayList<>();
        int alarmsOnNum = alarmsOnList.size();
        int alarmsOffNum = alarmsOffList.size();
        int chooseCount;
        // The switch state picks which list becomes lastAlarmEntry and what is counted. For
        // example, with 2 on and 1 off: state 1 counts 2, state 2 counts 1, and any other value
        // counts 3 and keeps the full list.
        if (alarmPayload.getAlarmSwitchState() == 1) {
            chooseCount = alarmsOnNum;
            lastAlarmEntry = createAlarmViewEntry(alarmsOnList, "");
        } else if (alarmPayload.getAlarmSwitchState() == 2) {
            chooseCount = alarmsOffNum;
            lastAlarmEntry = createAlarmViewEntry(alarmsOffList, "");
        } else {
            chooseCount = alarmsOnNum + alarmsOffNum;
            lastAlarmEntry = createAlarmViewEntry(alarmItems, "");
        }
        VaLog.logInfoOrError(TAG, "alarmsOnNum: " + alarmsOnNum + ", alarmsOffNum: " + alarmsOffNum
            + ", chooseCount: " + chooseCount);
        int uploadFlag = alarmPayload.getUploadFlag();
        // Only upload flag 1 sends the counts to the voice context; the items array holds
        // min(chooseCount, 15) placeholder entries.
        if (uploadFlag == 1) {
            JsonObject payloadJson = AlarmUploadInfo.buildUploadInfo(alarmsOnNum, alarmsOffNum, chooseCount);
            AppManager.SDK.updateVoiceContext(BaseDialogContextUtil.buildVoiceContextJson(
                "Reminder", "AlarmInfoUpload", payloadJson));
        }
        List<String> alarmNumberCondition = alarmPayload.getAlarmNumberCondition();
        // Returns 2 when no number condition is given or the count does not meet it. Otherwise it
        // returns 0 and marks the stored list to show row indexes only when more than one alarm
        // was chosen.
        if (alarmNumberCondition == null || !checkAlarmNumberCondition(alarmNumberCondition, chooseCount)) {
            return 2;
        }
        VaLog.logInfoOrError(TAG, "meet conditions");
        lastAlarmEntry.setIsNeedShowIndex(chooseCount > 1);
        return 0;
    }

    /**
     * AlarmRingStateQuery
     *
     * @param alarmRingPayload alarmRingPayload
     * @return result code
     */
    @Action(name = "AlarmRingStateQuery", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int queryAlarmRingState(AlarmRingPayload alarmRingPayload) {
        VaLog.logInfoOrError(TAG, "queryAlarmRingState");
        boolean isAlarmRing = clockService.isAlarmRinging();
        // Stores the ringing flag in MemoryCache under "isAlarmRing" for other code to read; no
        // card or TTS is produced and the result is always 0.
        MemoryCache.putCached("isAlarmRing", isAlarmRing);
        return 0;
    }

    /**
     * TimerQuery
     *
     * @param alarmPayload alarmPayload
     * @return result code
     */
    @Action(name = "TimerQuery", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int queryTimer(TimerPayload alarmPayload) {
        VaLog.logInfoOrError(TAG, "TimerQuery begin");
        Optional<TimerItem> timerItemOptional = clockService.queryTimer();
        ProcessedResult processedResult = new ProcessedResult();

        // Code 2 is the default, and each state picks the reply. State 0 reports "4". States 1 and
        // 2 show a card with remaining time, running only for state 1. State 3 speaks the beep
        // text. Other states give -1 and keep "6".
        ProcessedResult.setResultCode(processedResult, 2);
        String reportCode = "6";
        if (timerItemOptional.isPresent()) {
            TimerItem timerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "TimerQuery get " + timerItem);
            int state = timerItem.getState();
            if (state == 0) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_none));
                reportCode = "4";
            } else if (state == 1 || state == 2) {
                String responseText = ClockContentManager.getInstance().getTimerQueryTts(timerItem);
                String tts = ClockContentManager.getInstance().getTimerRemainingTts(timerItem);
                ProcessedResult.setTimerEntry(processedResult,
                    createTimerViewEntry(timerItem.getLeaveTimer(), (state == 1), responseText, tts));
                reportCode = "1";
            } else if (state == 3) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_beep));
                reportCode = "1";
            } else {
                VaLog.logError(TAG, "TimerQuery unknown state.");
                ProcessedResult.setResultCode(processedResult, -1);
            }
        } else {
            VaLog.logWarning(TAG, "TimerQuery failed to get timer item.");
            ProcessedResult.setResultCode(processedResult, -1);
        }
        ClockReportUtils.reportResult(reportCode);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * TimerInfoQuery
     *
     * @param alarmPayload alarmPayload
     * @return result code
     */
    @Action(name = "TimerInfoQuery", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int queryTimerInfo(TimerPayload alarmPayload) {
        VaLog.logInfoOrError(TAG, "TimerInfoUpload begin");
        Optional<TimerItem> timerItemOptional = clockService.queryTimer();

        // "none" is the fallback both when no timer is returned and when its state has no entry in
        // ClockConstants.statusNames.
        String timerStatus = "none";
        if (timerItemOptional.isPresent()) {
            // Kept for a later TimerRestart, which restarts from this item's full duration.
            lastQueryTimerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "TimerInfoUpload get " + lastQueryTimerItem);
            timerStatus = ClockConstants.statusNames.getOrDefault(lastQueryTimerItem.getState(), "none");
        }

        int uploadFlag = alarmPayload.getUploadFlag();
        VaLog.logInfoOrError(TAG, "TimerInfoUpload current condition is " + timerStatus + " uploadFlag is " + uploadFlag);
        if (uploadFlag == 1) {
            uploadTimerInfo(timerStatus);
        }

        // Returns 0 when the payload's accepted states contain the resolved status name, otherwise
        // 2. For example, status "none" with accepted ["none"] returns 0.
        return alarmPayload.getTimerStateCondition().contains(timerStatus) ? 0 : 2;
    }

    /**
     * timerCancel
     *
     * @param alarmPayload payload
     * @return result code
     */
    @Action(name = "TimerCancel", nameSpace = "Timer")
    public int replaceTimerCancel(Payload alarmPayload) {
        // Cancelling a timer dialog runs clear, which also unregisters the bus listener, so a
        // pending old-interface alarm creation no longer runs on resume.
        clear();
        return 0;
    }

    /**
     * Reset Timer
     *
     * @param alarmPayload the TimerPayload
     * @return result code
     */
    @Action(name = "TimerReset", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int resetTimer(TimerPayload alarmPayload) {
        VaLog.logInfoOrError(TAG, "TimerReset begin");
        ProcessedResult processedResult = new ProcessedResult();
        ProcessedResult.setResultCode(processedResult, 2);
        String reportCode = "6";
        Optional<TimerItem> timerItemOptional = clockService.queryTimer();
        if (timerItemOptional.isPresent()) {
            TimerItem timerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "TimerReset get " + timerItem);
            // Only an existing non-zero state is reset; state 0 replies with the no-timer text and
            // reports "4" without calling the service.
            if (timerItem.getState() == 0) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_none));
                reportCode = "4";
            } else {
                // The helper builds its own result, report and return value, so the report below
                // is skipped on this path.
                return resetTimerWhenExisted();
            }
        } else {
            VaLog.logError(TAG, "TimerReset failed to get timer item.");
            ProcessedResult.setResultCode(processedResult, -1);
        }
        ClockReportUtils.reportResult(reportCode);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Restart Timer
     *
     * @param alarmPayload the TimerPayload
     * @return result code
     */
    @Action(name = "TimerRestart", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int restartTimer(TimerPayload alarmPayload) {
        VaLog.logInfoOrError(TAG, "TimerRestart begin");
        if (lastQueryTimerItem == null) {
            ClockReportUtils.reportResult("6");
            VaLog.logError(TAG, "TimerRestart lastQueryTimerItem is null!");
            return 3;
        }
        ProcessedResult processedResult = new ProcessedResult();
        ProcessedResult.setResultCode(processedResult, 2);
        String reportCode = "6";
        // Restarts from the total duration of the timer read by the last TimerInfoQuery, not from
        // its remaining time.
        Optional<TimerItem> timerItemOptional = clockService.restartTimer(new TimerCallParams(lastQueryTimerItem.getTimer()));
        if (timerItemOptional.isPresent()) {
            TimerItem timerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "TimerRestart get " + timerItem);
            String duration = ClockContentManager.getInstance().getTimerRestartDurationTts(timerItem);
            String tts = ClockContentManager.getInstance().getTimerRestartTts(timerItem);
            ProcessedResult.setTimerEntry(processedResult, createTimerViewEntry(timerItem.getTimer(), true, duration, tts));
            reportCode = "1";
        } else {
            ProcessedResult.setResultCode(processedResult, -1);
        }
        ClockReportUtils.reportResult(reportCode);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Resume Timer
     *
     * @param alarmPayload the TimerPayload
     * @return result code
     */
    @Action(name = "TimerResume", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int resumeTimer(TimerPayload alarmPayload) {
        VaLog.logInfoOrError(TAG, "TimerResume begin");
        ProcessedResult processedResult = new ProcessedResult();
        ProcessedResult.setResultCode(processedResult, 2);
        String reportCode = "6";
        Optional<TimerItem> timerItemOptional = clockService.queryTimer();
        if (timerItemOptional.isPresent()) {
            TimerItem timerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "TimerResume get " + timerItem);
            int state = timerItem.getState();
            // State 2 is resumed by the helper. State 1 is already running, so it replies with
            // that text and a running card and reports "2". State 3 speaks the beep text and keeps
            // report "6". State 0 reports "4".
            if (state == 2) {
                return resumeTimerForPaused();
            } else if (state == 0) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_none));
                reportCode = "4";
            } else if (state == 1) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_resume_running));
                ProcessedResult.setTimerEntry(processedResult, createTimerViewEntry(
                    timerItem.getLeaveTimer(), true, ProcessedResult.getResponseText(processedResult)));
                reportCode = "2";
            } else if (state == 3) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_beep));
            } else {
                VaLog.logError(TAG, "TimerResume unknown state.");
                ProcessedResult.setResultCode(processedResult, -1);
            }
        } else {
            VaLog.logError(TAG, "TimerResume failed to get timer item.");
            ProcessedResult.setResultCode(processedResult, -1);
        }
        ClockReportUtils.reportResult(reportCode);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Pause timer
     *
     * @param alarmPayload the TimerPayload
     * @return result code
     */
    @Action(name = "TimerPause", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int pauseTimer(TimerPayload alarmPayload) {
        VaLog.logInfoOrError(TAG, "TimerPause begin");
        ProcessedResult processedResult = new ProcessedResult();
        ProcessedResult.setResultCode(processedResult, 2);
        String reportCode = "6";
        Optional<TimerItem> timerItemOptional = clockService.queryTimer();
        if (timerItemOptional.isPresent()) {
            TimerItem timerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "TimerPause get " + timerItem);
            int state = timerItem.getState();
            // State 1 is paused by the helper. State 2 is already paused, so it replies with that
            // text and a stopped card and reports "3". State 3 speaks the beep text and keeps "6".
            // State 0 reports "4".
            if (state == 1) {
                return pauseTimerForRunning();
            } else if (state == 0) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_none));
                reportCode = "4";
            } else if (state == 2) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_pause_paused));
                ProcessedResult.setTimerEntry(processedResult, createTimerViewEntry(timerItem.getLeaveTimer(),
                    false, ProcessedResult.getResponseText(processedResult)));
                reportCode = "3";
            } else if (state == 3) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_beep));
            } else {
                VaLog.logError(TAG, "TimerPause unknown state.");
                ProcessedResult.setResultCode(processedResult, -1);
            }
        } else {
            VaLog.logError(TAG, "TimerPause failed to get timer item.");
            ProcessedResult.setResultCode(processedResult, -1);
        }
        ClockReportUtils.reportResult(reportCode);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Handle card on resume.
     *
     * @param alarmPayload payload
     * @return result code
     */
    @Action(name = "SwitchListCard_clockdisplay_RESUME", nameSpace = "UiOperator")
    public int processAlarmCardResume(Payload alarmPayload) {
        VaLog.logInfoOrError(TAG, "alarmCard resume");

        // Re-initializes the service and re-registers the change listener before querying.
        initClockService();

        if (lastAlarmEntry == null) {
            VaLog.logWarning(TAG, "no AlarmEntry, no need update!");
        } else if (lastAlarmEntry.getAlarmItems() == null || lastAlarmEntry.getAlarmItems().isEmpty()) {
            VaLog.logWarning(TAG, "no alarmItems, no need update!");
        } else {
            // Re-reads the shown alarms by id so the resumed card shows current switch states. It
            // keeps the earlier index flag and refreshes the last-turn cache; the new entry
            // replaces lastAlarmEntry through notifyViewEntryAdd.
            List<AlarmItem> alarms = lastAlarmEntry.getAlarmItems();
            List<Long> alarmIds = new ArrayList<>();
            alarms.forEach(alarmItem -> alarmIds.add(alarmItem.getAlarmId()));
            List<AlarmItem> queriedAlarms = clockService.queryAlarm(alarmIds);
            AlarmEntry alarmEntry = createAlarmViewEntry(queriedAlarms, "", false);
            putCurrentAlarmInfo(queriedAlarms);
            alarmEntry.setIsNeedShowIndex(lastAlarmEntry.isNeedShowIndex());
            notifyViewEntryAdd(alarmEntry);
        }
        return 0;
    }

    /**
     * Jump to timer
     *
     * @param alarmPayload the TimerPayload
     * @return result code
     */
    @Action(name = "JumpToTimer", nameSpace = "Timer", operateType = OperateType.OPER_APP)
    public int processJumpToTimer(TimerPayload alarmPayload) {
        // Opens the clock app on the timer tab and returns 0 without a card or TTS.
        jumpToTimer();
        return 0;
    }

    /**
     * Handle timer page click.
     *
     * @param alarmTimerCard TimerCard
     * @return result code
     */
    @Action(name = "TimerCard_timerdisplay", nameSpace = "UiOperator")
    public int processTimerCardEvent(TimerCard alarmTimerCard) {
        VaLog.logInfoOrError(TAG, "UiOperator timercard begin");
        // A timer card click records a skip operation and exit type "9" before opening the timer
        // tab, matching the alarm card's more-settings path.
        CommonOperationReport.setExitType("9");
        CommonOperationReport.reportOperationRecord("2", "skip", "0", "");
        jumpToTimer();
        return 0;
    }

    /**
     * Handle timer card on resume.
     *
     * @param alarmPayload payload
     * @return result code
     */
    @Action(name = "TimerCard_timerdisplay_RESUME", nameSpace = "UiOperator")
    public int processTimerCardResume(Payload alarmPayload) {
        VaLog.logInfoOrError(TAG, "timerCard resume");

        // The service must be initialized before refreshTimerCard queries it.
        initClockService();

        refreshTimerCard();
        return 0;
    }

    /**
     * ringManage
     *
     * @param alarmRingPayload alarmRingPayload
     * @return result code
     */
    @Action(name = "AlarmRingControl", nameSpace = "Reminder", operateType = OperateType.OPER_APP)
    public int controlAlarmRing(AlarmRingPayload alarmRingPayload) {
        VaLog.logInfoOrError(TAG, "controlAlarmRing: " + alarmRingPayload);
        // In the no-wakeup scene the recognition state is set to true before stop or delay runs.
        if (IaUtils.isNoWakeupSceneOn()) {
            NoWakeupUtil.setRecognizeState(true);
        }
        ProcessedResult processedResult = new ProcessedResult();
        // Only "stop" and "delay" are handled; any other action leaves result code 0, which
        // generateActionResultAndTts maps to 0 after a warning.
        if ("stop".equals(alarmRingPayload.getControlAction())) {
            disableAlarmRing(processedResult);
        } else if ("delay".equals(alarmRingPayload.getControlAction())) {
            delayAlarmRing(processedResult, alarmRingPayload.getDelayTime());
        } else {
            VaLog.logWarning(TAG, "unsupported control action!");
        }
        setTtsResponseFlag(processedResult, alarmRingPayload.isNeedReplaceResponse());
        return generateActionResultAndTts(processedResult);
    }

    @Override
    public void clear() {
        VaLog.logInfoOrError(TAG, "clear");
        // The base clear runs before the bus listener is unregistered.
        super.clear();
        unRegisterEventListener();
    }

    /**
     * Turns 1-based indexes into alarm ids. A single index outside 1..size empties the whole
     * result instead of skipping it. For example, [1, 3] over 2 items adds the first id, then
     * finds 3 > 2 and returns an empty list.
     */
    private List<Long> getAlarmIds(List<Integer> indexList, List<AlarmItem> alarmItems) {
        List<Long> alarmIds = new ArrayList<>();
        for (Integer index : indexList) {
            if (index <= 0 || index > alarmItems.size()) {
                VaLog.logError(TAG, "invalid cur index: " + index);
                alarmIds.clear();
                break;
            }
            alarmIds.add(alarmItems.get(index - 1).getAlarmId());
        }
        return alarmIds;
    }

    /**
     * No indexes means show every cached alarm. Like getAlarmIds, one out-of-range index yields an
     * empty list, which renders as a card with no rows.
     */
    private List<AlarmItem> getNeedShowAlarmItems(List<AlarmItem> cache, List<Integer> indexList) {
        if (indexList == null || indexList.isEmpty()) {
            return cache;
        }
        List<AlarmItem> result = new ArrayList<>();
        for (Integer index : indexList) {
            if (index <= 0 || index > cache.size()) {
                VaLog.logError(TAG, "invalid cur index: " + index);
                result.clear();
                break;
            }
            result.add(cache.get(index - 1));
        }
        return result;
    }

    /**
     * An empty index selects the first shown alarm (index 0). "3" selects the third. A non-numeric
     * index or one outside the shown list gives null.
     */
    private AlarmItem getItem(AlarmCardPayload alarmCardPayload) {
        int index = 0;
        AlarmItem item = null;
        try {
            if (!TextUtils.isEmpty(alarmCardPayload.getIndex())) {
                index = Integer.valueOf(alarmCardPayload.getIndex()) - 1;
            }
            VaLog.logInfoOrError(TAG, "index: " + index);
            if (lastAlarmEntry != null && lastAlarmEntry.getAlarmItems() != null &&
                index >= 0 && index < lastAlarmEntry.getAlarmItems().size()) {
                item = lastAlarmEntry.getAlarmItems().get(index);
            }
        } catch (NumberFormatException e) {
            VaLog.logWarning(TAG, "NumberFormatException");
        }
        return item;
    }

    private void jumpToTimer() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_TIMER);
        intent.setPackage(PackageNameConst.deskclockPackage);
        // On a locked secure device the secure-start action is used, with flags that clear the
        // task and keep it out of recents; otherwise the clock app is launched like from the home
        // screen.
        if (KeyguardUtil.isLockedAndSecure()) {
            intent.setAction(ACTION_SECURE);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
        }
        IaUtils.startActivitySafely(context, intent);
    }

    /**
     * A null list leaves the previous cache untouched, so a failed enable or disable keeps the old
     * last-turn alarms. The count and the list are stored side by side.
     */
    private void putCurrentAlarmInfo(List<AlarmItem> queriedAlarms) {
        if (queriedAlarms == null) {
            return;
        }

        VaLog.logIfEnabled(TAG, "queriedAlarms size:{}", queriedAlarms.size());
        MemoryCache.putCached("lastTurnClockInfoCount", queriedAlarms.size());
        MemoryCache.putCached("lastTurnClockInfoItem", queriedAlarms);
    }

    /**
     * Only alarm entries carry the flag; timer and text results ignore it.
     */
    private void setTtsResponseFlag(ProcessedResult processedResult, boolean isNeedReplace) {
        if (ProcessedResult.getAlarmEntry(processedResult) != null) {
            ProcessedResult.getAlarmEntry(processedResult).setIsNeedTts(isNeedReplace);
        }
    }

    /**
     * A request counts as a follow-up on the cached alarms when its range is "current", or when it
     * is a follow-up that names at least one index.
     */
    private boolean isConnectionIntent(AlarmPayload alarmPayload) {
        boolean isCurrent = TextUtils.equals("current", alarmPayload.getRangeType());
        boolean isFollow = alarmPayload.isFollow();
        VaLog.logInfoOrError(TAG, "isCurrent:" + isCurrent + " isFollow:" + isFollow);
        return isCurrent || (isFollow && alarmPayload.getIndex() != null && !alarmPayload.getIndex().isEmpty());
    }

    private int resetTimerWhenExisted() {
        Optional<TimerItem> timerItemOptional = clockService.resetTimer();
        ProcessedResult processedResult = new ProcessedResult();
        ProcessedResult.setResultCode(processedResult, 2);
        if (timerItemOptional.isPresent()) {
            TimerItem timerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "ResetTimerWhenExisted get " + timerItem);
            // The reset counts as successful only if the returned timer is back in state 0; any
            // other state gives -1 and report "6".
            if (timerItem.getState() == 0) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_reset_ok));
            } else {
                ProcessedResult.setResultCode(processedResult, -1);
            }
        } else {
            VaLog.logError(TAG, "ResetTimerWhenExisted failed to get timer item!");
            ProcessedResult.setResultCode(processedResult, -1);
        }
        ClockReportUtils.reportResult(ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
        return generateActionResultAndTts(processedResult);
    }

    private int pauseTimerForRunning() {
        Optional<TimerItem> timerItemOptional = clockService.pauseTimer();
        ProcessedResult processedResult = new ProcessedResult();
        ProcessedResult.setResultCode(processedResult, 2);
        if (timerItemOptional.isPresent()) {
            TimerItem timerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "PauseTimerForRunning get " + timerItem);
            // Success needs the returned state to be 2; the card is shown stopped at the remaining
            // time.
            if (timerItem.getState() == 2) {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_pause_ok));
                ProcessedResult.setTimerEntry(processedResult, createTimerViewEntry(timerItem.getLeaveTimer(),
                    false, ProcessedResult.getResponseText(processedResult)));
            } else {
                ProcessedResult.setResultCode(processedResult, -1);
                VaLog.logWarning(TAG, "PauseTimerForRunning state is not TIMER_STATE_PAUSE!");
            }
        } else {
            VaLog.logWarning(TAG, "PauseTimerForRunning failed to get timer item!");
            ProcessedResult.setResultCode(processedResult, -1);
        }
        ClockReportUtils.reportResult(ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
        return generateActionResultAndTts(processedResult);
    }

    private int resumeTimerForPaused() {
        Optional<TimerItem> timerItemOptional = clockService.resumeTimer();
        ProcessedResult processedResult = new ProcessedResult();
        ProcessedResult.setResultCode(processedResult, 2);
        if (timerItemOptional.isPresent()) {
            TimerItem timerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "ResumeTimerForPaused get " + timerItem);
            // Any returned timer is accepted here without checking its state, and the card is
            // shown running at the remaining time.
            ProcessedResult.setResponseText(processedResult, context.getString(R.string.timer_tts_resume_ok));
            ProcessedResult.setTimerEntry(processedResult, createTimerViewEntry(
                timerItem.getLeaveTimer(), true, ProcessedResult.getResponseText(processedResult)));
        } else {
            VaLog.logError(TAG, "ResumeTimerForPaused failed to get timer item!");
            ProcessedResult.setResultCode(processedResult, -1);
        }
        ClockReportUtils.reportResult(ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
        return generateActionResultAndTts(processedResult);
    }

    private void refreshTimerCard() {
        Optional<TimerItem> timerItemOptional = clockService.queryTimer();
        if (timerItemOptional.isPresent()) {
            TimerItem timerItem = timerItemOptional.get();
            VaLog.logInfoOrError(TAG, "refreshTimerCard get " + timerItem);
            // An absent timer leaves the current card as it is.
            updateTimerCard(timerItem);
        } else {
            VaLog.logWarning(TAG, "refreshTimerCard failed to get timer item.");
        }
    }

    private boolean checkAlarmNumberCondition(List<String> condition, int chooseCount) {
        // A condition list may name several cases; any match passes. For example, ["multi",
        // "zero"] passes for counts 0 and 2 but not 1.
        boolean isMulti = condition.contains("multi") && chooseCount > 1;
        boolean isSingle = condition.contains("single") && chooseCount == 1;
        boolean isZero = condition.contains("zero") && chooseCount == 0;
        return isMulti || isSingle || isZero;
    }

    private void uploadTimerInfo(String timerStatus) {
        JsonObject payload = new JsonObject();
        payload.addProperty("curTimerStatus", timerStatus);
        // Sends the status under Timer/TimerInfoUpload so the dialog can branch on the current
        // timer state.
        String message = BaseDialogContextUtil.buildVoiceContextJson("Timer", "TimerInfoUpload", payload);
        AppManager.SDK.updateVoiceContext(message);
    }

    private void setClockChangeListener() {
        VaLog.logInfoOrError(TAG, "setClockChangeListener");
        // Re-registered after each initClockService. "alarm.change" re-reads the shown alarm list
        // and "timer.state" redraws the timer card from the pushed item; other commands are only
        // logged.
        clockService.setClockChangeListener(clockStatus -> {
            ResultFromClock resultFromClock = new ResultFromClock(Optional.of(clockStatus));
            if ("alarm.change".equals(resultFromClock.getCommand())) {
                updateAlarmCard();
            } else if ("timer.state".equals(resultFromClock.getCommand())) {
                updateTimerCard(resultFromClock.getTimerItem());
            } else {
                VaLog.logWarning(TAG, "unSupport ClockChangeListener!");
            }
        });
    }

    /**
     * Renders the first present of alarm entry, timer entry and plain text, in that order. Results
     * here set only one of them. Code -1 returns 4, code 1 returns 0, code 2 returns 1 if
     * something is spoken and 0 otherwise, and any other code returns 0.
     */
    private int generateActionResultAndTts(ProcessedResult processedResult) {
        boolean hasTts = false;
        if (ProcessedResult.getAlarmEntry(processedResult) != null) {
            AlarmEntry alarmEntry = ProcessedResult.getAlarmEntry(processedResult);
            notifyViewEntryAdd(alarmEntry);
            // An alarm entry counts as spoken only when its TTS is non-empty and its need-TTS flag
            // is set.
            hasTts = !TextUtils.isEmpty(alarmEntry.getTtsResponse()) && alarmEntry.isNeedTts();
        } else if (ProcessedResult.getTimerEntry(processedResult) != null) {
            TimerEntry timerEntry = ProcessedResult.getTimerEntry(processedResult);
            notifyViewEntryAdd(timerEntry);
            hasTts = !TextUtils.isEmpty(timerEntry.getTtsResponse());
        } else if (!TextUtils.isEmpty(ProcessedResult.getResponseText(processedResult))) {
            displayAndSpeakRobotContent(ProcessedResult.getResponseText(processedResult));
            hasTts = true;
        }
        VaLog.logInfoOrError(TAG, "processedResult.resultCode: " + ProcessedResult.getResultCode(processedResult));
        switch (ProcessedResult.getResultCode(processedResult)) {
            case -1:
                return 4;
            case 1:
                return 0;
            case 2:
                return hasTts ? 1 : 0;
            default:
                VaLog.logWarning(TAG, "unSupport resultCode: " + ProcessedResult.getResultCode(processedResult));
                return 0;
        }
    }

    private void disableAlarmRing(ProcessedResult processedResult) {
        ResultFromClock resultFromClock = clockService.disableAlarmRing();
        // A service result code 0 counts as success. An empty item list then means nothing was
        // ringing, which still ends with code 2 and a spoken notice.
        if (resultFromClock.getResultCode() == 0) {
            List<AlarmItem> alarmItems = resultFromClock.getAlarmItems();
            if (alarmItems == null || alarmItems.isEmpty()) {
                VaLog.logWarning(TAG, "disable alarm ring, no ring alarm");
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.alarm_ring_none));
            } else {
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.alarm_ring_disable_ok));
            }
            ProcessedResult.setResultCode(processedResult, 2);
        } else {
            VaLog.logWarning(TAG, "disable alarm ring failed!");
            ProcessedResult.setResultCode(processedResult, -1);
        }
    }

    private void delayAlarmRing(ProcessedResult processedResult, int delayTime) {
        // The service call takes no duration; the requested delayTime, in seconds, only picks the
        // reply wording and is reported.
        ResultFromClock resultFromClock = clockService.delayAlarmRing();
        if (resultFromClock.getResultCode() == 0) {
            List<AlarmItem> alarmItems = resultFromClock.getAlarmItems();
            if (alarmItems == null || alarmItems.isEmpty()) {
                VaLog.logWarning(TAG, "delay alarm ring, no ring alarm");
                ProcessedResult.setResponseText(processedResult, context.getString(R.string.alarm_ring_none));
                ProcessedResult.setResultCode(processedResult, 2);
                ClockReportUtils.reportTimesResult(String.valueOf(delayTime), "6");
            } else {
                // Compares the request with the first ringing alarm's snooze minutes. With
                // delayTime 300 and snooze 10, 300 != 600, so the notice text is used unless the
                // no-wakeup scene is on. With 600 or 0, the plain confirmation is used.
                int realDelayTime = alarmItems.get(0).getAlarmSnoozeDuration();
                String responseText;
                if (delayTime != realDelayTime * SECONDS_PER_MINUTE && delayTime != 0) {
                    responseText = IaUtils.isNoWakeupSceneOn() ? context.getString(R.string.alarm_delay_ring_ok) :
                        context.getString(R.string.alarm_delay_ring_ok_notice);
                } else {
                    responseText = context.getString(R.string.alarm_delay_ring_ok);
                }
                // The chosen text is formatted with the real snooze minutes, using English number
                // formatting.
                ProcessedResult.setResponseText(processedResult, String.format(Locale.ENGLISH, responseText, realDelayTime));
                ProcessedResult.setResultCode(processedResult, 2);
                ClockReportUtils.reportTimesResult(String.valueOf(delayTime), "1");
            }
        } else {
            VaLog.logWarning(TAG, "delay alarm ring failed!");
            ProcessedResult.setResultCode(processedResult, -1);
        }
    }

    private void notifyViewEntryAdd(AlarmEntry alarmEntry) {
        VaLog.logInfoOrError(TAG, "add alarmentry");
        // Every alarm card rendered through here becomes the list that later index requests,
        // clicks and refreshes use.
        lastAlarmEntry = alarmEntry;

        String responseText = alarmEntry.getTtsResponse();
        if (!TextUtils.isEmpty(responseText) && alarmEntry.isNeedTts()) {
            displayAndSpeakRobotContent(responseText);
        }
        // An entry with null items still updates lastAlarmEntry and may speak, but no card is
        // drawn.
        if (alarmEntry.getAlarmItems() == null) {
            VaLog.logInfoOrError(TAG, "empty alarmentry");
            return;
        }

        DisplayCardBuilder displayCardBuilder = DisplayCardBuilder.create();
        // At most 15 rows are built. For example, 20 alarms give 15 rows plus the "more items"
        // entry added below.
        int datasize = Math.min(alarmEntry.getAlarmItems().size(), 15);
        for (int i = 0; i < datasize; i++) {
            AlarmItem item = alarmEntry.getAlarmItems().get(i);
            Map<String, String> map = new ArrayMap<>();
            String name = item.getAlarmTitle();
            String time = ClockContentManager.getInstance().getAlarmTimeText(item);
            String repeat = ClockContentManager.getInstance().getAlarmRepeatText(item);
            int state = item.getAlarmState();
            // Empty titles and repeat texts fall back to the default name and "once" strings; the
            // switch column shows ON only for state 1.
            map.put("name", TextUtils.isEmpty(name) ? context.getString(R.string.alarm_name_default) : name);
            map.put("time", TextUtils.isEmpty(time) ? "" : time);
            map.put("repeat", TextUtils.isEmpty(repeat) ? context.getString(R.string.alarm_clock_once) : repeat);
            map.put(SWITCH, state == 1 ? ON : "off");
            displayCardBuilder.addDataItem(map);
        }
        if (alarmEntry.getAlarmItems().size() > 15) {
            displayCardBuilder.withKeyValue(MORE_SETTINGS, context.getString(R.string.more_items));
        }

        displayCardBuilder.withTemplateName("SwitchListCard");
        displayCardBuilder.withCardTitle(context.getString(R.string.card_title_clock));
        displayCardBuilder.withCardTitleId("clockdisplay");
        displayCardBuilder.withCardTitleImg("icon_clock");
        displayCardBuilder.withField("textView1", "name")
            .withField("textView2", "time")
            .withField("textView3", "repeat")
            .withField("switchbutton", SWITCH)
            .withNeedShowIndex(alarmEntry.isNeedShowIndex());
        if (alarmEntry.getAlarmItems().size() > 15) {
            displayCardBuilder.withField("textView4", MORE_SETTINGS);
        }
        // The title-bar "more" link is added only for entries marked by processAddOk, that is, a
        // single added or existing alarm.
        if (alarmEntry.isNeedMore()) {
            JsonObject cardTitleValue = new JsonObject();
            cardTitleValue.addProperty("item", context.getString(R.string.more_items));
            displayCardBuilder.withKeyValue("card_title_more", cardTitleValue.toString())
                .withField("card_title_more", context.getString(R.string.more_items));
        }
        DisplayCardPayload build = displayCardBuilder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, build);
    }

    private void notifyViewEntryAdd(TimerEntry timerEntry) {
        VaLog.logInfoOrError(TAG, "add timer entry");
        String responseText = timerEntry.getTtsResponse();
        // With a display text, the text is shown and the response is spoken separately. Without
        // one, the response is both shown and spoken. An empty response skips both and only the
        // card is sent.
        if (!TextUtils.isEmpty(responseText)) {
            String tts = timerEntry.getDisplayText();
            if (!TextUtils.isEmpty(tts)) {
                sendRobotContentToUi(tts);
                sendTextToSpeak(responseText);
            } else {
                displayAndSpeakRobotContent(responseText);
            }
        }
        DisplayCardBuilder displayCardBuilder = DisplayCardBuilder.create();
        DisplayCardPayload build = displayCardBuilder
            .withTemplateName("TimerCard")
            .withCardTitle(context.getString(R.string.card_title_clock))
            .withCardTitleId("timerdisplay")
            .withCardTitleImg("icon_clock")
            .withEntryClickValue("jump")
            .withField("textView1", "totaltime").withField(SWITCH, SWITCH)
            .withKeyValue("totaltime", String.valueOf(timerEntry.getDurationInSec()))
            .withKeyValue(SWITCH, timerEntry.isNeedStart() ? ON : "off")
            .build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, build);
    }

    private void createAlarmHasClosed(ProcessedResult processedResult, List<AlarmItem> alarmItems, List<AlarmItem> queriedAlarms) {
        // Reached only when no matching alarm has state 1. It turns on the matching disabled alarm
        // with the smallest id; if none is found either, the result code is -1.
        Optional<AlarmItem> disabledAlarm = alarmItems.stream()
            .filter(items -> !items.isEnabled()).sorted(Comparator.comparing(AlarmItem::getAlarmId)).findFirst();
        if (disabledAlarm.isPresent()) {
            openClockAction(processedResult, disabledAlarm);
            queriedAlarms.add(disabledAlarm.get());
            putCurrentAlarmInfo(queriedAlarms);
        } else {
            // not expect in this branch
            VaLog.logWarning(TAG, "exist unknown state alarm!");
            ProcessedResult.setResultCode(processedResult, -1);
        }
    }

    private void openClockAction(ProcessedResult processedResult, Optional<AlarmItem> disabledAlarm) {
        VaLog.logInfoOrError(TAG, "exist off state alarm, turn on it!");
        // Enabling returns the updated alarm, which is then announced as an existing alarm.
        List<AlarmItem> alarmItems = clockService.enableAlarm(disabledAlarm.get().getAlarmId());
        if (alarmItems == null || alarmItems.isEmpty()) {
            VaLog.logWarning(TAG, "enable off state alarm failed!");
            ProcessedResult.setResultCode(processedResult, -1);
        } else {
            processAddOk(alarmItems.get(0), true, processedResult);
        }
    }

    private int disableAlarmWithChoose(AlarmPayload alarmPayload) {
        ProcessedResult processedResult = new ProcessedResult();
        // The caller already checked lastAlarmEntry, but the items may still be null or empty;
        // that case sets -1.
        List<AlarmItem> alarmItems = lastAlarmEntry != null ? lastAlarmEntry.getAlarmItems() : null;
        if (alarmItems == null || alarmItems.isEmpty()) {
            VaLog.logError(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            ProcessedResult.setResultCode(processedResult, -1);
        } else if ("all".equals(alarmPayload.getRangeType())) {
            VaLog.logInfoOrError(TAG, "user choose all, send to disable!");
            List<Long> alarmIds = new ArrayList<>();
            alarmItems.forEach(alarmItem -> alarmIds.add(alarmItem.getAlarmId()));
            List<AlarmItem> disableResult = clockService.disableAlarm(alarmIds);
            putCurrentAlarmInfo(disableResult);
            processDisableResult(disableResult, processedResult);
        } else {
            VaLog.logInfoOrError(TAG, "user choose, send to disable!");
            // Indexes are resolved against the shown list; an invalid index sends an empty id
            // list, and the service result then decides success or failure.
            List<AlarmItem> disableResult = clockService.disableAlarm(getAlarmIds(alarmPayload.getIndex(), alarmItems));
            putCurrentAlarmInfo(disableResult);
            processDisableResult(disableResult, processedResult);
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        ClockReportUtils.reportResult(ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
        return generateActionResultAndTts(processedResult);
    }

    private int enableAlarmWithChoose(AlarmPayload alarmPayload) {
        ProcessedResult processedResult = new ProcessedResult();
        // Same flow as disableAlarmWithChoose, with enable calls and the enable TTS.
        List<AlarmItem> alarmItems = lastAlarmEntry != null ? lastAlarmEntry.getAlarmItems() : null;
        if (alarmItems == null || alarmItems.isEmpty()) {
            VaLog.logWarning(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            ProcessedResult.setResultCode(processedResult, -1);
        } else if ("all".equals(alarmPayload.getRangeType())) {
            VaLog.logInfoOrError(TAG, "user choose all, send to enable!");
            List<Long> alarmIds = new ArrayList<>();
            alarmItems.forEach(alarmItem -> alarmIds.add(alarmItem.getAlarmId()));
            List<AlarmItem> enableResult = clockService.enableAlarm(alarmIds);
            putCurrentAlarmInfo(enableResult);
            processEnableResult(enableResult, processedResult);
        } else {
            VaLog.logInfoOrError(TAG, "user choose, send to enable!");
            List<AlarmItem> enableResult = clockService.enableAlarm(getAlarmIds(alarmPayload.getIndex(), alarmItems));
            putCurrentAlarmInfo(enableResult);
            processEnableResult(enableResult, processedResult);
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        ClockReportUtils.reportResult(ProcessedResult.getResultCode(processedResult) == 2 ? "1" : "6");
        return generateActionResultAndTts(processedResult);
    }

    private int processCurrentAlarm(AlarmPayload alarmPayload, String currentType) {
        VaLog.logIfEnabled(TAG, "processCurrentAlarmWithChoose:{}", currentType);
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> defaultValue = new ArrayList<>();
        // The last-turn cache is read and immediately replaced with an empty list, so it is used
        // once; putCurrentAlarmInfo below refills it with the alarms just changed.
        List<AlarmItem> queriedAlarms = MemoryCache.getCached("lastTurnClockInfoItem", defaultValue);
        MemoryCache.putCached("lastTurnClockInfoItem", defaultValue);
        if (queriedAlarms == null || queriedAlarms.isEmpty()) {
            VaLog.logWarning(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            ProcessedResult.setResultCode(processedResult, -1);
        } else if ("current".equals(alarmPayload.getRangeType())) {
            List<Long> alarmIds = new ArrayList<>();
            queriedAlarms.forEach(alarmItem -> alarmIds.add(alarmItem.getAlarmId()));
            if (TextUtils.equals(CURRENT_TYPE_OPEN, currentType)) {
                List<AlarmItem> enableResult = clockService.enableAlarm(alarmIds);
                putCurrentAlarmInfo(enableResult);
                processEnableResult(enableResult, processedResult);
            } else {
                List<AlarmItem> disableResult = clockService.disableAlarm(alarmIds);
                putCurrentAlarmInfo(disableResult);
                processDisableResult(disableResult, processedResult);
            }
        } else {
            if (TextUtils.equals(CURRENT_TYPE_OPEN, currentType)) {
                List<AlarmItem> enableResult = clockService.enableAlarm(getAlarmIds(alarmPayload.getIndex(), queriedAlarms));
                putCurrentAlarmInfo(enableResult);
                processEnableResult(enableResult, processedResult);
            } else {
                List<AlarmItem> disableResult = clockService.disableAlarm(getAlarmIds(alarmPayload.getIndex(), queriedAlarms));
                putCurrentAlarmInfo(disableResult);
                processDisableResult(disableResult, processedResult);
            }
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        return generateActionResultAndTts(processedResult);
    }

    private void processAddOk(AlarmItem alarmItem, boolean isExist, ProcessedResult processedResult) {
        // The TTS depends on whether the alarm already existed and on the duration of the last
        // create request.
        String responseText = ClockContentManager.getInstance().getAlarmAddTts(alarmItem, isExist, durationForCreate);
        ProcessedResult.setAlarmEntry(processedResult, createAlarmViewEntry(Arrays.asList(alarmItem), responseText));
        // Marks single-alarm add results so notifyViewEntryAdd adds the title-bar "more" link.
        ProcessedResult.getAlarmEntry(processedResult).setNeedMore(true);
        ProcessedResult.setResultCode(processedResult, 2);
    }

    private void processDeleteCurrentAlarmItems(ProcessedResult processedResult) {
        List<Long> alarmIds = new ArrayList<>();
        List<AlarmItem> defaultValue = new ArrayList<>();
        // Like processCurrentAlarm, the cache is used once and cleared. An empty cache sends a
        // delete with no ids, and the service result alone decides success.
        List<AlarmItem> cache = MemoryCache.getCached("lastTurnClockInfoItem", defaultValue);
        MemoryCache.putCached("lastTurnClockInfoItem", defaultValue);
        cache.forEach(alarmItem -> alarmIds.add(alarmItem.getAlarmId()));
        int result = clockService.deleteAlarm(alarmIds);
        if (result == 0) {
            deleteAlarmOk(alarmIds.size(), processedResult);
        } else {
            VaLog.logWarning(TAG, "delete failed!");
            ProcessedResult.setResultCode(processedResult, -1);
        }
    }

    private void processEnableResult(List<AlarmItem> enableResult, ProcessedResult processedResult) {
        // A null or empty list from the service counts as failure; otherwise the TTS is chosen by
        // how many alarms were enabled.
        if (enableResult == null || enableResult.size() <= 0) {
            VaLog.logWarning(TAG, "enable failed!");
            ProcessedResult.setResultCode(processedResult, -1);
        } else {
            ProcessedResult.setAlarmEntry(processedResult, createAlarmViewEntry(
                enableResult, ClockContentManager.getInstance().getEnableAlarmTts(enableResult.size())));
            ProcessedResult.setResultCode(processedResult, 2);
        }
    }

    private void processDisableResult(List<AlarmItem> disableResult, ProcessedResult processedResult) {
        // Same rule as processEnableResult, with the cancel TTS chosen by the number of alarms
        // disabled.
        if (disableResult == null || disableResult.size() <= 0) {
            VaLog.logWarning(TAG, "disable failed!");
            ProcessedResult.setResultCode(processedResult, -1);
        } else {
            AlarmEntry alarmEntry = createAlarmViewEntry(
                disableResult, ClockContentManager.getInstance().getAlarmCancelTts(disableResult.size()));
            ProcessedResult.setAlarmEntry(processedResult, alarmEntry);
            ProcessedResult.setResultCode(processedResult, 2);
        }
    }

    private void deleteAlarmOk(int processedSize, ProcessedResult processedResult) {
        // The reply counts the ids sent for deletion, not a count returned by the service.
        ProcessedResult.setResponseText(processedResult, ClockContentManager.getInstance().getAlarmDeleteTts(processedSize));
        ProcessedResult.setResultCode(processedResult, 2);
    }

    private void processOldInterfaceAlarmCreate(AlarmPayload alarmPayload) {
        // Runs now if the base activity exists, otherwise when its resume event arrives.
        alarmCreateRunnable = () -> {
            clockService.addAlarm(alarmPayload);
            alarmCreateRunnable = null;
        };
        // "baseActivityCreate" in MemoryCache tells whether the activity exists; without it the
        // runnable waits for RESUME_PROCESS_CLOCK in the bus listener.
        boolean isCreated = MemoryCache.getCached("baseActivityCreate", false);
        if (isCreated) {
            alarmCreateRunnable.run();
        } else {
            VaLog.logWarning(TAG, "addAlarm via old interface, activity not ready!");
        }
    }

    private void initClockService() {
        VaLog.logInfoOrError(TAG, "initClockService");
        // Listener registration follows init, so the change listener is set on the freshly
        // initialized service.
        clockService.init();
        setClockChangeListener();
    }

    private void updateTimerCard(TimerItem updateTimerValue) {
        if (updateTimerValue == null) {
            VaLog.logWarning(TAG, "no timerItem, no need update!");
            return;
        }
        VaLog.logInfoOrError(TAG, "updateTimerCard " + updateTimerValue);
        // State 0 draws a stopped card at 0 seconds. Other states use the remaining time, running
        // only for state 1.
        if (updateTimerValue.getState() == 0) {
            notifyViewEntryAdd(createTimerViewEntry(0, false, ""));
        } else {
            notifyViewEntryAdd(createTimerViewEntry(updateTimerValue.getLeaveTimer(), (updateTimerValue.getState() == 1), ""));
        }
    }

    private void updateAlarmCard() {
        VaLog.logInfoOrError(TAG, "updateAlarmCard!");
        // Refreshes only the alarms already on screen, by id, keeping their index flag; unlike the
        // resume path, the last-turn cache is not updated.
        if (lastAlarmEntry == null) {
            VaLog.logWarning(TAG, "no AlarmEntry, no need update!");
            return;
        }
        List<AlarmItem> alarmItems = lastAlarmEntry.getAlarmItems();
        if (alarmItems == null || alarmItems.isEmpty()) {
            VaLog.logWarning(TAG, "no alarmItems, no need update!");
            return;
        }
        List<Long> alarmIds = new ArrayList<>();
        alarmItems.forEach(alarmItem -> alarmIds.add(alarmItem.getAlarmId()));
        List<AlarmItem> queriedAlarms = clockService.queryAlarm(alarmIds);
        AlarmEntry alarmEntry = createAlarmViewEntry(queriedAlarms, "", false);
        alarmEntry.setIsNeedShowIndex(lastAlarmEntry.isNeedShowIndex());
        notifyViewEntryAdd(alarmEntry);
    }

    private void registerEventListener() {
        VaLog.logInfoOrError(TAG, "registerEventListener");
        // The listener is created only once. The bus registration itself happens on every call,
        // but only the constructor calls this method.
        if (listener == null) {
            listener = message -> {
                VaEventInterface eventType = message.getEvent();
                // Only the resume event is handled; it runs a pending old-interface alarm creation
                // if there is one.
                if (eventType == PhoneEvent.RESUME_PROCESS_CLOCK) {
                    VaLog.logInfoOrError(TAG, "receive base activity resume");
                    if (alarmCreateRunnable != null) {
                        alarmCreateRunnable.run();
                    }
                } else {
                    VaLog.logWarning(TAG, "Unknown eventType: " + eventType);
                }
            };
        }
        VaMessageBus.register(VaUnitName.ACTION, listener);
    }

    private void unRegisterEventListener() {
        VaLog.logInfoOrError(TAG, "unRegisterEventListener");
        VaMessageBus.unregister(VaUnitName.ACTION, listener);
    }

    private AlarmEntry createAlarmViewEntry(List<AlarmItem> alarmEntries, String responseText) {
        return createAlarmViewEntry(alarmEntries, responseText, true);
    }

    /**
     * Every entry starts without row indexes; callers that need them set the flag afterwards.
     */
    private AlarmEntry createAlarmViewEntry(List<AlarmItem> alarmItems, String tts, boolean isNeedTts) {
        AlarmEntry alarmEntry = new AlarmEntry();
        alarmEntry.setIsNeedShowIndex(false);
        alarmEntry.setAlarmItems(alarmItems);
        alarmEntry.setTtsResponse(tts);
        return alarmEntry;
    }

    /**
     * Uses the same string as spoken response and display text, which makes notifyViewEntryAdd
     * show and speak that one text.
     */
    private TimerEntry createTimerViewEntry(int durationInSec, boolean isNeedStart, String responseText) {
        return createTimerViewEntry(durationInSec, isNeedStart, responseText, responseText);
    }

    private TimerEntry createTimerViewEntry(int durationInSec, boolean isNeedStart, String responseText, String displayText) {
        TimerEntry timerEntry = new TimerEntry(durationInSec);
        timerEntry.setNeedStart(isNeedStart);
        timerEntry.setTtsResponse(responseText);
        timerEntry.setDisplayText(displayText);
        return timerEntry;
    }

    /**
     * Maps the first time parameter's repeat string to a report code. No repeat gives "1", "W1-W7"
     * gives "2", "W1-W5" gives "3", "W6-W7" gives "4", and any other non-empty string, for example
     * "W1,W3", gives "5".
     */
    private String getAlarmReportCycle(AlarmPayload alarmPayload) {
        String repeat = "";
        if (alarmPayload.getTimeParams() != null && !alarmPayload.getTimeParams().isEmpty()) {
            repeat = alarmPayload.getTimeParams().get(0).getRepeat();
        }
        if (TextUtils.isEmpty(repeat)) {
            return "1";
        }
        String cycle;
        switch(repeat) {
            case "W6-W7":
                cycle = "4";
                break;
            case "W1-W5":
                cycle = "3";
                break;
            case "W1-W7":
                cycle = "2";
                break;
            default:
                cycle = "5";
                break;
        }
        return cycle;
    }

    /**
     * Carries one action's outcome to generateActionResultAndTts. Code -1 marks failure, 1 and 2
     * mark success. A result left at the default 0 falls into the warning branch and returns 0.
     */
    private static class ProcessedResult {
        public int resultCode;
        public String responseText;
        public AlarmEntry alarmEntry;
        public TimerEntry timerEntry;

        public static AlarmEntry getAlarmEntry(ProcessedResult processedResult) {
            return processedResult.alarmEntry;
        }

        public static TimerEntry getTimerEntry(ProcessedResult processedResult) {
            return processedResult.timerEntry;
        }

        public static String getResponseText(ProcessedResult processedResult) {
            return processedResult.responseText;
        }

        public static int getResultCode(ProcessedResult processedResult) {
            return processedResult.resultCode;
        }

        public static AlarmEntry setAlarmEntry(ProcessedResult processedResult, AlarmEntry alarmEntry) {
            processedResult.alarmEntry = alarmEntry;
            return alarmEntry;
        }

        public static TimerEntry setTimerEntry(ProcessedResult processedResult, TimerEntry timerEntry) {
            processedResult.timerEntry = timerEntry;
            return timerEntry;
        }

        public static String setResponseText(ProcessedResult processedResult, String responseText) {
            processedResult.responseText = responseText;
            return responseText;
        }

        public static int setResultCode(ProcessedResult processedResult, int resultCode) {
            processedResult.resultCode = resultCode;
            return resultCode;
        }
    }

    private static class AlarmUploadInfo {

        public static JsonObject buildUploadInfo(int alarmsOnNum, int alarmsOffNum, int chooseCount) {
            return buildUploadJson(alarmsOnNum, alarmsOffNum, chooseCount);
        }

        /**
         * Builds {"alarmQueryResult": {"alarmNumberOn", "alarmNumberOff"}, "items": [...]}. Items
         * holds min(chooseCount, 15) objects with an empty displayName; chooseCount 20 gives 15
         * items, and 0 gives an empty array.
         */
        public static JsonObject buildUploadJson(int alarmsOnNum, int alarmsOffNum, int chooseCount) {
            JsonObject payloadJson = new JsonObject();
            JsonObject alarmQueryResult = new JsonObject();
            alarmQueryResult.addProperty("alarmNumberOn", alarmsOnNum);
            alarmQueryResult.addProperty("alarmNumberOff", alarmsOffNum);
            payloadJson.add("alarmQueryResult", alarmQueryResult);
            JsonArray alarmInfos = new JsonArray();
            int maxItemSize = 15;
            int actualSize = Math.min(chooseCount, maxItemSize);
            for (int index = 0; index < actualSize; index++) {
                JsonObject alarmInfo = new JsonObject();
                alarmInfo.addProperty("displayName", "");
                alarmInfos.add(alarmInfo);
            }
            payloadJson.add("items", alarmInfos);
            VaLog.logIfEnabled(TAG, "payloadJson: {}", payloadJson);
            return payloadJson;
        }
    }
}
