/*
 * Hosts the assistant start settings screen: onCreate sets the layout and action bar title and
 * places an AssistantStartFragment in fl_container, while onStart and onStop bracket each visible
 * period for page reporting. startTimeMillis is written in onStart and read in onStop, so the
 * reported visit starts at the latest onStart. The options menu sends home to back navigation and
 * sends one item to the personalize settings screen.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;

import java.util.Locale;

public class AssistantStartActivity extends SettingBaseActivity {
    /**
     * Wall-clock time of the latest onStart. onStop passes it as the start time of the reported
     * visit.
     */
    public long startTimeMillis;

    @Override
    public void onStart() {
        super.onStart();
        // The session id is refreshed here so that the onStop report for this visit reads the same
        // id under the same page name.
        ReportUtils.refreshFragmentSession("AssistantStartActivity");
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        AssistantReportUtils.reportPageOperation("AssistantStartActivity", ReportUtils.getFragmentSession("AssistantStartActivity"),
            startTimeMillis, "", "");
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so that the custom exit transition replaces the default
        // one.
        new HwAnimationReflection(this).overrideTransition(2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(Locale.getDefault());
        configuration.setLayoutDirection(Locale.getDefault());
        createConfigurationContext(configuration);
        setContentView(R.layout.hwassistant_introduction_layout);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ActivityUtil.setActionBarTitle(this, getString(R.string.settings_smart_assistant));
            // In split mode the up arrow is hidden, but the title is still set above.
            if (VaUtils.isSplitMode(this)) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new AssistantStartFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items of its own and returns true so that the menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.personalize_setting) {
            OtherOperationReport.reportOptionPoint("6", "0");
            launchPersonalizeSetting();
        } else if (itemId != R.id.feedback) {
            VaLog.i("AssistantStartActivity", "onOptionsItemSelected, itemId: " + itemId);
        }
        return super.onOptionsItemSelected(item);
    }

    public final void launchPersonalizeSetting() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.huawei.vassistant.voiceui.setting.profile.PersonalizeSettingActivity");
        ActivityUtils.startActivitySafely(this, intent);
    }
}
