/*
 * Drives the first-run privacy statement. agreeClick records consent and continues to doNext only
 * if the recording-permission check passes; rejectClick withdraws an existing consent and closes
 * the screen. doNext applies any switch the start model asks for, then calls goToGuide. goToGuide
 * closes the activity and either asks for the AI voice improvement choice or moves on to the float
 * UI or the remaining guide. The activity, start model and skip flag are inherited fields shared
 * by these steps.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * 首次开机免责声明界面实现类。 <br>
 *
 */

public class PrivacyPresenter extends BasePrivacyPresenter {
    /**
     * When true and the guide has already finished, doNext only closes the activity and starts
     * nothing.
     */
    public boolean skipFloatUi;

    /**
     * Constructor PrivacyPresenter
     *
     * @param activity activity
     * @param startModel startModel
     * @param skipPowerKeyGuide skipPowerKeyGuide
     * @param skipFloatUi skipFloatUi
     */
    public PrivacyPresenter(Activity activity, int startModel, boolean skipPowerKeyGuide, boolean skipFloatUi) {
        super(activity, startModel, skipPowerKeyGuide);
        this.skipFloatUi = skipFloatUi;
    }

    @Override
    public void agreeClick() {
        VaLog.logInfoOrError("PrivacyPresenter", "agreeClick");
        // Marks use as started. For start model 11, a key type other than power is switched to
        // power before consent is saved.
        isStartUseStatus = true;
        // 未设置电源键唤醒时，将按键类型设为电源键
        if (startModel == 11 && !PowerKeyUtils.isPowerKeyType()) {
            PowerKeyUtils.setKeypressTypePower();
        }
        PrivacyUtil.updatePrivacyAgreement(AppConfig.getAppContext(), true, "agreeClick");
        VaUtils.initAfterAgreement();
        // doNext runs only when the permission check returns true; otherwise this method ends with
        // consent and initialisation already saved.
        if (PermissionUtil.checkRecordPermissions(activity, "PrivacyPresenter", true, startModel)) {
            CommonOperationReport.reportGuidePageAction(2, 1, 3, true);
            doNext();
        }
    }

    @Override
    public void rejectClick() {
        VaLog.logInfoOrError("PrivacyPresenter", "rejectClick");
        // Withdrawal runs only if consent for the current region had been given; otherwise the
        // activity is just finished. Withdrawal turns off user experience, the agreement, the
        // wake-word switch and both incoming-call switches, and records the disagree date.
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            PrivacyUtil.setUserExperience(false);
            BasePrivacyUtil.setPrivacyDisagreeDate(AppConfig.getAppContext());
            PrivacyUtil.updatePrivacyAgreement(AppConfig.getAppContext(), false, "privacyReject");
            // 拒绝免责声明后，唤醒词开关关闭。
            AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 0);
            // 拒绝免责声明后，来电指令语音控制关闭。
            AppManager.BaseStorage.appShareKv.set("incoming_call_voice_control_switch", 0);
            // 拒绝免责声明后，来电指令语音播报关闭。
            AppManager.BaseStorage.appShareKv.set("incoming_call_voice_broadcast_switch", 0);
            // System settings reopen only from the welcome page, and only when it reports
            // isBackToSetting.
            if (activity instanceof VassistantWelcomePageActivity
                && ((VassistantWelcomePageActivity) activity).isBackToSetting()) {
                ActivityUtils.startActivitySafely(activity, new Intent(Settings.ACTION_SETTINGS)
                        .setPackage("com.android.settings"));
            }
        }
        activity.finish();
    }

    @Override
    public void doNext() {
        // Start models 13 and 14 each turn on one incoming-call switch, while 15 turns on nothing.
        // All three are reset to 0, so the guide that follows receives 0.
        if (startModel == 13) {
            AppManager.BaseStorage.appShareKv.set("incoming_call_voice_control_switch", 1);
            startModel = 0;
        }
        if (startModel == 14) {
            AppManager.BaseStorage.appShareKv.set("incoming_call_voice_broadcast_switch", 1);
            startModel = 0;
        }
        if (startModel == 15) {
            startModel = 0;
        }
        // 引导设置全部完成后，弹出浮窗
        if (BasePrivacyUtil.hasGuideFinished()) {
            // With the guide finished, the activity closes, and goToGuide runs only when
            // skipFloatUi is false.
            activity.finish();
            if (!skipFloatUi) {
                VaLog.logInfoOrError("PrivacyPresenter", "hasGuideFinished startFloatUIByPrivacy");
                goToGuide(isSkipPowerKeyGuide, startModel);
            }
            return;
        }
        goToGuide(isSkipPowerKeyGuide, startModel);
    }

    public final void goToGuide(boolean skipPowerKeyGuide, int startModel) {
        // The region's stored improvement switch picks the route. Any value other than -1 skips
        // the improvement screen and branches like ImproveAiVoiceActivity.handlePrivacyChoice; -1
        // opens that screen.
        activity.finish();
        if (PrivacyHelper.getImproveAiVoiceSwitch(PrivacyHelper.getRegion()) != -1) {
            if (BasePrivacyUtil.hasGuideFinished()) {
                ModeUtils.startFloatUiByPrivacy(0);
            } else {
                ModeUtils.startPowerKeyAndOneShotGuide(skipPowerKeyGuide, startModel);
            }
        } else {
            Intent mainIntent = new Intent();
            mainIntent.setClass(IAssistantConfig.getInstance().getAppContext(), ImproveAiVoiceActivity.class);
            mainIntent.setPackage("com.huawei.hiassistantoversea");
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These extra names must match the keys ImproveAiVoiceActivity reads in onCreate.
            mainIntent.putExtra("isSkipPowerKey", skipPowerKeyGuide);
            mainIntent.putExtra("startModel", startModel);
            ActivityUtils.startActivitySafely(activity, mainIntent);
        }
    }
}
