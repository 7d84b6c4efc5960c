/*
 * Hosts the language dialog as the screen's content and ends the activity once the dialog is done.
 * initPresenter runs on create and on each configuration change: it reads the intent extras,
 * builds the presenter once with a next button and two listeners, and shows the dialog only while
 * the presenter reports cancelable, so a dialog already on screen is not shown a second time. On
 * commit the show listener chooses the next screen; the back key just finishes.
 */
package com.huawei.vassistant.voiceui.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;

/**
 * 语言
 */
public class LanguageActivity extends Activity {
    private static final String TAG = "LanguageActivity";
    public LangPresenter presenter = null;
    public boolean skipPowerKey;
    public int startModel;

    public final void initPresenter() {
        setupWindow();
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are reread on every call, and the listeners read these fields when they fire,
            // so they use the latest values.
            skipPowerKey = SecureIntentUtil.getBooleanExtra(intent, "isSkipPowerKey", false);
            startModel = SecureIntentUtil.getIntExtra(intent, "startModel", 0);
        }
        if (presenter == null) {
            presenter = new LangPresenter(this);
            presenter.setPositiveButtonId(R.string.power_key_guide_next);
            presenter.setShowListener(dialogInterface -> {
                // When this starts the voice improvement flow it returns true, and the floating UI
                // branch is skipped.
                if (ModeUtils.startImproveAiVoice(skipPowerKey)) {
                    VaLog.info(TAG, "start improve voice");
                    LanguageActivity.this.finish();
                    return;
                }
                if (BasePrivacyUtil.hasGuideFinished()) {
                    // The floating UI is started off the main thread only when the guide is
                    // finished; either way the activity then finishes.
                    ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> ModeUtils.startFloatUiByPrivacy(startModel));
                    LanguageActivity.this.finish();
                } else {
                    LanguageActivity.this.finish();
                }
            });
            // Back in the dialog finishes the activity too.
            presenter.setKeyListener((dialogInterface, i, keyEvent) -> {
                LanguageActivity.this.finish();
                return true;
            });
        }
        if (presenter.isCancelable()) {
            presenter.showLanguageDialog(this);
        }
    }

    /**
     * Makes both system bars transparent and lets the layout extend under them; clearing the
     * light-bar flags selects light bar icons over the content.
     */
    public final void setupWindow() {
        Window window = getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // 延伸显示
        View decorView = getWindow().getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(visibility);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.info(TAG, "onConfigurationChanged");
        initPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses both dialogs so neither outlives the activity window.
        if (presenter != null) {
            presenter.dismissDialogs();
        }
    }
}
