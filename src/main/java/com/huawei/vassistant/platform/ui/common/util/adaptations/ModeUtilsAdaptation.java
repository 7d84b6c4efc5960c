/*
 * Launches the assistant's screens for this variant: the main or drive-mode page, the skill
 * centre, a notice activity limited by stored counters, a call flow and a lock-screen entry.
 * ModeUtilsAdaptationBase supplies both the screen choice and the launch. getMainActivityClass
 * picks drive mode or the full-screen activity, and startActivity and startActivityWithAnimation
 * build and fire the intent. startMainPage and restartVassistantUi return early on a quick repeat
 * click, and they remove existing instances through IaActivityManager before launching. The notice
 * state is read from four keys in the shared-preferences key-value store.
 */
package com.huawei.vassistant.platform.ui.common.util.adaptations;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

import java.util.Optional;

public class ModeUtilsAdaptation extends ModeUtilsAdaptationBase {
    private static final String TAG = "ModeUtilsAdaptation_Oversea";
    private static final String KEY_NOTICE_DIALOG_LAST_REJECT_TIME =
            "key_notice_dialog_last_reject_time";
    private static final String KEY_NOTICE_DIALOG_DISABLE_BY_USER =
            "key_notice_dialog_disable_by_user";
    private static final String KEY_ALL_NOTICEK_SWITCH = "key_all_notice_switch";
    private static final String KEY_NOTICE_DIALOG_SHOW_TIME = "key_notice_dialog_show_time";

    /**
     * Thirty days in milliseconds. The L suffix makes the product a long, since 2,592,000,000
     * exceeds the int range.
     */
    private static final long MILLISECOND_TO_MOUNTH = 30 * 24 * 60 * 60 * 1000L;
    /**
     * Once the stored show count reaches 3, the notice activity is not started from here again.
     */
    private static final int FINAL_SHOW_TIME = 3;

    public void startMainPageWithTag(boolean isNeedShowHelp, String enterDest, String fromTag) {
        startMainPage(isNeedShowHelp, enterDest);
    }

    public void startMainPage(boolean isNeedShowHelp, String enterDest) {
        if (IaUtils.isQuickRepeatClick()) {
            VaLog.logIfEnabled(TAG, "startMainPage is fast click");
            return;
        }

        VaLog.logIfEnabled(TAG, "startMainPage");
        Class<?> targetClass = getMainActivityClass();
        // Always removes the full-screen activity by name, even when drive mode picks a different
        // target. restartVassistantUi removes the target class itself instead.
        IaActivityManager.getInstance().removeActivitiesByName(IassistantFsActivity.class.getCanonicalName());
        startActivity(isNeedShowHelp, enterDest, targetClass);
    }

    public void startSkillCenter() {
        Intent skillCenterIntent = new Intent();
        skillCenterIntent.setClass(AppConfig.getAppContext(), SkillCenterActivity.class);
        ActivityUtils.startActivitySafely(AppConfig.getAppContext(), skillCenterIntent);
    }

    /**
     * Any one of these stops the launch: the all-notice switch is on, the user disabled the
     * dialog, the count is 3 or more, or the stored time is within 30 days of now. For example, a
     * stored time 10 days old starts nothing, while the default 0 passes.
     */
    public void showNoticeDialogIfNeeded() {
        boolean switchState = AppManager.BaseStorage.appSharePrefsKv.getBoolean(KEY_ALL_NOTICEK_SWITCH, false);
        VaLog.logIfEnabled(TAG, "switchState " + switchState);
        if (switchState) {
            return;
        }

        boolean disAbleByUser = AppManager.BaseStorage.appSharePrefsKv.getBoolean(KEY_NOTICE_DIALOG_DISABLE_BY_USER, false);
        VaLog.logIfEnabled(TAG, "disAbleByUser " + disAbleByUser);
        if (disAbleByUser) {
            return;
        }

        int showCount = AppManager.BaseStorage.appSharePrefsKv.getInt(KEY_NOTICE_DIALOG_SHOW_TIME, 0);
        VaLog.logIfEnabled(TAG, "showCount " + showCount);
        if (showCount >= FINAL_SHOW_TIME) {
            return;
        }

        long  lastShowTime = AppManager.BaseStorage.appSharePrefsKv.getLong(KEY_NOTICE_DIALOG_LAST_REJECT_TIME, 0L);
        VaLog.logIfEnabled(TAG, "lastShowTime " + lastShowTime);
        // Math.abs makes a stored time in the future count the same as one that far in the past.
        if (Math.abs(System.currentTimeMillis() - lastShowTime) > MILLISECOND_TO_MOUNTH) {
            Intent intent = new Intent().setPackage(AppConfig.getAppContext().getPackageName())
                    .setClassName((AppConfig.getAppContext().getPackageName()), "com.huawei.vassistant.voiceui.notification.ReceiveNotificationActivity");
            ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
        }
    }

    public void startVaUiForCallBusiness() {
        VaLog.logInfoOrError(TAG, "startVaUiForCallBusiness");
        Context context = AppConfig.getAppContext();
        // In drive mode, the call string is sent as startCall to the drive-mode activity.
        // Otherwise it is sent as TEXT_RECOGNIZE to the half-screen UI.
        if (IaUtils.isDriveModeOn()) {
            Intent intent = new Intent(context, getDriveModeActivityClass());
            intent.putExtra("startCall", context.getString(R.string.call));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is needed because the launch uses the application context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VaLog.logError(TAG, "ActivityNotFoundException");
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("TEXT_RECOGNIZE", context.getString(R.string.call));
            ModeUtils.startHalfScreen(intent);
        }
    }

    public void startMainPageWithExtras(boolean isNeedShowHelp, String enterDest, String fromTag, String extraValue) {
        startMainPage(isNeedShowHelp, enterDest);
    }

    public void restartVassistantUi(boolean isNeedShowHelp, String enterDest) {
        if (IaUtils.isQuickRepeatClick()) {
            VaLog.logIfEnabled(TAG, "restartVassistantUi is fast click");
            return;
        }
        VaLog.logIfEnabled(TAG, "restartVassistantUi");
        Class<?> targetClass = getMainActivityClass();
        IaActivityManager.getInstance().removeActivitiesByName(targetClass.getCanonicalName());
        startActivity(isNeedShowHelp, enterDest, targetClass);
    }

    public void startVassistantUi(String enterDest) {
        // When a lock activity exists, it serves as the launch context and no task flags are
        // added. Without one, the application context needs NEW_TASK, and CLEAR_TASK empties the
        // task being entered.
        Optional<AbstractLockBaseActivity> optionalActivity = IaActivityManager.getInstance().findLockActivity();
        Intent intent = new Intent();
        Context context;
        if (optionalActivity.isPresent()) {
            VaLog.logInfoOrError(TAG, "startVassistantUi by activity");
            context = optionalActivity.get();
        } else {
            VaLog.logInfoOrError(TAG, " startVassistantUi by application");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context = AppConfig.getAppContext();
        }
        // Always targets the drive-mode class, which falls back to the full-screen activity when
        // the drive-mode class cannot be loaded.
        intent.setClass(context, getDriveModeActivityClass());
        intent.setPackage("com.huawei.hiassistantoversea");
        intent.putExtra("isNeedShowOnKeyguard", true);
        intent.putExtra("fullScreenMode", enterDest);

        CommonOperationReport.setFullScreenState(enterDest);
        ModeUtilsAdaptationBase.startActivityWithAnimation(intent, context);
    }
}
