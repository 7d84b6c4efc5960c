/*
 * Decides whether to launch QuickCallDisableActivity and launches it. handleStartIntent passes
 * only start mode 2 with command "start" on to checkAndStartQuickCallDisable. That method requires
 * quick calling to be switched on, AI-key support, a release before Android Q, privacy agreement
 * and no saved no-remind choice. It then starts the activity as a new task from the application
 * context.
 */
package com.huawei.vassistant.ui.quickcall;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;

public class QuickCallUtil {

    private static final String TAG = "QuickCallUtil";

    /**
     * Reads the key that the activity's checkbox writes. Absent means 0, which returns false, so
     * the reminder is allowed.
     */
    public static boolean isNoRemindChecked() {
        return AppManager.BaseStorage.appShareKv.getInt(
                "quick_calling_disable_checkbox", 0)
            == 1;
    }

    public static void startQuickCallDisableActivity() {
        VaLog.info(TAG, "startQuickCallDisableActivity");
        Intent intent = new Intent();
        intent.setPackage("com.huawei.hiassistantoversea");
        intent.setClass(AppConfig.getAppContext(), QuickCallDisableActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public static void checkAndStartQuickCallDisable() {
        if (!isQuickCallSupported()) {
            return;
        }
        // All four conditions must hold. && stops at the first false one, so later checks, such as
        // reading the stored flag, are skipped.
        if (PowerKeyUtils.isSupportAiKey() && !PackageUtil.isAndroidQOrLater()
            && PrivacyHelper.isCurrentRegionPrivacyAgreed() && !isNoRemindChecked()) {
            startQuickCallDisableActivity();
        }
    }

    public static boolean isQuickCallSupported() {
        String state = AppManager.BaseStorage.appShareKv.getString("quick_calling_switch");
        // A null or empty stored value is seeded once from the system property, which defaults to
        // true when unset. For example, with no property the value "1" is stored and later calls
        // read it without consulting the property.
        if (TextUtils.isEmpty(state)) {
            // Default taken from the system property when no stored value exists
            state =
                SystemPropertiesEx
                    .getBoolean("ro.config.quick_call_enabled", true)
                    ? "1"
                    : "0";
            AppManager.BaseStorage.appShareKv.set("quick_calling_switch", state);
        }

        VaLog.info(TAG, "isSupportQuickCall: state: " + state);
        // Only the exact string "1" counts as supported. Any other stored value, such as "true",
        // returns false.
        return "1".equals(state);
    }

    public static void handleStartIntent(Intent intent) {
        if (intent == null) {
            VaLog.error(TAG, "intent is null");
            return;
        }
        // A missing extra gives 0, and a missing command fails the case-insensitive equals, so
        // either one prevents the launch.
        int startMode = SecureIntentUtil.getIntExtra(intent,
            "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        String command = SecureIntentUtil.getStringExtra(intent, "command");
        VaLog.info(TAG,
            "startMode: " + startMode + ", command: " + command);
        if (startMode == 2
            && "start".equalsIgnoreCase(command)) {
            QuickCallUtil.checkAndStartQuickCallDisable();
        }
    }
}
