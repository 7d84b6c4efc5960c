/*
 * Decides whether a start request may open the voice assistant and, if it may, prepares and
 * launches the floating UI. startAssistant calls startAssistantUi, which passes the intent through
 * a chain of gates: exit state, startup page, web-search switch, startup block, start mode,
 * recommendation dialogs, and privacy and permissions. startAssistantUi returns START_SUCCESS or
 * NOT_START, and on success startUi opens the float window. The public fields carry state between
 * these steps: setStartMode fills startMode, startAssistantUi reads autoRecord and
 * wakeupInputDirectly, playDingIfNeeded sets delayStartRecord, and startUi reads them all, so
 * setStartMode has to run first. Start-type reporting runs on the shared thread pool alongside
 * this flow.
 */
package com.huawei.vassistant.startup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.media.AudioManagerEx;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.DriveModeReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.NssInfoUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VoiceRecognizeSession;
import com.huawei.vassistant.platform.ui.common.util.AppBenchmark;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

/**
 *
 * start assistant manager tools,which is one part of the manager functions.
 *
 */
public class BaseStartAssistantManager {
    private static final String TAG = "StartAssistantManager";
    /**
     * Return codes of startAssistant and startAssistantUi; any result other than NOT_START is
     * treated as a successful start.
     */
    private static final int START_SUCCESS = 1;
    private static final int NOT_START = 2;
    /**
     * Boolean extra that startAssistant passes to startUi as isSerJump; it defaults to false when
     * absent.
     */
    private static final String PULL_UP_TYPE = "skip_guide_page";
    private static final String AUTO_RECORD_KEY = "autoRecord";
    private static final String WAKEUP_INPUT_DIRECTLY = "wakeupInputDirectly";
    /**
     * Audio source id checked with AudioManagerEx.isSourceActive in startUi; while it is active,
     * the delayed-record wait is 750 ms instead of 450 ms.
     */
    private static final int SOURCE_DISPLAYTHREAD_VIDEO_EVENT = 10007;
    /**
     * Mode of the current request. setStartMode writes it; the dialog checks, playDingIfNeeded,
     * startUi and the report methods read it. It keeps its previous value when setStartMode gets a
     * null intent.
     */
    public int startMode = 0;
    /**
     * Whether recording starts with the UI. It is read from the autoRecord extra with a default of
     * true, and when it is false playDingIfNeeded plays no sound.
     */
    public boolean autoRecord = false;
    /**
     * Set only by playDingIfNeeded, for mode 4 without Bluetooth, where the respond sound plays;
     * startUi then delays the float view.
     */
    public boolean delayStartRecord = false;
    public boolean wakeupInputDirectly = false;

    /**
     * startAssistant ui
     *
     * @param context context
     * @param intent intent object
     * @return result
     */
    public int startAssistant(Context context, Intent intent) {
        // T1 is stamped before any gate runs, so the timing also covers rejected starts.
        CommonOperationReport.setT1Time(System.currentTimeMillis());
        int result = startAssistantUi(context, intent);
        // The enter event is reported whether or not the request passed the gates.
        reportAssistantEnter();
        // On rejection the timing event is sent and the foreground flag is cleared, the flag that
        // StartAssistantService sets before it posts the start message.
        if (result == NOT_START) {
            CommonOperationReport.reportTimingEvent();
            VaUtils.setProcessForeground(false);
            return result;
        }
        // The skip_guide_page extra becomes isSerJump for the voice-language and improve-voice
        // pages.
        startUi(SecureIntentUtil.getBooleanExtra(intent, PULL_UP_TYPE, false));
        return START_SUCCESS;
    }

