/*
 * Hosts a profile settings screen. It swaps in VassistantProfilePreferenceFragment once the
 * privacy and permission check passes, and otherwise closes at once. The title resource depends on
 * a brand check. onStart records a start time and refreshes a reporting session, and onStop
 * reports the page visit with that session and start time under the same page name.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.voiceui.R;

/**
 * VassistantProfilePreferenceActivity
 *
 */
public class VassistantProfilePreferenceActivity extends SettingBaseActivity {
    /**
     * Set in onStart and read in onStop to give the visit duration for the page report.
     */
    public long startTime;

    @Override
    public int getTitleId() {
        int titleId = R.string.profile_user;
        // When PropertyUtil.isHonorBrand() is true, the alternate user-title string is used.
        if (PropertyUtil.isHonorBrand()) {
            titleId = R.string.profile_yoyo_user;
        }
        return titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the check fails, the activity finishes and returns before setContentView, so no
        // layout or fragment is created.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.logW("VAssistantProfilePreferenceActivity", "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }

        setContentView(R.layout.activity_profile_preference);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        VassistantProfilePreferenceFragment fragment = new VassistantProfilePreferenceFragment();
        // replace is used instead of add, so on recreation a fresh fragment takes the place of any
        // fragment restored into the container.
        mFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The session is refreshed under the same page name that onStop uses to look it up, so the
        // two strings must stay identical.
        ReportUtils.refreshFragmentSession("VAssistantProfilePreferenceActivity");
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        final String fragmentName = "VAssistantProfilePreferenceActivity";
        AssistantReportUtils.reportPageOperation(fragmentName, ReportUtils.getFragmentSession(fragmentName), startTime, "", "");
    }
}
