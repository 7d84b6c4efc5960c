/*
 * Hosts the translation history fragment under the toolbar, whose title comes from getTitleId.
 * After the privacy and permission check, onCreate inflates the layout and adds a new
 * TranslationHistoryFragment only if the container holds none yet. A fragment that the fragment
 * manager restored on recreation is therefore reused, not doubled.
 */
package com.huawei.vassistant.translation.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.fragment.TranslationHistoryFragment;

import huawei.android.widget.HwToolbar;

/**
 * Translation history
 *
 */
public class TranslationHistoryActivity extends ToolBarBaseActivity {
    /**
     * Gives code outside the activity access to the inherited toolbar.
     */
    public HwToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d("TranslationHistoryActivity", "onConfigurationChanged");
    }

    @Override
    public int getTitleId() {
        return R.string.translation_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.e("TranslationHistoryActivity", "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.translation_history);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // castNonNullOptional is empty when the lookup finds nothing or finds a fragment of
        // another type; orElse(null) turns both cases into null.
        TranslationHistoryFragment fragment = ClassUtil.castNonNullOptional(
                      fragmentManager.findFragmentById(R.id.translatehistoryfragment),
                      TranslationHistoryFragment.class)
                      .orElse(null);
        // Only an empty container gets a new fragment, so recreation does not stack a second
        // history list.
        if (fragment == null) {
            ActivityUtil.addFragment(fragmentManager, new TranslationHistoryFragment(),
                R.id.translatehistoryfragment);
        }
    }
}