    /**
     * startAssistantUi
     *
     * @param context context
     * @param intent intent
     * @return result
     */
    public int startAssistantUi(Context context, Intent intent) {
        AppBenchmark.logLaunchBenchmark("StartAssistantManager", "startAssistantUi begin");
        // All three gates must pass. First, HiCarBusinessUtil must report no exit. Second, the
        // startup page must not be showing; a cached value under one second old is used here.
        // Third, this must not be a web-search start while the wire-control wakeup switch is off.
        if (!HiCarBusinessUtil.checkExitAppCausedByHiCar()
                && !VoiceStateSession.getInstance().isOnStartupPage()
                && !(isStartFromWebSearch(intent) && !BasePrivacyUtil.isWireControlWakeupSwitchOn())) {
            if (isStartFromWebSearch(intent)) {
                VoiceDialog.setStartMode(28);
            }
            if (BasePrivacyUtil.isBlockStartUp()) {
                return NOT_START;
            }
            // startMode is set here, before the mode checks, the dialog checks and the privacy
            // check below read it.
            setStartMode(intent);
            VaLog.logInfoOrError(TAG, "startModel " + startMode);
            // Mode 5 is refused when canStartHiVoice finds a listed activity on top. Mode 11 with
            // isNeedVibrate vibrates on a pool thread, so this path does not wait for it.
            if (startMode == 5 && !canStartHiVoice()) {
                VaLog.logIfEnabled(TAG, "not allow start Hivoice");
                return NOT_START;
            } else if (startMode == 11
                    && SecureIntentUtil.getBooleanExtra(intent, "isNeedVibrate", false)) {
                AppExecutors.MULTI_THREAD_POOL.execute(IaUtils::startVibrate, "vibrate");
            }
            // If a recommendation dialog activity is started, this request ends here and the
            // assistant UI is not opened.
            if (showRecommendDialogIfNeeded()) {
                return NOT_START;
            }
            ZiriUtil.initPrivacyAgreeFlag(context);
            // The privacy and permission check receives the startMode that setStartMode just set,
            // together with the original intent.
            if (!ZiriUtil.isPassPrivacyAndPermissions(context, startMode, intent)) {
                VaLog.logIfEnabled(TAG, "[onCreate]  isPassPrivacyAndPermissions= false");
                return NOT_START;
            }
            VoiceRecognizeSession.getInstance().initTaskManager();
            onBeforeStart();
            // autoRecord has to be read before playDingIfNeeded runs, because that method skips
            // the sound when autoRecord is false.
            autoRecord = SecureIntentUtil.getBooleanExtra(intent, AUTO_RECORD_KEY, true);
            VaLog.logInfoOrError(TAG, "autoRecord: " + autoRecord);
            wakeupInputDirectly = SecureIntentUtil.getBooleanExtra(intent, WAKEUP_INPUT_DIRECTLY, false);
            if (AppManager.SDK.isNeedReset()) {
                AppManager.SDK.reset();
            }
            // This call sets delayStartRecord, which startUi reads later on the same thread.
            playDingIfNeeded();
            AppAdapter.getInstance().startVoiceKit();
            AppBenchmark.logWakeupBenchmark("StartAssistantManager", "startAssistantUi end");
            return START_SUCCESS;
        } else {
            return NOT_START;
        }
    }

    public void onBeforeStart() {
    }

    /**
     * True only for mode 11, when the no-wakeup clock recommendation is unconfirmed, the stored
     * nowakeup_clock_switch is off (default false), and NoWakeupUtil returns code 0.
     */
    public final boolean isNeedShowNoWakeupClockDialog() {
        VaLog.logIfEnabled(TAG, "isNeedShowNoWakeupClockRecommendDialog");
        boolean isNeedShowDialog = startMode == 11
                && !PowerKeyUtils.isNoWakeupClockRecommendConfirmed()
                && !AppManager.BaseStorage.appShareKv.getBoolean("nowakeup_clock_switch", false)
                && NoWakeupUtil.getUnsupportedCode() == 0;
        if (isNeedShowDialog) {
            VaLog.logIfEnabled(TAG, "Need Show no wakeup clock Recommend Dialog");
        }
        return isNeedShowDialog;
    }

    public final boolean isNeedShowPowerKeyDialog() {
        boolean isNeedShowDialog = startMode == 11
                && PowerKeyUtils.shouldShowPowerKeyRecommend();
        if (isNeedShowDialog) {
            VaLog.logIfEnabled(TAG, "Show Power Key Recommend Dialog");
        }
        return isNeedShowDialog;
    }

    /**
     * True only for mode 11, when the recommendation is unconfirmed, the stored incoming-call
     * switch is 0 (the default), and incoming-call control is supported.
     */
    public final boolean isNeedShowVoiceCallControlDialog() {
        VaLog.logIfEnabled(TAG, "Need Show Voice Call Control Recommend Dialog");
        boolean isNeedShowDialog = startMode == 11
                && !PowerKeyUtils.isVoiceCallControlRecommendConfirmed()
                && AppManager.BaseStorage.appShareKv.getInt("incoming_call_voice_control_switch", 0) == 0
                && PhoneUtil.isIncomingCallControlSupported();
        if (isNeedShowDialog) {
            VaLog.logIfEnabled(TAG, "Need Show Voice Call Control Recommend Dialog");
        }
        return isNeedShowDialog;
    }

