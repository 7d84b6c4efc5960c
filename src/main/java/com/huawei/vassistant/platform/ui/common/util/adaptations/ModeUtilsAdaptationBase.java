/*
 * Shared launch helpers that choose the main screen class and start it with the extras and flags
 * the assistant screens read. startActivity builds the intent on the application context with
 * NEW_TASK and CLEAR_TASK and records the full-screen state. It then hands off to
 * startActivityWithAnimation, which adds a custom transition only while the float ball is active.
 * Null arguments and a missing activity are logged rather than thrown.
 */
package com.huawei.vassistant.platform.ui.common.util.adaptations;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;

public class ModeUtilsAdaptationBase {
    private static final String TAG = "ModeUtilsAdaptationBase";

    public static void startActivityWithAnimation(Intent intent, Context context) {
        if (intent == null || context == null) {
            VaLog.logWarning(TAG, "startActivityWithAnimation params is null");
            return;
        }
        try {
            // When the float ball is active, the target receives fromFloat and opens with the
            // full-screen enter and exit animations; otherwise the default transition is used.
            if (VoiceSession.isFloatBallActive()) {
                intent.putExtra("fromFloat", true);
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.enter_full_screen_anim,
                        R.anim.exit_previous_activity_anim).toBundle();
                context.startActivity(intent, bundle);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            VaLog.logError(TAG, "ActivityNotFoundException");
        }
    }

    public Class<?> getMainActivityClass() {
        Class<?> targetClass;
        // Drive mode selects the drive-mode class, which can itself fall back to the full-screen
        // activity, so the result is never null.
        if (IaUtils.isDriveModeOn()) {
            targetClass = getDriveModeActivityClass();
        } else {
            targetClass = IassistantFsActivity.class;
        }
        return targetClass;
    }

    public Class<?> getDriveModeActivityClass() {
        Class<?> driveCls;
        try {
            // Looked up by name at run time. When the class cannot be loaded, the full-screen
            // activity is returned instead.
            driveCls = Class.forName("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        } catch (ClassNotFoundException e) {
            driveCls = IassistantFsActivity.class;
            VaLog.logError(TAG, "className not found");
        }
        return driveCls;
    }

    public void startActivity(boolean isNeedShowHelp, String enterDest, Class<?> cls) {
        if (cls == null) {
            VaLog.logWarning(TAG, "startActivity target is null");
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK with CLEAR_TASK starts the target as the root of a fresh task, which a launch
        // from the application context requires.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(AppConfig.getAppContext(), cls);
        intent.setPackage("com.huawei.hiassistantoversea");
        intent.putExtra("needShowHelp", isNeedShowHelp);
        intent.putExtra("isNeedShowOnKeyguard", true);
        intent.putExtra("fullScreenMode", enterDest);
        // The full-screen state is recorded before the launch, so it is set even if the launch
        // then fails.
        CommonOperationReport.setFullScreenState(enterDest);
        startActivityWithAnimation(intent, AppConfig.getAppContext());
    }

}
