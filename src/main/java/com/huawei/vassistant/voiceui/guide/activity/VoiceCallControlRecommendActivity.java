/*
 * Shows a dialog that recommends voice control of incoming calls, then closes the activity once
 * the user answers. Opening the feature sets its switch in shared storage to 1. Either answer
 * marks the recommendation as confirmed, sends a message asking the voice UI to start the
 * assistant float window, and finishes. One dialog is kept in a field; it is rebuilt on
 * configuration change and dismissed on destroy.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;

public class VoiceCallControlRecommendActivity extends BaseActivity {
    public AlertDialog alertDialog;

    /**
     * Marks the recommendation confirmed, requests the float window, then finishes.
     */
    public final void closeAfterRecommend() {
        PowerKeyUtils.setVoiceCallControlRecommendConfirm();
        startFloatWindow();
        finish();
    }

    /**
     * Clears the field even when the dialog is not showing, so the next initDialog builds a new
     * one.
     */
    public final void dismissDialog() {
        if (this.alertDialog != null) {
            if (this.alertDialog.isShowing()) {
                this.alertDialog.dismiss();
            }
            this.alertDialog = null;
        }
    }

    /**
     * Landscape or tablet uses the wide layout, and everything else uses the portrait layout.
     */
    public final View createDialogView() {
        LayoutInflater inflater = getLayoutInflater();
        if (IaUtils.isLandscape() || IaUtils.isTablet()) {
            return inflater.inflate(R.layout.va_power_key_voice_call_control_dialog_land, null);
        }
        return inflater.inflate(R.layout.va_power_key_voice_call_control_dialog, null);
    }

    /**
     * Start mode 11 and the skip flags travel as extras of an intent sent over the message bus to
     * the voice UI unit, not through an activity start.
     */
    public final void startFloatWindow() {
        VaLog.info("VoiceCallControlRecommendActivity", "startFloatWindow", new Object[0]);
        Intent intent = new Intent();
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 11);
        intent.putExtra("skip_guide_page", true);
        intent.putExtra("from_power_key_page", true);
        intent.putExtra("need_show_one_shot_setting", false);
        VaMessageBus.sendMessage(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.START_ASSISTANT_UI, intent));
    }

    /**
     * Returns early when a dialog already exists, so at most one is kept. Back (key code 4 is
     * KEYCODE_BACK) dismisses the dialog and finishes without the confirm step. Touches outside do
     * not close it, so only the buttons or back end it.
     */
    public final void initDialog() {
        VaLog.debug("VoiceCallControlRecommendActivity", "initDialog");
        if (this.alertDialog != null) {
            return;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert_Positive);
        setButton(alertDialogBuilder);
        alertDialogBuilder.setView(createDialogView());
        alertDialogBuilder.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode != 4) {
                return false;
            }
            this.alertDialog.dismiss();
            finish();
            return true;
        });
        this.alertDialog = alertDialogBuilder.create();
        this.alertDialog.setCanceledOnTouchOutside(false);
        if (IaUtils.isLandscape()) {
            this.alertDialog.getWindow().addFlags(Integer.MIN_VALUE);
        }
        VaLog.debug("VoiceCallControlRecommendActivity", "show Dialog");
        this.alertDialog.show();
        PopUpWindowReportUtil.reportOptionResult("29", "1");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old dialog is dismissed and nulled first so that initDialog's null check passes and
        // a dialog with the layout for the new orientation is built.
        dismissDialog();
        ActivityUtils.initWindow(getWindow());
        initDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.info("VoiceCallControlRecommendActivity", "onCreate", new Object[0]);
        ActivityUtils.initWindow(getWindow());
        initDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    /**
     * Both buttons confirm and close, but only the positive one sets the switch to 1. A null
     * dialog is logged and the click is ignored.
     */
    public final void setButton(AlertDialog.Builder builder) {
        builder.setPositiveButton(R.string.right_now_open, (dialog, which) -> {
            if (dialog == null) {
                VaLog.warn("VoiceCallControlRecommendActivity", "positive dialog is null");
                return;
            }
            VaLog.debug("VoiceCallControlRecommendActivity", "Dialog: Positive");
            AppManager.BaseStorage.appShareKv.set("incoming_call_voice_control_switch", 1);
            closeAfterRecommend();
            dialog.dismiss();
            PopUpWindowReportUtil.reportPopUpResult("50", "3", "1");
        });
        builder.setNegativeButton(R.string.no_recent_use, (dialog, which) -> {
            if (dialog == null) {
                VaLog.warn("VoiceCallControlRecommendActivity", "negative dialog is null");
                return;
            }
            VaLog.debug("VoiceCallControlRecommendActivity", "Dialog: Negative");
            closeAfterRecommend();
            dialog.dismiss();
            PopUpWindowReportUtil.reportPopUpResult("51", "3", "1");
        });
    }
}