    /**
     * Returns false here, so the tone-select dialog is never chosen unless a subclass overrides
     * this method; StartAssistantManager does not.
     */
    public boolean isVoiceToneSelectAvailable() {
        return false;
    }

    /**
     * Also requires the power-key tone-flow flag to be off. showPowerKeyDialog turns that flag on,
     * so the tone dialog is not picked while the flag stays set.
     */
    public final boolean isNeedShowVoiceToneSelectDialog() {
        boolean isNeedShowDialog = startMode == 11
                && !PowerKeyUtils.isPowerKeyNeedShowToneFlow()
                && isVoiceToneSelectAvailable();
        if (isNeedShowDialog) {
            VaLog.logIfEnabled(TAG, "Need Show Voice Tone Select Recommend Dialog");
        }
        return isNeedShowDialog;
    }

    /**
     * Checks four dialogs in a fixed priority (power key, voice call control, tone select,
     * no-wakeup clock) and shows at most one. The power-key case returns true on a locked screen
     * without showing anything, and that still stops the start. The other three are skipped when
     * the screen is locked, and the next one is tried. Every check requires startMode 11, so any
     * other mode gets false.
     */
    public final boolean showRecommendDialogIfNeeded() {
        if (isNeedShowPowerKeyDialog()) {
            if (!KeyguardUtil.isLocked()) {
                showPowerKeyDialog();
                onDialogShown();
            }
            return true;
        }
        if (isNeedShowVoiceCallControlDialog() && !KeyguardUtil.isLocked()) {
            showVoiceCallControlDialog();
            onDialogShown();
            return true;
        }
        if (isNeedShowVoiceToneSelectDialog()  && !KeyguardUtil.isLocked()) {
            showVoiceToneSelectDialog();
            onDialogShown();
            return true;
        }
        if (isNeedShowNoWakeupClockDialog()  && !KeyguardUtil.isLocked()) {
            showNoWakeupClockDialog();
            onDialogShown();
            return true;
        }
        return false;
    }

    /**
     * Empty hook that subclasses can override; showRecommendDialogIfNeeded calls it right after it
     * starts a dialog activity.
     */
    public void onDialogShown() {
    }

