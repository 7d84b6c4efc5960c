/*
 * Base activity for the user agreement page. It localizes its context through
 * BasePrivacyUtil.applyLocale with mode 2, supplies the toolbar title resource and hides the
 * action bar title. It lets the window show over the lock screen when the keyguard is locked at
 * creation.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.voiceui.R;

public class BaseUserAgreementActivity extends ToolBarBaseActivity {
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(BasePrivacyUtil.applyLocale(newBase, 2));
    }

    public void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public int getTitleId() {
        return R.string.hivoice_user_agreement;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked only once in onCreate; if the device unlocks later, the flag stays set.
        if (KeyguardUtil.isLocked()) {
            setShowWhenLocked(true);
        }
    }
}
