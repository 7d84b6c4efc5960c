/*
 * Base activity for a privacy page. It localizes its context through BasePrivacyUtil.applyLocale
 * with mode 1 and supplies the toolbar title resource. It reduces the action bar to an up arrow
 * with no title, and lets the window show over the lock screen when the keyguard is locked at
 * creation.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;

import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.voiceui.R;

public class BasePrivacyAboutActivity extends ToolBarBaseActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(BasePrivacyUtil.applyLocale(newBase, 1));
    }

    public void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(false);
        // Value and mask are both DISPLAY_HOME_AS_UP, so only that flag is switched on and the
        // other display options stay as they are.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public int getTitleId() {
        return R.string.hivoice_about_privacy_policy_title_R10;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (KeyguardUtil.isLocked()) {
            setShowWhenLocked(true);
        }
    }
}
