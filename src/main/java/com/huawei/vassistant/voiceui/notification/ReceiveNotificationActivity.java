/*
 * Shows a dialog asking the user to accept notifications, inside an activity that finishes when
 * the dialog ends. onCreate counts each display in shared preferences and reports it. The positive
 * button turns on both notice switches and push; the negative button stores when the user
 * rejected. The dialog field is shared by the lifecycle methods: initDialog builds it only while
 * it is null, finishDialog dismisses and clears it, and a configuration change rebuilds it.
 */
package com.huawei.vassistant.voiceui.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.PushUtil;

/**
 * 打开接收通知
 */

public class ReceiveNotificationActivity extends BaseActivity {
    public static final String TAG = "ReceiveNotificationActivity";

    /**
     * Null while no dialog exists. initDialog does nothing while this is set, so finishDialog must
     * clear it before a rebuild.
     */
    public AlertDialog dialog;

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.logIfEnabled(TAG, "onCreate", new Object[0]);
        ActivityUtils.initWindow(getWindow());
        initDialog();
        // Display counter; a missing key reads as 0, so the first display stores 1.
        int noticeDialogShowTimes = AppManager.BaseStorage.appSharePrefsKv.getInt("key_notice_dialog_show_time", 0);
        AppManager.BaseStorage.appSharePrefsKv.set("key_notice_dialog_show_time", noticeDialogShowTimes + 1);
        PopUpWindowReportUtil.reportOptionResult("31", "1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The listener is detached first because the dismiss in finishDialog would otherwise call
        // finish() and close the activity instead of letting the dialog be rebuilt.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
        finishDialog();
        com.huawei.vassistant.phonebase.util.ActivityUtils.initWindow(getWindow());
        initDialog();
    }

    private void initDialog() {
        VaLog.logInfoOrError(TAG, "initDialog");
        if (dialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert_Positive);
            setButton(builder);
            builder.setView(initContentView());
            dialog = builder.create();
            // Neither an outside touch nor back closes the dialog, so the user must choose a
            // button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            if (IaUtils.isLandscape()) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // Every dismissal, including the one that follows a button tap, finishes the activity.
            dialog.setOnDismissListener((DialogInterface di) -> {
                finish();
            });
            VaLog.logInfoOrError(TAG, "show Dialog");
            dialog.show();
        }
    }

    private View initContentView() {
        return getLayoutInflater().inflate(R.layout.va_receive_notification_dialog, null);
    }

    private void setButton(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.yes, (DialogInterface dialog, int w) -> {
                // The lambda parameter shadows the dialog field, so this null check is on the
                // interface passed by the callback, not on the field.
                if (dialog == null) {
                    VaLog.logError(TAG, "positive dialog is null");
                    return;
                }
                PopUpWindowReportUtil.reportPopUpResult("55", "3", "1");
                // Stores both notice switches as on, then turns push on through PushUtil.
                turnOnAllSwitch();
                PushUtil.turnOnPush(AppConfig.getAppContext());
                VaLog.logInfoOrError(TAG, "Dialog: Positive receive_notification_yes");
                finish();
            }
        );
        builder.setNegativeButton(R.string.no, (DialogInterface dialog, int w) -> {
                if (dialog == null) {
                    VaLog.logError(TAG, "positive dialog is null");
                    return;
                }
                PopUpWindowReportUtil.reportPopUpResult("54", "3", "1");
                // Stores the rejection time in epoch milliseconds; only this button writes the
                // key.
                AppManager.BaseStorage.appSharePrefsKv.set("key_notice_dialog_last_reject_time", System.currentTimeMillis());
                VaLog.logInfoOrError(TAG, "Dialog: Negative receive_notification_later");
                finish();
            }
        );
    }

    private void turnOnAllSwitch() {
        AppManager.BaseStorage.appSharePrefsKv.set("key_all_notice_switch", true);
        AppManager.BaseStorage.appSharePrefsKv.set("key_notice_push_switch", true);
    }

    /**
     * A second call does nothing, because the field is already null after the first.
     */
    private void finishDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
