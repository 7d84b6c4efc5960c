/*
 * Shows the voice settings screen by hosting a VaAssistantPreferenceFragment in a portrait or
 * landscape layout chosen from the phone's orientation. isLandscapeLayout records which layout was
 * inflated, so onConfigurationChanged rebuilds the layout and fragment only when the orientation
 * really flips. onCreate also exits at once in car mode, tags the start type by the top foreground
 * package, and acts on two launch extras.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;

/**
 * 具体设置项
 *
 */
public class VaAssistantPreferenceActivity extends SettingBaseActivity {
    /**
     * True when the landscape layout is the one inflated. It is compared with the current
     * orientation on each configuration change.
     */
    public boolean isLandscapeLayout;
    /**
     * The most recently shown fragment. It is replaced on each rebuild and is told to dismiss its
     * dialog in onDestroy.
     */
    public VaAssistantPreferenceFragment fragment;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getTitleId() {
        return R.string.voice_setting_title;
    }

    public final void setLayoutByOrientation() {
        if (VaUtils.isPhoneLandscape()) {
            isLandscapeLayout = true;
            setContentView(R.layout.vassistant_settings_land);
        } else {
            isLandscapeLayout = false;
            setContentView(R.layout.vassistant_settings);
        }
    }

    public final void showPreferenceFragment() {
        fragment = new VaAssistantPreferenceFragment();
        // Using replace instead of add keeps a single fragment in fl_container across rebuilds.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d("VaAssistantPreferenceActivity", "onConfigurationChanged");
        boolean isNewLandscapeOrientation = VaUtils.isPhoneLandscape();
        if (isNewLandscapeOrientation != isLandscapeLayout) {
            // A finishing activity skips the rebuild and keeps the old layout.
            if (isFinishing()) {
                return;
            }
            setLayoutByOrientation();
            showPreferenceFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HiCarBusinessUtil.isHiCarRunning()) {
            // 当前车机模式则直接finish
            finish();
            return;
        }
        // Both checks compare the same top package, so at most one start type is set: the tips
        // package gives 14 and the phone app gives 25.
        if (TextUtils.equals(PackageNameConst.tipsPackage, DmVaUtils.getTopActivityPackageNameExcludeHiVoice())) {
            CommonOperationReport.setStartType("14");
        }
        if (TextUtils.equals("com.android.phone", DmVaUtils.getTopActivityPackageNameExcludeHiVoice())) {
            CommonOperationReport.setStartType("25");
        }
        setLayoutByOrientation();
        showPreferenceFragment();
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras default to false, so a plain launch neither shows a toast nor opens the
            // tone screen.
            boolean needToast = SecureIntentUtil.getBooleanExtra(intent, "NeedToast", false);
            if (needToast) {
                ToastUtil.showToastByResId(R.string.skill_receive_inform_login, Toast.LENGTH_SHORT);
            }
            boolean isFromToneDialog = SecureIntentUtil.getBooleanExtra(intent, "isFromToneDialog", false);
            if (isFromToneDialog) {
                // The flag is passed on so that the tone selection screen knows it was opened from
                // the tone dialog.
                Intent toneIntent = new Intent();
                toneIntent.setClassName(this, "com.huawei.vassistant.sondclone.ui.ToneSelectPreferenceActivity");
                toneIntent.putExtra("isFromToneDialog", true);
                ActivityUtils.startActivitySafely(this, toneIntent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment != null) {
            fragment.doDismissDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, finishes this screen before the base handler runs.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
