/*
 * Hosts a SkillCenterFragment in the help layout and reports the page's lifecycle. onStart opens a
 * fragment session, plus a main-activity session if none exists. onStop reports the visit using
 * the start time from onStart and the fragment's page name. onDestroy reports the exit event and
 * clears the sessions. Each start presets the exit type to "0" and the back button changes it to
 * "3", so the value reported in onDestroy tells how the page was left.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

public class SkillCenterActivity extends ToolBarBaseActivity {
    private static final String TAG = "SkillCenterActivity";

    private static final String FRAGMENT_TAG = "skill_fragment";

    public SkillCenterFragment skillFragment;

    public String pageInfo;

    /**
     * Holds the main-activity session id this activity started, or empty; onDestroy compares it so
     * only the starter clears the global id.
     */
    public String sessionId;

    public long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStateAndShowWhenLocked();

        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.e(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_help_main);

        ActivityUtil.setActionBarTitle(this, getString(R.string.help_activity_title));

        // A fragment left under the same tag, for example one restored after recreation, is
        // removed so that only the new one is shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        skillFragment = new SkillCenterFragment();
        skillFragment.setTitleRes(0);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, skillFragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    public boolean isNeedConfigLanguageParticularly() {
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.info(TAG, "onNewIntent");
        // Only stored: the page is not rebuilt, but reportPageOpen and onStop read the new intent.
        setIntent(intent);
    }

    /**
     * Reports event 66092 with the fragment session, adding type "2" when the activity was opened
     * with a data URI, then presets the exit type of event 66101 that onDestroy reports.
     */
    public final void reportPageOpen() {
        ReportUtils.refreshFragmentSession(TAG);
        AssistantReportUtils.reportSceneSession();
        AssistantReportUtils.reportFeatureStart(TAG);
        ReportUtils.putEventValue(66092,
                "reportSession", ReportUtils.getFragmentSession(TAG));
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            ReportUtils.putEventValue(66092, "type", "2");
        }
        ReportUtils.reportEvent(66092);

        ReportUtils.putEventValue(66101, "exitType", "0");
    }

    @Override
    public void onStart() {
        super.onStart();
        // A session id is created only when none exists, and only then is it remembered; an id
        // remembered on an earlier onStart is kept while it is still the global one. onDestroy
        // clears the global id just when it still matches the one remembered here.
        if (TextUtils.isEmpty(ReportUtils.getMainActSession())) {
            ReportUtils.startMainActSession();
            sessionId = ReportUtils.getMainActSession();
        } else if (!TextUtils.equals(sessionId, ReportUtils.getMainActSession())) {
            sessionId = "";
        }
        reportPageOpen();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        pageInfo = skillFragment.getReportPageName();
        AssistantReportUtils.reportFeatureEnd(TAG, "1");
        Intent intent = getIntent();
        AssistantReportUtils.reportPageOperation(TAG, ReportUtils.getFragmentSession(TAG), startTime, pageInfo,
                SecureIntentUtil.getStringExtraOrDefault(intent, "from_last_page", ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReportUtils.putEventValue(66101,
                "reportSession", ReportUtils.getFragmentSession(TAG));
        ReportUtils.reportEvent(66101);
        ReportUtils.clearFragmentSession(TAG);
        if (TextUtils.equals(sessionId, ReportUtils.getMainActSession())) {
            ReportUtils.clearMainActSession();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so the value is in place when event 66101 is reported in onDestroy.
        ReportUtils.putEventValue(66101, "exitType", "3");
        super.onBackPressed();
    }
}
