/*
 * Base for the skill detail screen. On creation it checks privacy and permissions, sets the detail
 * layout, then runs the initData and initView hooks in that order, and it offers a helper that
 * reports a skill click with a fixed set of fields.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

import java.util.Map;

/**
 * Base activity of the skill detail page.
 *
 */
public class BaseSkillDetailActivity extends ToolBarBaseActivity {

    public void reportSkillClick(String fromClick, String appName, String detailId) {
        Map<String, Object> param = new ArrayMap<>();
        param.put("module", fromClick);
        param.put("from", "4");
        param.put("motion", "1");
        param.put("appName", appName);
        param.put("word", detailId);
        param.put("reportSession", ReportUtils.getFragmentSession("SkillDetailActivity"));
        ReportUtils.reportByTypeWithData(66094, param);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        updateStateAndShowWhenLocked();
        // If the check fails, the activity finishes before any layout is set or any hook runs.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.e("BaseSkillDetailActivity", "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_skill_detail);
        ActivityUtils.applyInsetsListener(findViewById(R.id.content_view), this);
        // initData runs first, so subclass code in initView can rely on its data already being
        // loaded.
        initData();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection closes the screen before the default handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void initData() {}

    public void initView() {}

    @Override
    public boolean isNeedConfigLanguageParticularly() {
        return true;
    }

    @Override
    public void onVoiceContextChanged() {
        // Recreates the activity, so onCreate and its checks run again under the new context.
        recreate();
    }
}
