/*
 * Launches the assistant's screens and setup flows from static helpers. It does this in three
 * ways: by forwarding to the shared ModeUtilsAdaptation instance, by posting events to the voice
 * UI unit over the message bus, or by starting explicit intents from the application context.
 * Setup starts at startPowerKeyAndOneShotGuide, which picks either the power key guide or
 * startOneShotSetting. startOneShotSetting reads the stored wake-up enrolment flag and ends in one
 * of these: the training screen, the finish screen, one of three package actions, or the floating
 * UI. The power key guide class name is used both to launch that guide and to close it once setup
 * moves past it.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.platform.ui.common.util.adaptations.ModeUtilsAdaptation;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.setting.RegionWakeupSettings;

public final class ModeUtils {
    public static final String CLASSNAME_POWERKEYGUIDE =
            "com.huawei.vassistant.voiceui.guide.powerkey.PowerKeyGuideActivity";
    /**
     * 页面跳转延迟点击时间，800ms防重点击
     */
    public static final int PAGE_JUMP_CLICK_TIME = 800;
    public static final String EXTRA_FULL_SCREEN_MODE = "fullScreenMode";
    public static final String EXTRA_NEED_HELP = "needShowHelp";
    public static final String EXTRA_HAS_INTENTION = "hasIntention";
    public static final String EXTRA_FROM_FLOAT = "fromFloat";
    public static final String IS_NEED_SHOW_ON_KEYGUARD = "isNeedShowOnKeyguard";
    public static final String TAG = "ModeUtils";
    /**
     * Created once when the class loads; every forwarding helper below goes through this same
     * instance.
     */
    public static final ModeUtilsAdaptation ADAPTATION = new ModeUtilsAdaptation();

    /**
     * The three overloads differ only in which ADAPTATION entry they reach: plain, with a start
     * source and task id, or with an action tag.
     */
    public static void startMainPage(boolean isNeedCheckLocked, String style) {
        ADAPTATION.startMainPage(isNeedCheckLocked, style);
    }

    public static void startMainPage(boolean isNeedCheckLocked, String style,
        String startSource, String taskId) {
        ADAPTATION.startMainPageWithExtras(isNeedCheckLocked, style, startSource, taskId);
    }

    public static void startMainPage(boolean isNeedCheckLocked, String style, String action) {
        ADAPTATION.startMainPageWithTag(isNeedCheckLocked, style, action);
    }

    public static void restartVassistantUi(boolean isNeedCheckLocked, String style) {
        ADAPTATION.restartVassistantUi(isNeedCheckLocked, style);
    }

    /**
     * Always restarts with style "1"; the lock-check flag passes through unchanged.
     */
    public static void startVassistantWithCheckLocked(boolean isNeedCheckLocked) {
        restartVassistantUi(isNeedCheckLocked, "1");
    }

    /**
     * Forwards the style to ADAPTATION.startVassistantUi; startVassistantUi below calls this with
     * "3" when drive mode is on.
     */
    public static void startDriveModeFullScreen(String style) {
        ADAPTATION.startVassistantUi(style);
    }

    public static void stopAllBusiness() {
        // Running business and recognition are cancelled first, then the SDK is asked to stop
        // business with ext_stop_type set to stopAllBusiness.
        AppManager.SDK.cancelBusinessAndRecognize();
        Intent intent = new Intent();
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        AppManager.SDK.stopBusiness(intent);
    }

    public static void startHalfScreen(Intent intent) {
        // Running business is stopped before the half screen shows only when no voice session is
        // active; an active session is left running.
        if (!VoiceSession.isSessionActive()) {
            stopAllBusiness();
        }
        // The caller's intent is carried as the message payload to the voice UI unit, which
        // handles SHOW_HALF_SCREEN.
        VaMessage message = new VaMessage(FloatUiEvent.SHOW_HALF_SCREEN, intent);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, message);
    }

    public static void startVaUiForCallBusiness() {
        ADAPTATION.startVaUiForCallBusiness();
    }

    public static void startVassistantUi() {
        // When drive mode is on, the full-screen path runs with style "3". Otherwise the half
        // screen opens with a new Intent whose action string is "3".
        if (IaUtils.isDriveModeOn()) {
            startDriveModeFullScreen("3");
        } else {
            startHalfScreen(new Intent("3"));
        }
    }

    public static void startOneShotTrainingActivity(int startMode, boolean isAllowBack) {
        // The two-argument form passes isOobeGuide as false.
        startOneShotTrainingActivity(startMode, isAllowBack, false);
    }

    public static void floatWindowRightButtonClick() {
        ADAPTATION.startSkillCenter();
    }

    public static void startOneShotTrainingActivity(int startMode, boolean isAllowBack, boolean isOobeGuide) {
        Intent intent = new Intent();
        intent.setClassName(AppConfig.getAppContext(), "com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity");
        intent.putExtra("start_traning_from", 1);
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        intent.putExtra("allow_back", isAllowBack);
        intent.putExtra("request_type", 1);
        intent.putExtra("oobe_guide_type", isOobeGuide);
        // NEW_TASK is needed because the start comes from the application context rather than an
        // activity. CLEAR_TOP brings an existing training screen forward instead of stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            AppConfig.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.warn(TAG, "VAOneShotTrainingActivity not found ");
        }
    }

    public static boolean startVoiceLanguage(boolean isFromSettings) {
        return RegionVoiceGuideUtils.startLanguageSettingIfNeeded(isFromSettings);
    }

    public static boolean startImproveAiVoice(boolean isFromSettings) {
        return RegionVoiceGuideUtils.startImproveAiVoiceGuide(isFromSettings);
    }

    public static void startPushDialog() {
        VaLog.info(TAG, "startPushDialog");
        ADAPTATION.showNoticeDialogIfNeeded();
    }

    public static void startOneShotSetting(int startMode, boolean isAllowBack) {
        // A call within PAGE_JUMP_CLICK_TIME (800 ms) of the previous one, as judged by
        // IaUtils.isRepeatedClickDefault, is dropped with a log.
        if (!IaUtils.isRepeatedClickDefault(PAGE_JUMP_CLICK_TIME)) {
            if (RegionWakeupSettings.isVoiceWakeupSupported()) {
                // Any stored value other than 0 skips training. A value of 0 sends the user to
                // training; 0 is the default, and OobeProvider.updatePrivacyAgreementState writes
                // it back when privacy is refused.
                int enrolled = AppManager.BaseStorage.appShareKv.getInt("oneshot_soundtrigger_enrolled", 0);
                VaLog.debug(TAG, "startOneShotSetting enrolled={}", enrolled);
                if (enrolled != 0) {
                    // The guide is marked finished and the power key guide screen is closed before
                    // routing on startMode. For example, startMode 18 with enrolled 1 opens the
                    // reader action, while startMode 4 goes to startFloatUiByPrivacy and becomes
                    // 0.
                    BasePrivacyUtil.setGuideFinished(AppConfig.getAppContext(), true);
                    IaActivityManager.getInstance().removeActivitiesByName(CLASSNAME_POWERKEYGUIDE);
                    if (startMode == 17) {
                        startAiCaptionByPrivacy();
                    } else if (startMode == 18) {
                        startReaderByPrivacy();
                    } else if (startMode == 19) {
                        startAssistantByPrivacy();
                    } else {
                        startFloatUiByPrivacy(startMode);
                    }
                } else {
                    VaLog.debug(TAG, "startOneShotSetting enrolled={}", enrolled);
                    // Training leaves the power key guide open and the guide unfinished;
                    // isAllowBack reaches the training screen as allow_back.
                    startOneShotTrainingActivity(startMode, isAllowBack);
                }
            } else {
                VaLog.debug(TAG, "startOneShotSetting not support trigger");
                // Without wake-up support, modes 17, 18 and 19 route the same way as above, but
                // any other mode shows the training finish screen instead of the floating UI.
                BasePrivacyUtil.setGuideFinished(AppConfig.getAppContext(), true);
                IaActivityManager.getInstance().removeActivitiesByName(CLASSNAME_POWERKEYGUIDE);
                if (startMode == 17) {
                    startAiCaptionByPrivacy();
                } else if (startMode == 18) {
                    startReaderByPrivacy();
                } else if (startMode == 19) {
                    startAssistantByPrivacy();
                } else {
                    startTrainingFinishActivity(startMode);
                }
            }
        } else {
            VaLog.debug(TAG, "startOneShotSetting is fast click");
        }
    }

    public static void startTrainingFinishActivity(int startMode) {
        Intent startIntent = new Intent();
        startIntent.setClassName(AppConfig.getAppContext(), "com.huawei.vassistant.voiceui.setting.oneshot.BootFinishActivity");
        startIntent.putExtra("training_type", 1);
        startIntent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra("finish_setting", true);
        // support_type 1 is added only when AI key support is absent. The finish screen always
        // gets training_type 1 and finish_setting true.
        if (!PowerKeyUtils.isSupportAiKey()) {
            VaLog.info("ModeUtils", "not support powerKey");
            startIntent.putExtra("support_type", 1);
        }
        ActivityUtils.startActivitySafely(AppConfig.getAppContext(), startIntent);
    }

    public static void startFloatUiByPrivacy(int buttonMode) {
        VaLog.info("ModeUtils", "startFloatUIByPrivacy");
        // start mode 4 is started as mode 0
        if (buttonMode == 4) {
            buttonMode = 0;
        }
        // Every mode other than 4 reaches startFloatUi unchanged.
        ModeUtils.startFloatUi(buttonMode);
    }

    public static void startAssistantByPrivacy() {
        // This launcher, like the reader and caption launchers below, does nothing when no
        // application context is set. Each one names the target package on its action intent, so
        // only that package can answer it.
        VaLog.info("ModeUtils", "startAssistantByPrivacy");
        Context appContext = AppConfig.getAppContext();
        if (appContext != null) {
            Intent intent = new Intent();
            intent.setAction("com.huawei.action.FUSION_ASSISTANT");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.huawei.hiassistantoversea");
            ActivityUtils.startActivitySafely(appContext, intent);
        }
    }

    public static void startReaderByPrivacy() {
        VaLog.info("ModeUtils", "startReaderByPrivacy");
        Context appContext = AppConfig.getAppContext();
        if (appContext != null) {
            Intent intent = new Intent();
            intent.setAction("com.huawei.vassistant.action.READER");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.huawei.hiassistantoversea");
            ActivityUtils.startActivitySafely(appContext, intent);
        }
    }

    public static void startAiCaptionByPrivacy() {
        VaLog.info("ModeUtils", "startFloatUIByPrivacy");
        Context appContext = AppConfig.getAppContext();
        if (appContext != null) {
            Intent intent = new Intent();
            intent.setAction("com.huawei.vassistant.action.CAPTION");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.huawei.hiassistantoversea");
            ActivityUtils.startActivitySafely(appContext, intent);
        }
    }

    public static void startFloatUi(int entryMode) {
        // The screen is woken first, then START_ASSISTANT_UI carries the entry mode as
        // SERVICE_START_MODE to the voice UI unit.
        ScreenUtil.wakeUpScreen();
        Intent intent = new Intent();
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", entryMode);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.START_ASSISTANT_UI, intent));
    }

    public static void startPowerKeyAndOneShotGuide(boolean isStartPowerKeyGuide, int startMode) {
        // The guide opens only when canStartPowerKeyGuide returns true and the stored keypress
        // type is not already "power". For example, a false flag with AI key support and type ""
        // shows the guide, while type "power" falls through to startOneShotSetting with back
        // disallowed.
        if (canStartPowerKeyGuide(isStartPowerKeyGuide) && !PowerKeyUtils.isPowerKeyType()) {
            startPowerKeyGuide(startMode);
        } else {
            startOneShotSetting(startMode, false);
        }
    }

    public static boolean canStartPowerKeyGuide(boolean isStartPowerKeyGuide) {
        // Returns true only when the AI key is supported and isStartPowerKeyGuide is false; a true
        // argument is logged as a skip and gives false.
        VaLog.info(TAG, "isStartPowerKeyGuide : " + isStartPowerKeyGuide);
        if (!PowerKeyUtils.isSupportAiKey()) {
            VaLog.info(TAG, "is not support ai key");
            return false;
        } else if (isStartPowerKeyGuide) {
            VaLog.info(TAG, "skip power key guide");
            return false;
        } else {
            return true;
        }
    }

    public static void startPowerKeyGuide(int startMode) {
        Intent intent = new Intent();
        // Both the class name and the package are set, making the launch explicit;
        // startOneShotSetting later closes this same class by name.
        intent.setClassName(AppConfig.getAppContext(), CLASSNAME_POWERKEYGUIDE);
        intent.setPackage("com.huawei.hiassistantoversea");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }
}
