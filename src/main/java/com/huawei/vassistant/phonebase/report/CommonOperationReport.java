/*
 * Builds and sends assistant usage events through ReportUtils, each keyed by a numeric event id.
 * Setters store timings, types and flags in shared static fields. The report methods put those
 * fields into an event, send it, and then put the fields back to their defaults, so each event
 * carries only what was set since the last one. One entry event is sent per session: reportEnter
 * or reportEnterSync leads to reportEnterOnce, and only reportExitEvent allows the next one. Chips
 * are collected by reportOperateChips and matched against a click in reportChipsClick;
 * device-state getters supply the start event.
 */
package com.huawei.vassistant.phonebase.report;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.bluetooth.BluetoothDeviceManager;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CommonOperationReport {
    public static final String TAG = "CommonOperationReport";
    /**
     * Timing fields use -1 as "not set". reportT8T9 and reportTimingEvent send nothing while their
     * lead field (t8Time or t1Time) is -1, and they set all their fields back to -1 after sending.
     */
    public static long t8Time = -1;
    public static long t9Time = -1;
    public static long t1Time = -1;
    public static long t2Time = -1;
    public static long t3Time = -1;
    public static long t4Time = -1;
    public static long t5Time = -1;
    /**
     * A start time of -1 makes reportReceptionTime skip; that method puts it back to -1 after
     * sending.
     */
    public static long receptionStartTime = -1;
    /**
     * These string defaults are restored by the method that reports them: fullScreen by
     * reportFullScreen, state and exitType by reportExitEvent, motion and result by
     * reportRecordEvent, receptionType by reportReceptionTime, startType and startDevice by
     * reportEnterOnce.
     */
    public static String fullScreen = "3";
    public static String state = "2";
    public static String exitType = "100";
    public static String lastExitType = "100";
    public static String receptionType = "1";
    public static String startDevice = "";
    public static String startType = "13";
    /**
     * "0" until the first reportStartEvent in the process, which sets it to "1"; no method here
     * sets it back to "0".
     */
    public static String warmStartFlag = "0";
    public static String guidePageType = "2";
    public static String motion = "2";
    public static String result = "1";
    public static int recordNum = 0;
    public static String from;
    public static String sceneType = String.valueOf(0);
    /**
     * Grows with every reportOperateChips call and is cleared only when reportChipsClick finds a
     * match.
     */
    public static List<OperateChips> operateChips = new ArrayList<>();
    /**
     * Guards reportEnterOnce; set after the entry event is sent and cleared by reportExitEvent.
     */
    public static boolean enterReported = false;
    public static String chipsShowTime = "";

    /**
     * Sends one event 65788 right away for each chip with non-empty content. The combined chip
     * list for event 65861 is only staged here, because this method never calls
     * reportEvent(65861); reportChipsClick sends it.
     */
    public static void reportOperateChips(List<OperateChips> helpChips, String from) {
        if (helpChips == null || helpChips.isEmpty()) {
            VaLog.warn(TAG, "helpChips is null");
            return;
        }

        // The whole list is kept, null entries included, so a later click can be matched against
        // it; reportChipsClick skips the nulls.
        operateChips.addAll(helpChips);
        List<String> contextList = new ArrayList<>();
        for (OperateChips chips : helpChips) {
            if (chips == null) {
                continue;
            }

            String content = chips.getContent();
            if (!TextUtils.isEmpty(content)) {
                Map<String, String> eventData = new ArrayMap<>();
                // The text before the first "##" is the shown chip text; for example
                // "weather##cloud" yields "weather". reportChipsClick reads the part after it.
                String[] split = content.split("##");
                contextList.add(split[0]);
                eventData.put("context", split[0]);
                eventData.put("pps", "0");
                // Uses the from argument, which hides the static field of the same name.
                eventData.put("from", from);
                eventData.put("operateActivity", TextUtils.isEmpty(chips.getActivityId()) ? "" : chips.getActivityId());
                eventData.put("operateTask", chips.getOperateTask());
                eventData.put("timeStamp", String.valueOf(System.currentTimeMillis()));
                eventData.put("colType", "CHIPS");
                ReportUtils.reportEventMap(65788, eventData);
            }
        }

        // Chip texts are joined in list order; chips "A##cloud" and "B" give "A,B".
        ReportUtils.putEventValue(65861, "chips", String.join(",", contextList));
        ReportUtils.putEventValue(65861, "from", from);
        ReportUtils.putEventValue(65861, "mode", "2");
    }

    /**
     * Sends T8 and T9 with the current interaction id. It sends nothing if T8 was never set, even
     * when T9 was.
     */
    public static void reportT8T9() {
        if (t8Time == -1) {
            return;
        }

        ReportUtils.putEventValue(65989, "interaction",
                String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        ReportUtils.putEventValue(65989, "T8", String.valueOf(t8Time));
        ReportUtils.putEventValue(65989, "T9", String.valueOf(t9Time));
        ReportUtils.reportEvent(65989);
        t8Time = -1;
        t9Time = -1;
    }

    /**
     * Fills "from" from the static field set by setFrom, not from an argument.
     */
    public static void reportMotion(String motion) {
        ReportUtils.putEventValue(65643, "interaction",
                String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        ReportUtils.putEventValue(65643, "motion", motion);
        ReportUtils.putEventValue(65643, "from", from);
        ReportUtils.putEventValue(65643, "type", "1");
        ReportUtils.reportEvent(65643);
    }

    /**
     * 去除语句结尾的标点符号
     *
     * @param nlgContent nlgContent
     * @return 结尾无标点的文本
     */
    public static String trimEndPunctuation(String nlgContent) {
        if (TextUtils.isEmpty(nlgContent)) {
            return "";
        }
        // Only the last character is tested and at most one is removed: "好的。" becomes "好的", and
        // "Hi!!" becomes "Hi!".
        String lastChar = nlgContent.substring(nlgContent.length() - 1);
        String blank = "[,.?!:/@...;()*&#%|，。？！：、@......“”；‘’（）《》+*&#%/\\-—]";
        // The pattern is a single character class, so matches() is true only for a one-character
        // string that is in the set.
        if (lastChar.matches(blank)) {
            nlgContent = nlgContent.substring(0, nlgContent.length() - 1);
        }
        return nlgContent;
    }

    /**
     * Position is "1" when the assistant main activity is on top, otherwise "2".
     */
    public static void reportMotionPosition(String motion) {
        ReportUtils.putEventValue(65691, "motion", motion);
        ReportUtils.putEventValue(65691, "position",
                DmVaUtils.isVassistantMainActivityRunTop() ? "1" : "2");
        ReportUtils.reportEvent(65691);
    }

    public static void reportRecordType(int type) {
        reportRecordEvent(String.valueOf(type));
    }

    public static void setT2Time(long t2Time) {
        CommonOperationReport.t2Time = t2Time;
    }

    /**
     * Keeps the first value; later calls are ignored until resetT1Time or reportTimingEvent sets
     * it back to -1.
     */
    public static void setT1Time(long t1Time) {
        if (CommonOperationReport.t1Time == -1) {
            CommonOperationReport.t1Time = t1Time;
        }
    }

    public static void setResult(String result) {
        CommonOperationReport.result = result;
    }

    public static void setFrom(String from) {
        CommonOperationReport.from = from;
    }


    /**
     * Gathers package, lock, screen, Bluetooth and mode state at call time, then sends event 65688
     * together with startType and startDevice.
     */
    public static void reportStartEvent() {
        String pkg = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        String lockState = getLockState();
        String screenState = getScreenState();
        String conDevice = getBluetoothState();
        String blName = getConnectedDevicesString();

        ReportUtils.putEventValue(65688, "startType", startType);
        ReportUtils.putEventValue(65688, "blName", blName);
        ReportUtils.putEventValue(65688, "startDevice", startDevice);
        ReportUtils.putEventValue(65688, "pkg", pkg);
        ReportUtils.putEventValue(65688, "silence", getSilenceMode());
        ReportUtils.putEventValue(65688, "screen_state", screenState);
        ReportUtils.putEventValue(65688, "mode", getModeString());
        ReportUtils.putEventValue(65688, "lock_state", lockState);
        ReportUtils.putEventValue(65688, "con_device", conDevice);
        ReportUtils.putEventValue(65688, "startMode",
                VoiceSession.isScreenOffSession() ? "1" :
                        "0");
        // The first start in the process reports isWarmStart "0", and every later start reports
        // "1".
        if ("0".equals(warmStartFlag)) {
            ReportUtils.putEventValue(65688, "isWarmStart",
                    "0");
            warmStartFlag = "1";
        } else {
            ReportUtils.putEventValue(65688, "isWarmStart",
                    "1");
        }
        // The same values also go to AssistantReportUtils before event 65688 is sent.
        AssistantReportUtils.setStartTypeFromKey(startType);
        AssistantReportUtils.reportStartEvent(pkg, lockState, screenState, conDevice, blName);
        ReportUtils.reportEvent(65688);
    }

    public static void reportCardEvent() {
        reportCardEvent("2");
    }

    /**
     * Reports the card event for one kind of card: "2" the SIM selection card, "9" the
     * intelligent card.
     *
     * @param card kind of card
     */
    public static void reportCardEvent(String card) {
        ReportUtils.putEventValue(66033, "card",
                card);
        ReportUtils.putEventValue(66033, "intent",
                "1");
        ReportUtils.putEventValue(66033, "motion",
                "1");
        ReportUtils.putEventValue(66033, "recentContact",
                "0");
        ReportUtils.reportEvent(66033);
    }

    /**
     * Synchronized so that a pooled reportEnter and a direct reportEnterSync running at the same
     * time cannot both pass the enterReported check.
     */
    public static synchronized void reportEnterOnce() {
        if (enterReported) {
            return;
        }
        reportStartEvent();
        // 已上报过进入事件，退出前不再重复上报
        enterReported = true;
        // 清空，默认值
        startType = "13";
        startDevice = "";
    }

    public static void resetT1Time() {
        t1Time = -1;
    }

    /**
     * The "time" value is staged on the calling thread before the work is handed to the pool, so
     * it records the call time rather than when the pool runs it.
     */
    public static void reportEnter() {
        ReportUtils.putEventValue(65688, "time",
                String.valueOf(System.currentTimeMillis()));
        AppExecutors.MULTI_THREAD_POOL.execute(CommonOperationReport::reportEnterOnce,
                "reportVassistantEnter");
    }

    /**
     * Same as reportEnter but runs reportEnterOnce on the caller's thread.
     */
    public static void reportEnterSync() {
        ReportUtils.putEventValue(65688, "time", String.valueOf(System.currentTimeMillis()));
        reportEnterOnce();
    }

    /**
     * Sends T1 to T5 only when T1 is set; T2 to T5 may still be -1 and are sent as "-1".
     */
    public static void reportTimingEvent() {
        if (t1Time == -1) {
            return;
        }

        ReportUtils.putEventValue(65977, "T1", String.valueOf(t1Time));
        ReportUtils.putEventValue(65977, "T2", String.valueOf(t2Time));
        ReportUtils.putEventValue(65977, "T3", String.valueOf(t3Time));
        ReportUtils.putEventValue(65977, "T4", String.valueOf(t4Time));
        ReportUtils.putEventValue(65977, "T5", String.valueOf(t5Time));
        ReportUtils.reportEvent(65977);
        t1Time = -1;
        t2Time = -1;
        t3Time = -1;
        t4Time = -1;
        t5Time = -1;
    }

    /**
     * fullScreen is put back to "3" after sending, so a value set by setFullScreenState is
     * reported once.
     */
    public static void reportFullScreen() {
        ReportUtils.putEventValue(65998, "FullScreen", fullScreen);
        ReportUtils.reportEvent(65998);
        fullScreen = "3";
    }

    /**
     * Closes the session. It removes the cached "currentStatus", sends event 65639, passes
     * exitType to AssistantReportUtils, resets fields and clears enterReported so the next entry
     * is reported again.
     */
    public static void reportExitEvent() {
        MemoryCache.removeCached("currentStatus");
        ReportUtils.putEventValue(65639, "exitType",
                exitType);
        ReportUtils.putEventValue(65639, "state", state);
        ReportUtils.putEventValue(65639, "exitMode",
                VoiceSession.isScreenOffSession() ? "1" :
                        "0");
        ReportUtils.putEventValue(65639, "time",
                String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportEvent(65639);
        AssistantReportUtils.setEndTypeFromKey(exitType);
        AssistantReportUtils.reportEndType();
        // 退出类型为"10"时不重置，保留最后的类型
        if (!"10".equals(exitType)) {
            exitType = "100";
        }
        // lastExitType is left as it is here, so getLastExitType still returns the type set by
        // setExitType after this reset.
        state = "2";
        enterReported = false;
    }

    public static void reportScoConnect(String devices) {
        VaLog.debug(TAG, "reportScoConnectEvent:{}", devices);
        ReportUtils.putEventValue(65991,
                "device", devices);
        ReportUtils.reportEvent(65991);
    }

    /**
     * Adds the current tone from ToneUtils to the scene string.
     */
    public static void reportOtherVoiceScene(String otherSceneString) {
        ReportUtils.putEventValue(65549,
                "otherVoiceScene",
                otherSceneString);
        ReportUtils.putEventValue(65549,
                "toneColor", String.valueOf(ToneUtils.getCurrentTone()));
        ReportUtils.reportEvent(65549);
    }

    /**
     * "1" when the screen is not interactive, "2" when it is.
     */
    public static String getScreenState() {
        if (!IaUtils.isScreenInteractive()) {
            return "1";
        }
        return "2";
    }

    /**
     * Gives "1" for silent ringer mode and "2" for vibrate. It gives "3" for normal mode and also
     * when there is no context or no AudioManager.
     */
    public static String getSilenceMode() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return "3";
        }
        Object audioManager = context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        AudioManager manager = null;
        int ringerMode;
        if (audioManager == null) {
            return "3";
        } else if (audioManager instanceof AudioManager) {
            manager = (AudioManager) audioManager;
        }
        if (manager == null) {
            return "3";
        }
        ringerMode = manager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return "1";
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return "2";
        }
        return "3";
    }

    public static void setGuidePageType(String guidePageType) {
        CommonOperationReport.guidePageType = guidePageType;
    }

    public static void setFullScreenState(String fullScreen) {
        CommonOperationReport.fullScreen = fullScreen;
        if ("1".equals(fullScreen)) {
            DauReportUtil.reportOperationMsg("upSliding");
        }
    }

    public static void setMotion(String motion) {
        CommonOperationReport.motion = motion;
    }

    /**
     * Collects every active mode code and joins them with "|". Drive mode, child mode and
     * kid-frozen mode cancel the "6" flag that not-normal mode sets; power-saving, lift and tablet
     * codes do not.
     */
    public static String getModeString() {
        Set<String> modeSet = new HashSet<>();
        // Example: not normal mode with only the tablet flag gives {"8","6"}; normal mode with no
        // flags gives "1".
        boolean isUnknown = !IaUtils.isNormalMode();
        if (IaUtils.isDriveModeOn()) {
            modeSet.add("2");
            isUnknown = false;
        }
        if (DeviceUtil.isSuperPowerSaveMode()) {
            modeSet.add("3");
        }
        if (DeviceUtil.isSmartPowerMode()) {
            modeSet.add("4");
        }
        if (DeviceUtil.isChildModeActive()) {
            modeSet.add("5");
            isUnknown = false;
        }
        if (DeviceUtil.isLiftMode()) {
            modeSet.add("7");
        }
        if (IaUtils.isTablet()) {
            modeSet.add("8");
        }
        if (DeviceUtil.isKidModeFrozen()) {
            modeSet.add("9");
            isUnknown = false;
        }
        if (isUnknown) {
            modeSet.add("6");
        }
        if (modeSet.isEmpty()) {
            modeSet.add("1");
        }
        // HashSet iteration order is unspecified, so with several codes the order in the string is
        // not fixed.
        return String.join("|", modeSet);
    }

    public static void setReceptionType(String receptionType) {
        CommonOperationReport.receptionType = receptionType;
    }

    public static void setStartDevice(String startDevice) {
        CommonOperationReport.startDevice = startDevice;
    }

    /**
     * Sends the given type with the stored motion, result and recordNum, then puts those three
     * back to "2", "1" and 0.
     */
    public static void reportRecordEvent(String type) {
        ReportUtils.putEventValue(65693, "type", type);
        ReportUtils.putEventValue(65693, "motion", motion);
        ReportUtils.putEventValue(65693, "result", result);
        ReportUtils.putEventValue(65693, "recordNum", String.valueOf(recordNum));
        ReportUtils.reportEvent(65693);
        motion = "2";
        result = "1";
        recordNum = 0;
    }

    /**
     * Records when the float window last displayed chips (epoch milliseconds as text).
     */
    public static void setChipsShowTime(String chipsShowTime) {
        CommonOperationReport.chipsShowTime = chipsShowTime;
    }

    public static void setT5Time(long t5Time) {
        CommonOperationReport.t5Time = t5Time;
    }

    public static String getLastExitType() {
        return lastExitType;
    }

    /**
     * The locked check comes first, so a locked device reports "0" whether or not the keyguard is
     * secure; "2" means unlocked but secure, and "1" means neither.
     */
    public static String getLockState() {
        if (KeyguardUtil.isLocked()) {
            return "0";
        } else if (KeyguardUtil.isKeyguardSecure()) {
            return "2";
        }
        return "1";
    }

    public static void setT3Time(long t3Time) {
        CommonOperationReport.t3Time = t3Time;
    }

    public static String getExitType() {
        return exitType;
    }

    public static void setReceptionStartTime(long receptionStartTime) {
        CommonOperationReport.receptionStartTime = receptionStartTime;
    }

    /**
     * Updates both exitType and lastExitType; only exitType is reset by reportExitEvent.
     */
    public static void setExitType(String exitType) {
        CommonOperationReport.exitType = exitType;
        lastExitType = exitType;
    }

    public static void setT4Time(long t4Time) {
        CommonOperationReport.t4Time = t4Time;
    }

    public static void setRecordNum(int recordNum) {
        CommonOperationReport.recordNum = recordNum;
    }

    /**
     * Stored as a string for reportOperationRecord, which puts it back to "0" after sending.
     */
    public static void setSceneType(int sceneType) {
        CommonOperationReport.sceneType = String.valueOf(sceneType);
    }

    public static void setLastExitType(String lastExitType) {
        CommonOperationReport.lastExitType = lastExitType;
    }

    /**
     * The "type" value comes from the stored guidePageType, not from an argument.
     */
    public static void reportGuidePageShow(int page) {
        VaLog.debug(TAG, "reportGuidePageShowEvent:{}", page);
        ReportUtils.putEventValue(65791,
                "page",
                String.valueOf(page));
        ReportUtils.putEventValue(65791,
                "type",
                guidePageType);
        ReportUtils.reportEvent(65791);
    }

    /**
     * Returns "" when the manager gives null or an empty list; otherwise device names joined with
     * "|".
     */
    public static String getConnectedDevicesString() {
        List<String> deviceList = BluetoothDeviceManager.getInstance().getConnectedDevices();
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        return String.join("|", deviceList);
    }

    public static void reportGetTime(String result) {
        ReportUtils.putEventValue(65994,
                "getTime", result);
        ReportUtils.reportEvent(65994);
    }

    public static void setT8Time(long t8Time) {
        CommonOperationReport.t8Time = t8Time;
    }

    public static void reportDismissKeyguard(int result) {
        VaLog.debug(TAG, "reportDismissKeyguardEvent:{}", result);
        ReportUtils.putEventValue(66018,
                "result", String.valueOf(result));
        ReportUtils.reportEvent(66018);
    }

    public static void reportVoiceWakeUpMotion(String motion, String type) {
        VaLog.debug(TAG, "motion:{} type:{}", motion, type);
        ReportUtils.putEventValue(66060,
                "motion", motion);
        ReportUtils.putEventValue(66060,
                "voiceWakeUp", type);
        ReportUtils.reportEvent(66060);
    }

    public static void setStartType(String startType) {
        CommonOperationReport.startType = startType;
    }

    public static void reportMotionWord(String motion, String type) {
        VaLog.debug(TAG, "motion:{} type:{}", motion, type);
        ReportUtils.putEventValue(66104,
                "motion", motion);
        ReportUtils.putEventValue(66104,
                "word", type);
        ReportUtils.reportEvent(66104);
    }

    /**
     * Five "|"-joined values in a fixed order: headset device count, Bluetooth enabled, headset
     * connected, A2DP connected, A2DP device count. For example, one headset with Bluetooth on and
     * no A2DP gives "1|1|1|0|0".
     */
    public static String getBluetoothState() {
        List<String> hBlueToothStr = new ArrayList<>(10);
        hBlueToothStr.add(String.valueOf(BluetoothDeviceManager.getInstance().getHeadsetDeviceList().size()));
        hBlueToothStr.add(BluetoothUtil.isBluetoothEnabled() ?
                "1" : "0");
        hBlueToothStr.add(BluetoothUtil.isHeadsetConnected() ?
                "1" : "0");
        hBlueToothStr.add(BluetoothUtil.isA2dpConnected() ?
                "1" : "0");
        hBlueToothStr.add(String.valueOf(BluetoothDeviceManager.getInstance().getA2dpDeviceList().size()));
        return String.join("|", hBlueToothStr);
    }

    /**
     * Finds the first stored chip whose text matches the clicked text and completes event 65861
     * with it. The chip list and the values staged by reportOperateChips are sent together.
     */
    public static void reportChipsClick(String context) {
        if (operateChips == null || operateChips.isEmpty()) {
            return;
        }

        String cloudChips = "2";
        String stringContext = "";
        OperateChips matchOperateChips = null;
        boolean trim = false;
        for (OperateChips chips : operateChips) {
            if (chips == null || TextUtils.isEmpty(chips.getContent())) {
                continue;
            }

            String[] split = chips.getContent().split("##");
            // A chip matches if its text equals the click text as given, or the click text with
            // one trailing punctuation mark removed; for example a click on "Weather?" matches
            // chip "Weather##cloud".
            if (TextUtils.equals(split[0], context) || TextUtils.equals(split[0], trimEndPunctuation(context))) {
                matchOperateChips = chips;
                stringContext = split[0];
                trim = true;
                // cloudchips is "1" only when the part after "##" is exactly "cloud"; otherwise it
                // stays "2".
                if (split.length > 1 && TextUtils.equals("cloud", split[1])) {
                    cloudChips = "1";
                }
                break;
            }
        }
        // With no match nothing is sent and the stored chips are kept for a later click.
        if (!trim) {
            return;
        }

        ReportUtils.putEventValue(65861, "pps", "0");
        ReportUtils.putEventValue(65861,
                "dialog", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        ReportUtils.putEventValue(65861,
                "interaction", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        ReportUtils.putEventValue(65861, "context", stringContext);
        ReportUtils.putEventValue(65861, "cloudchips", cloudChips);
        Optional.ofNullable(matchOperateChips).ifPresent(chips -> {
            ReportUtils.putEventValue(65861, "operateActivity", chips.getActivityId());
            ReportUtils.putEventValue(65861, "operateTask", "");
            ReportUtils.putEventValue(65861, "timeStamp",
                    String.valueOf(System.currentTimeMillis()));
            ReportUtils.putEventValue(65861, "colType", "CHIPS");
        });
        ReportUtils.reportEvent(65861);
        // Clearing after a match means each chip batch is reported as clicked at most once.
        operateChips.clear();
    }

    public static void setState(String state) {
        CommonOperationReport.state = state;
    }

    /**
     * Reports the time elapsed since setReceptionStartTime, for example a start of 1000 and a
     * current time of 4500 give "3500". It then resets the start time to -1 and receptionType to
     * "1".
     */
    public static void reportReceptionTime() {
        if (receptionStartTime == -1) {
            return;
        }

        ReportUtils.putEventValue(65846,
                "reception_time", String.valueOf(System.currentTimeMillis() - receptionStartTime));
        ReportUtils.putEventValue(65846, "type", receptionType);
        ReportUtils.reportEvent(65846);
        receptionStartTime = -1;
        receptionType = "1";
    }

    /**
     * Uses the stored sceneType as "type" and puts it back to "0" after sending.
     */
    public static void reportOperationRecord(String motion, String button, String option, String records) {
        ReportUtils.putEventValue(65965, "type",
                String.valueOf(sceneType));
        ReportUtils.putEventValue(65965,
                "motion", motion);
        ReportUtils.putEventValue(65965,
                "button", button);
        ReportUtils.putEventValue(65965,
                "option", option);
        ReportUtils.putEventValue(65965,
                "records", records);
        ReportUtils.reportEvent(65965);
        sceneType = String.valueOf(0);
    }

    /**
     * Sends the same event as reportCardEvent, but with card "1" and the caller's motion and
     * recentContact values.
     */
    public static void reportRecentContact(String motion, String recentContact) {
        ReportUtils.putEventValue(66033, "card", "1");
        ReportUtils.putEventValue(66033, "intent", "1");
        ReportUtils.putEventValue(66033, "motion", motion);
        ReportUtils.putEventValue(66033, "recentContact", recentContact);
        ReportUtils.reportEvent(66033);
    }

    public static void setT9Time(long t9Time) {
        CommonOperationReport.t9Time = t9Time;
    }

    /**
     * The int motion and type are sent as their decimal strings.
     */
    public static void reportPushEvent(String task, String pushType, int motion, int type) {
        VaLog.debug(TAG, "reportPushEvent: title:{},pushType:{},motion:{},type:{}",
                task, pushType, motion, type);
        ReportUtils.putEventValue(66052, "task",
                task);
        ReportUtils.putEventValue(66052, "pushType",
                pushType);
        ReportUtils.putEventValue(66052, "motion",
                String.valueOf(motion));
        ReportUtils.putEventValue(66052, "type",
                String.valueOf(type));
        ReportUtils.reportEvent(66052);
    }

    /**
     * result is "1" on success and "2" on failure; the isCloud flag is sent under the "lock" key
     * as "1" or "0", and "ability" is always empty.
     */
    public static void reportFullScreenStart(String abilityName, String page, boolean success, boolean isCloud) {
        VaLog.debug(TAG, "reportFullScreenStartEvent: abilityName:{},web:{},result:{},locked:{}",
                abilityName, page, success, isCloud);
        ReportUtils.putEventValue(66070, "web",
                page);
        ReportUtils.putEventValue(66070, "abilityName",
                abilityName);
        ReportUtils.putEventValue(66070, "ability",
                "");
        ReportUtils.putEventValue(66070, "result",
                success ? "1" : "2");
        ReportUtils.putEventValue(66070, "lock",
                isCloud ? "1" : "0");
        ReportUtils.reportEvent(66070);
    }

    /**
     * isFinished is "1" when end is true, otherwise "0".
     */
    public static void reportFullScreenEnd(String abilityName, String page, boolean end) {
        VaLog.debug(TAG, "reportFullScreenEndEvent: abilityName:{},web:{},isFinished:{}",
                abilityName, page, end);
        ReportUtils.putEventValue(66071, "abilityName",
                abilityName);
        ReportUtils.putEventValue(66071, "ability",
                "");
        ReportUtils.putEventValue(66071, "web",
                page);
        ReportUtils.putEventValue(66071, "isFinished",
                end ? "1" : "0");
        ReportUtils.reportEvent(66071);
    }

    /**
     * The id argument is sent as the "motion" value.
     */
    public static void reportFullScreenClick(String abilityName, String page, String id) {
        VaLog.debug(TAG, "reportFullScreenClickEvent: abilityName:{},web:{},motion:{}", abilityName, page, id);
        ReportUtils.putEventValue(66072, "abilityName",
                abilityName);
        ReportUtils.putEventValue(66072, "ability",
                "");
        ReportUtils.putEventValue(66072, "web",
                page);
        ReportUtils.putEventValue(66072, "motion",
                id);
        ReportUtils.reportEvent(66072);
    }

    /**
     * Sends page, button (from type) and check (from choice) as decimal strings; isLast appears
     * only in the debug log.
     */
    public static void reportGuidePageAction(int page, int type, int choice, boolean isLast) {
        VaLog.debug(TAG, "reportGuidePageActionEvent:{}, {}, {}, {}", page, type, choice, isLast);
        ReportUtils.putEventValue(65744,
                "page",
                String.valueOf(page));
        ReportUtils.putEventValue(65744,
                "button",
                String.valueOf(type));
        ReportUtils.putEventValue(65744,
                "check",
                String.valueOf(choice));
        ReportUtils.reportEvent(65744);
    }

    /**
     * The intention type is sent as the "scene" value.
     */
    public static void reportAddGuide(int type) {
        VaLog.info(TAG, "reportAddGuideEvent, intention: " + type);
        ReportUtils.putEventValue(66039,
                "scene",
                String.valueOf(type));
        ReportUtils.reportEvent(66039);
    }
}
