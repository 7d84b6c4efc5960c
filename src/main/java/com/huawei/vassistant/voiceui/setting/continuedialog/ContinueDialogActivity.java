/*
 * Settings screen with one switch that turns the continue-dialog setting on or off. onCreate runs
 * three entry checks before building the view. initSwitchView inflates a layout for the current
 * orientation and registers this activity as the switch's listener. A toggle stores the value
 * through VaSettingUtil and reports an event. onResume and onConfigurationChanged copy the stored
 * value back into the switch, so the stored setting decides what the switch shows.
 */
package com.huawei.vassistant.voiceui.setting.continuedialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.voiceui.R;

public class ContinueDialogActivity extends SettingBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "ContinueDialogActivity";
    /**
     * Assigned only by initSwitchView, which replaces it with a new view each time the layout is
     * inflated again.
     */
    public Switch continueSwitch;

    /**
     * Stores the value before ticking the switch. When this runs from onCheckedChanged the switch
     * already holds that state, so setChecked does not fire the listener again. The last report
     * argument is "2" when enabling and "1" when disabling.
     */
    public final void applyContinueDialogSwitch(boolean value) {
        VaLog.debug(TAG, "onPreferenceClickContinueDialogSwitch onPreferenceClick-value : {}", value);
        if (value) {
            VaSettingUtil.setContinueSwitch(true);
            continueSwitch.setChecked(true);
            OtherOperationReport.reportTypeStateEvent("2", "10", "2");
        } else {
            VaSettingUtil.setContinueSwitch(false);
            OtherOperationReport.reportTypeStateEvent("2", "10", "1");
            continueSwitch.setChecked(false);
        }
    }

    public final boolean isContinueDialogEnabled() {
        return VaSettingUtil.isContinueDialogEnabled();
    }

    @Override
    public int getTitleId() {
        return R.string.continue_dialog_switch_title;
    }

    public void initSwitchView() {
        VaLog.debug(TAG, "initPreference：isSquareScreen = {} isLandscape = {}", IaUtils.isSquareScreen(),
                IaUtils.isLandscape());
        // The phone-landscape check picks the layout; the separate isLandscape check below decides
        // whether the ring-device fit applies.
        if (VaUtils.isPhoneLandscape()) {
            setContentView(R.layout.continue_dialog_settings_land);
        } else {
            setContentView(R.layout.continue_dialog_settings);
        }
        continueSwitch = findViewById(R.id.continue_switch);
        // The listener is attached before any setChecked call, so the later restores in onResume
        // and onConfigurationChanged can reach applyContinueDialogSwitch.
        continueSwitch.setOnCheckedChangeListener(this);
        if (!IaUtils.isLandscape()) {
            LinearLayout continueDialogLayout =  findViewById(R.id.cd_ll);
            ActivityUtils.applyRingDeviceFitToView(continueDialogLayout);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The listener is registered only on continue_switch; the id check ignores calls from any
        // other button.
        if (compoundButton.getId() == R.id.continue_switch) {
            applyContinueDialogSwitch(isChecked);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating the layout again creates a fresh switch, so the stored state must be copied
        // onto it. If the layout's initial state differs from the stored one, the listener fires
        // and rewrites the same value along with a report.
        initSwitchView();
        continueSwitch.setChecked(isContinueDialogEnabled());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If privacy or permissions are not accepted, the screen closes before any view exists.
        if(!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)){
            VaLog.debug(TAG, "[onCreate]  isPassPrivacyAndPermissions == false，finish", new Object[0]);
            finish();
            return;
        }
        // If record permission is missing, onCreate returns without finishing and without calling
        // initSwitchView.
        if(!PermissionUtil.checkRecordPermissions(this,"ContinueDialogActivity", false, 0)){
            return;
        }
        // Closes the screen when HiCarBusinessUtil reports that the app should exit.
        if (HiCarBusinessUtil.checkExitAppCausedByHiCar()) {
            finish();
            return;
        }
        initSwitchView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored setting on every resume, so a change made elsewhere shows when the
        // user returns.
        continueSwitch.setChecked(isContinueDialogEnabled());
    }
}