    /**
     * Like the other show methods, this removes the float window and asks the reader unit to exit
     * its view before it starts the recommendation activity.
     */
    public final void showNoWakeupClockDialog() {
        VaLog.logInfoOrError(TAG, "showNoWakeupClockDialog");
        hideFloatWindow();
        VaMessageBus.askEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);
        PowerKeyUtils.startNoWakeupClockRecommendActivity();
    }

    public final void showPowerKeyDialog() {
        VaLog.logInfoOrError(TAG, "show power key dialog.");
        hideFloatWindow();
        VaMessageBus.askEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);
        // Setting this flag stops isNeedShowVoiceToneSelectDialog from choosing the tone dialog
        // afterwards.
        PowerKeyUtils.setPowerKeyNeedShowToneFlow(true);
        PowerKeyUtils.startPowerKeyRecommendActivity();
    }

    public final void showVoiceCallControlDialog() {
        VaLog.logInfoOrError(TAG, "showVoiceCallControlDialog");
        hideFloatWindow();
        VaMessageBus.askEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);
        PowerKeyUtils.startVoiceCallControlRecommendActivity();
    }

    public final void showVoiceToneSelectDialog() {
        VaLog.logInfoOrError(TAG, "showVoiceToneSelectDialog");
        hideFloatWindow();
        VaMessageBus.askEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);
        PowerKeyUtils.startVoiceToneSelectRecommendActivity();
    }

    public final void playDingIfNeeded() {
        // Reset on every call, so a value from an earlier start never carries over, even when the
        // method returns early below.
        delayStartRecord = false;
        if (!autoRecord) {
            VaLog.logInfoOrError(TAG, "no need to play ding when autoRecord is false");
            return;
        }
        // The old respond timestamp is cleared; it is written again only in the delayed branch
        // below.
        MemoryCache.removeCached("play_respond_time");
        // Only modes 4 and 5 play a sound. Mode 5, or mode 4 with Bluetooth, plays the start sound
        // on a pool thread. Mode 4 without Bluetooth plays the respond sound and records its start
        // time.
        if (startMode == 4
                || startMode == 5) {
            VaLog.logInfoOrError(TAG, "wakeup start event");
            if (startMode == 5
                    || SoundProxy.getInstance().isBluetoothAvailable()) {
                AppExecutors.MULTI_THREAD_POOL.execute(() ->
                    SoundProxy.getInstance().playStartSound(), "playDing");
            } else {
                // Set synchronously before the task is queued, so startUi sees it even if the
                // sound task has not run yet.
                delayStartRecord = true;
                AppExecutors.MULTI_THREAD_POOL.execute(()-> {
                    MemoryCache.putCached("play_respond_time", System.currentTimeMillis());
                    SoundProxy.getInstance().playRespondNow(0L);
                }, "playDing");
            }
        }
    }

    public final void reportAssistantEnter() {
        // Runs on a pool thread and reads startMode when it executes. In mode 4 with a non-empty
        // user-defined trigger word, the start type is overridden to 29 before the enter event is
        // sent.
        AppExecutors.MULTI_THREAD_POOL.execute(() -> {
            if (startMode == 4 && !TextUtils.isEmpty(AppManager.BaseStorage.appShareKv
                    .getString("oneshot_user_defined_trigger_word"))) {
                CommonOperationReport.setStartType("29");
            }
            CommonOperationReport.reportEnterSync();
        }, "reportVassistantEnter");
    }

    public final void setStartTypeForReport(String action) {
        // Defers reportStartAction to a pool thread; that method reads startMode at run time, not
        // at the time of this call.
        MultiThreadPool.getInstance().execute(() -> reportStartAction(action),
                "setStartTypeForReport");
    }

    public final void hideFloatWindow() {
        // The float window is removed only while its view is currently added.
        if (BaseFloatWindowManager.getInstance().isFloatViewAdded()) {
            BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
        }
    }

    /**
     * startUI
     *
     * @param isSerJump whether to skip the guide page
     */
    public void startUi(boolean isSerJump) {
        HalfScreenReportUtil.reportFloatWindowEnter("1");
        VaLog.logInfoOrError(TAG, "startUi, isAutoRecord: " + autoRecord
                + ", isDelayStartRecord: " + delayStartRecord);
        // The voice-language page takes precedence over the improve-voice page. When either one
        // opens, the float view is not started and the process leaves the foreground state.
        if (ModeUtils.startVoiceLanguage(isSerJump)) {
            VaLog.logInfoOrError(TAG, "start voice language");
            VaUtils.setProcessForeground(false);
        } else if (ModeUtils.startImproveAiVoice(isSerJump)) {
            VaLog.logInfoOrError(TAG, "start improve voice");
            VaUtils.setProcessForeground(false);
        } else {
            // Delay example: with delayStartRecord true, the source inactive and the ROM check
            // false, the delay is 450 ms. With the source active it is 750 ms. A passing ROM check
            // makes it 0 in either case.
            if (delayStartRecord) {
                int delay = AudioManagerEx.isSourceActive(SOURCE_DISPLAYTHREAD_VIDEO_EVENT) ? 750
                        : 450;
                final int finalDelay = PropertyUtil.checkRomVersionSupport() ? 0 : delay;
                BaseFloatWindowManager.getInstance().startFloatView(startMode, autoRecord, finalDelay,
                        wakeupInputDirectly);
            } else {
                BaseFloatWindowManager.getInstance().startFloatView(startMode, autoRecord, 0, wakeupInputDirectly);
            }
        }
    }

    /**
     * False for a null intent; otherwise true only for the two android.speech search actions.
     */
    public final boolean isStartFromWebSearch(Intent intent) {
        boolean isStartFromWebSearch = false;
        if (intent == null) {
            VaLog.logWarning(TAG, "isStartFromWebSearch return false::intent is null");
            return isStartFromWebSearch;
        }
        isStartFromWebSearch = TextUtils.equals(intent.getAction(), "android.speech.action.WEB_SEARCH")
                || TextUtils.equals(intent.getAction(), "android.speech.action.VOICE_SEARCH_HANDS_FREE");
        return isStartFromWebSearch;
    }

    /**
     * Refuses only when DmVaUtils.isHiVoice accepts the top package and one of the three listed
     * activities is on top. Any other case allows the start, including a different top package.
     */
    public final boolean canStartHiVoice() {
        String topPackageName = DmVaUtils.getTopActivityPackageName();
        VaLog.logInfoOrError(TAG, "topPackageName " + topPackageName);
        if (DmVaUtils.isHiVoice(topPackageName)) {
            if (VaUtils.isActivityRunTop("com.huawei.vassistant.translation.activity.TranslationActivity", true)) {
                VaLog.logInfoOrError(TAG, "top activity is VATranslationActivityNew do not stat hivoice again");
                return false;
            } else if (VaUtils.isActivityRunTop(
                    "com.huawei.vassistant.translation.activity.TranslationContentMagnifyActivity", true)) {
                VaLog.logInfoOrError(TAG, "top activity is TranslateHistoryActivity do not stat hivoice again");
                return false;
            } else if (VaUtils.isActivityRunTop("com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity", true)) {
                VaLog.logInfoOrError(TAG, "top activity is VAOneShotTrainingActivity do not stat hivoice again");
                return false;
            }
        }
        return true;
    }

    public final void setStartMode(Intent intent) {
        VaLog.logIfEnabled(TAG, "setStartMode CS");
        // With a null intent, startMode keeps its previous value, VoiceDialog is not updated, and
        // the report receives this empty action.
        String action = "";
        if (intent != null) {
            action = intent.getAction();
            // A launch from recents forces mode 0 and start type 13 and ignores the extras.
            // reportStartAction may still replace that start type afterwards, based on the action.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                startMode = 0;
                CommonOperationReport.setStartType("13");
                VoiceDialog.setStartMode(0);
            } else {
                // Otherwise the mode comes from the SERVICE_START_MODE extra (default 0), except
                // that ACTION_VOICE_COMMAND always gives mode 5.
                startMode = SecureIntentUtil
                        .getIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
                if (Intent.ACTION_VOICE_COMMAND.equals(action)) {
                    startMode = 5;
                } else {
                    VaLog.logInfoOrError(TAG, "mStartModel normal");
                }
            }
            VaLog.logIfEnabled(TAG, "mStartModel = {}", startMode);
            VoiceDialog.setStartMode(startMode);
        }
        // Runs even for a null intent; the actual report is deferred to a pool thread.
        setStartTypeForReport(action);
    }

    /**
     * The action is checked first: the shortcut action gives 24, the search actions give 12, and
     * ACTION_MAIN gives 14, 25 or 4 depending on the top package other than the assistant. Only
     * the remaining actions reach the startMode switch. For example, a voice-command intent has
     * mode 5 and gets type 6.
     */
    public final void reportStartAction(String action) {
        if ("com.huawei.vassistant.action.shortcut".equals(action)) {
            CommonOperationReport.setStartType("24");
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.ICON_WAKEUP);
            return;
        }
        if (Intent.ACTION_WEB_SEARCH.equals(action)
                || "android.speech.action.VOICE_SEARCH_HANDS_FREE".equals(action)
                || "android.speech.action.WEB_SEARCH".equals(action)) {
            CommonOperationReport.setStartType("12");
            return;
        }
        if (Intent.ACTION_MAIN.equals(action)) {
            if (TextUtils.equals(PackageNameConst.tipsPackage, DmVaUtils.getTopActivityPackageNameExcludeHiVoice())) {
                CommonOperationReport.setStartType("14");
            } else if (TextUtils.equals("com.android.phone", DmVaUtils.getTopActivityPackageNameExcludeHiVoice())) {
                CommonOperationReport.setStartType("25");
            } else {
                CommonOperationReport.setStartType("4");
                DelayReporter.getInstance().reportStart(DelayReporter.DelayState.ICON_WAKEUP);
            }
            return;
        }
        // Modes other than 0, 4, 5 and 11 leave the start type unchanged.
        switch (startMode) {
            case 0:
                CommonOperationReport.setStartType("13");
                break;
            case 4:
                CommonOperationReport.setStartType("1");
                NssInfoUtils.setRecordingTrigger(4);
                break;
            case 5:
                CommonOperationReport.setStartType("6");
                break;
            // Mode 11 also sets the recording trigger and reports a drive-mode launch event, a
            // click event and the start of the button-wakeup delay.
            case 11:
                DriveModeReportUtil.reportLaunchVaEvent(5);
                NssInfoUtils.setRecordingTrigger(11);
                CommonOperationReport.setStartType("11");
                ReportUtils.reportEvent(65846, "click_assisitve", "3");
                DelayReporter.getInstance().reportStart(DelayReporter.DelayState.BUTTON_WAKEUP);
                break;
            default:
                break;
        }
    }
}
