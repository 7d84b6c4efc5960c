/*
 * Shows a reminder dialog over the lock screen. Its message and buttons depend on whether
 * PowerKeyUtils reports the power-key type. onCreate registers a screen-off receiver, sets the
 * window flags and content view, and then builds and shows the dialog. Every way out (a button,
 * the back key, or the screen turning off) dismisses the dialog and finishes the activity, and
 * onDestroy releases both. The checkbox stores "quick_calling_disable_checkbox" as 1 or 0 in
 * appShareKv, the same key QuickCallUtil.isNoRemindChecked reads.
 */
package com.huawei.vassistant.ui.quickcall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.tools.SingleThreadPool;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class QuickCallDisableActivity extends Activity {

    private static final String TAG = "QuickCallDisableActivity";
    /**
     * Holds the dialog built by initDialog so the screen-off receiver and onDestroy can dismiss
     * it. It is null before initDialog runs and again after onDestroy.
     */
    public AlertDialog dialog = null;
    /**
     * Registered in onCreate for ACTION_SCREEN_OFF only, so turning the screen off closes the
     * dialog and the activity together.
     */
    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                VaLog.debug(TAG, "intent is null", new Object[0]);
                return;
            }

            VaLog.debug(TAG, "received intent: {}", intent.getAction());

            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // The dialog may still be null if the broadcast arrives before initDialog has
                // assigned it.
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        }
    };

    public final void initDialog() {
        VaLog.debug(TAG, "initDialog", new Object[0]);
        // Inflated with no parent because the view is handed to the dialog builder through
        // setView.
        View rootView = getLayoutInflater()
            .inflate(R.layout.va_quick_call_disable_dialog, null);

        // Both bindings run before createDialog, so the view already has its text and checkbox
        // state when the builder takes it.
        bindReminderText(rootView);
        bindNoRemindCheckBox(rootView);

        dialog = createDialog(rootView);
        // Outside touches are ignored, so the dialog closes only through paths that also call
        // finish(). Otherwise the empty activity would be left on screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public final void initWindowAttributes() {
        VaLog.debug(TAG, "initWindowAttributes", new Object[0]);
        // The wallpaper flag, waking the screen and setShowWhenLocked together let the reminder
        // appear over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        ScreenUtil.wakeUpScreen();
        setShowWhenLocked(true);
    }

    public final void startPowerKeyConfigActivity() {
        VaLog.debug(TAG, "startPowerKeyConfigActivity", new Object[0]);

        // The config screen opens only when the named package has an activity for the wake-up
        // action. Otherwise the click just logs and returns.
        if (!VaUtils.hasActionInSpecialActivity(
            "com.huawei.vassistant.action.ACTION_WAKEUP",
            "com.huawei.hiassistantoversea")) {
            VaLog.debug(TAG, "without wake up settings.", new Object[0]);
            return;
        }
        PowerKeyUtils.startAiKeyConfigActivity(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the dialog is shown, so a screen-off during startup is already caught.
        // The matching unregister is in onDestroy.
        IntentFilter screenTrackFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenTrackFilter);

        initWindowAttributes();

        // The dialog is shown on top of this layout, so the content view is set before initDialog.
        setContentView(R.layout.va_quick_call_disable_reminder);
        initDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.debug(TAG, "onDestroy", new Object[0]);
        // Dismissing here keeps the dialog window from outliving the activity when it is destroyed
        // while the dialog is open.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        unregisterReceiver(screenOffReceiver);
        screenOffReceiver = null;
    }

    public final AlertDialog createDialog(View view) {
        // getIdentifier resolves the style by name at runtime and returns 0 when the device has no
        // such style.
        int alterDialogStyle = getResources().getIdentifier(
            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(
            QuickCallDisableActivity.this, alterDialogStyle);

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);

        builder.setTitle(R.string.quick_calling_disable_remind_title);

        // The power-key type gets a single OK button. Any other type gets a config button and a
        // reject button.
        if (PowerKeyUtils.isPowerKeyType()) {
            setButtonWhenPowerKeyOn(builder);
        } else {
            setButtonsWhenPowerKeyOff(builder);
        }

        builder.setView(view);

        // Back closes the dialog and finishes the activity. Other keys return false so their
        // default handling continues.
        builder.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialogInterface.dismiss();
                finish();
                return true;
            }
            return false;
        });

        return builder.create();
    }

    public final void bindReminderText(View rootView) {
        TextView reminderText = (TextView) rootView.findViewById(R.id.reminder_text);
        if (PowerKeyUtils.isPowerKeyType()) {
            reminderText.setText(R.string.quick_calling_disable_remind_power_key_on);
        } else {
            reminderText.setText(R.string.quick_calling_disable_remind_power_key_off);
        }
    }

    public final void bindNoRemindCheckBox(View rootView) {
        CheckBox noRemindCheckBox = (CheckBox) rootView.findViewById(R.id.no_remind_checkbox);
        // The listener is attached before setChecked, so restoring a stored 1 turns the box from
        // unchecked to checked and writes 1 again.
        noRemindCheckBox
            .setOnCheckedChangeListener((buttonView, isChecked)
                -> AppManager.BaseStorage.appShareKv.set("quick_calling_disable_checkbox",
                isChecked ? 1 : 0));
        // A missing key reads as 0, which leaves the box unchecked.
        boolean checked = AppManager.BaseStorage.appShareKv.getInt(
            "quick_calling_disable_checkbox", 0) == 1;
        noRemindCheckBox.setChecked(checked);
    }

    public final void setButtonsWhenPowerKeyOff(AlertDialog.Builder builder) {
        VaLog.debug(TAG, "setButtonWhenPowerKeyOff", new Object[0]);
        builder.setPositiveButton(R.string.power_key_wakeup_hivoice_config,
            (dialogInterface, i) -> {
                VaLog.debug(TAG, "onClick: PositiveButton", new Object[0]);
                // dismissKeyguard only queues the request on a worker thread, so it may finish
                // after startPowerKeyConfigActivity has run.
                dismissKeyguard();
                startPowerKeyConfigActivity();
                dialogInterface.dismiss();
                finish();
            });

        builder.setNegativeButton(R.string.voice_reject, (dialogInterface, i) -> {
            VaLog.debug(TAG, "onClick: NegativeButton", new Object[0]);
            dialogInterface.dismiss();
            finish();
        });
    }

    public final void setButtonWhenPowerKeyOn(AlertDialog.Builder builder) {
        VaLog.debug(TAG, "setButtonWhenPowerKeyOn", new Object[0]);
        builder.setPositiveButton(R.string.button_ok, (dialogInterface, i) -> {
            VaLog.debug(TAG, "onClick: PositiveButton", new Object[0]);
            dialogInterface.dismiss();
            finish();
        });
    }

    public final void dismissKeyguard() {
        SingleThreadPool.getInstance().execute(
            new Runnable() {
                @Override
                public void run() {
                    // The instanceof test is also false for null, so a missing service skips the
                    // request.
                    Object keyguard = getSystemService(Context.KEYGUARD_SERVICE);
                    if (keyguard instanceof KeyguardManager) {
                        KeyguardManager keyguardManager = (KeyguardManager) keyguard;
                        if (keyguardManager != null) {
                            // The callback is null, so whether the keyguard was actually dismissed
                            // is not observed.
                            keyguardManager.requestDismissKeyguard(
                                QuickCallDisableActivity.this, null);
                        }
                    }
                }
            }, TAG + ":dismissKeyguard");
    }

}
