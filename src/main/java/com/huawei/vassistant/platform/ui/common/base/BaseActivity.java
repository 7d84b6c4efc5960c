/*
 * Base FragmentActivity shared by the UI screens. Each instance is added to IaActivityManager in
 * onCreate and removed in onDestroy, and gets cutout, fullscreen and insets setup.
 * attachBaseContext can adjust font scale, locale and density through three override hooks that
 * all return false here. onCreate and onStart both try to pre-start the platform SDK behind a
 * privacy and permission gate. onStart records entry and resets exit types, back navigation
 * records exit type "2", and onStop releases the voice kit SDK unless the float ball is active or
 * the top activity is the HiVoice package.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.BigDensityUtil;
import com.huawei.vassistant.platform.ui.common.util.LanguageUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.BasePresenter;

/**
 * Activity基类
 *
 */
public class BaseActivity extends FragmentActivity implements BasePresenter {
    public static final String TAG = "BaseActivity";

    /**
     * 判断是否需要适配到系统设置中的超级字体 待子类实现
     *
     * @return boolean
     */
    public boolean isNeedAdaptSuperFont() {
        // Returning true makes attachBaseContext pass the configuration through
        // SuperFontSizeUtil.limitFontScale.
        return false;
    }

    /**
     * 判断是否需要适配到系统设置中的特定语言,待子类实现
     *
     * @return boolean
     */
    public boolean isNeedConfigLanguageParticularly() {
        // Returning true makes attachBaseContext apply LanguageUtil.applyLocaleConfig to the
        // configuration.
        return false;
    }

    /**
     * 是否忽略设置的densityDpi
     *
     * @return true:忽略设置的densityDpi,false:适配densityDpi尺寸变化
     */
    public boolean ignoreBigDensityScale() {
        // Returning true makes attachBaseContext pass the configuration through
        // BigDensityUtil.capDensity.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.info(TAG, "onCreate:" + getClass().getSimpleName());
        // This is the first of two pre-start attempts; onStart repeats it, and each attempt is
        // gated by sendStartPlatformModulesMsg.
        sendStartPlatformModulesMsg();
        // Registration here is paired with removeActivity in onDestroy.
        IaActivityManager.getInstance().addActivity(this);
        ActivityUtils.setDisplayCutoutMode(this);
        ActivityUtils.setFullscreenFlag(this);
        ActivityUtils.setWindowInsetsListener(this);
        // 子类实现其他工作
    }

    @Override
    public void attachBaseContext(Context context) {
        // attachBaseContext runs before onCreate, so overriding hooks must not depend on state set
        // in onCreate. A copied Configuration is built only when at least one hook returns true.
        // The adjustments run in order font, locale, density, and the result becomes the base
        // context.
        if (isNeedAdaptSuperFont() || isNeedConfigLanguageParticularly()
            || ignoreBigDensityScale()) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            if (isNeedAdaptSuperFont()) {
                SuperFontSizeUtil.limitFontScale(configuration);
            }
            if (isNeedConfigLanguageParticularly()) {
                LanguageUtil.applyLocaleConfig(configuration);
            }
            if (ignoreBigDensityScale()) {
                BigDensityUtil.capDensity(configuration);
            }
            super.attachBaseContext(context.createConfigurationContext(configuration));
        } else {
            super.attachBaseContext(context);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.info(TAG, "onStart:" + getClass().getSimpleName());
        sendStartPlatformModulesMsg();
        // Each start reports entry, sets exit type "100" as the default and clears the last exit
        // type. Later exits such as back ("2") overwrite the default.
        CommonOperationReport.reportEnter();
        CommonOperationReport.setExitType("100");
        CommonOperationReport.setLastExitType("");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.info(TAG, "onConfigurationChanged:" + getClass().getSimpleName());
        // Fullscreen flags are reapplied because a configuration change can reset them.
        ActivityUtils.setFullscreenFlag(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.info(TAG, "onResume:" + getClass().getSimpleName());
        // 子类实现其他工作
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.info(TAG, "onPause:" + getClass().getSimpleName());
        // 子类实现其他工作
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.info(TAG, "onStop:" + getClass().getSimpleName());
        // The top package is read first so the log and the HiVoice check see the same value. The
        // input method leak fix runs on every stop, even when the method returns early.
        String topActivityPackageName = DmVaUtils.getTopActivityPackageName();
        InputMethodUtil.fixInputMethodManagerLeak(getApplicationContext());
        if (VoiceSession.isFloatBallActive() || DmVaUtils.isHiVoice(topActivityPackageName)) {
            VaLog.debug(TAG, "top activity:{}", topActivityPackageName);
            return;
        }
        VaLog.info(TAG, "assistant app goto backgroud, top activity:" + topActivityPackageName);
        // The SDK is released only when the assistant appears to be in the background, with no
        // float ball and no HiVoice activity on top.
        AppAdapter.getInstance().tryReleaseVoiceKitSdk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy:" + getClass().getSimpleName());
        IaActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VaLog.info(TAG, "onBackPressed:" + getClass().getSimpleName());
        // Exit type "2" is set after super, so it is also recorded when the home menu item
        // triggers back.
        CommonOperationReport.setExitType("2");
    }

    @Override
    public void start() {

    }

    private void sendStartPlatformModulesMsg() {
        // If privacy is not agreed, the startup page is showing, or record permission fails,
        // ZiriUtil.initPrivacyAgreeFlag runs and the SDK is not pre-started. Pre-start happens
        // only when all three checks pass.
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed() || PrivacyBaseUtil.isOnStartupPage(this)
            || !PermissionUtil.checkRecordPermissions(this, "", false, 0)) {
            ZiriUtil.initPrivacyAgreeFlag(this);
            VaLog.warn(TAG, "[platform init] privacy not agreed, can not init sdk");
            return;
        }
        VaLog.debug(TAG, "[platform init] start sdk");
        AppAdapter.getInstance().preStart();
    }

    /**
     *
     * 处理点击返回键
     *
     * @param item item
     * @return return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item returns false. The home item is routed to onBackPressed so it behaves and
        // reports like the back key.
        if (item == null) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 语音助手上下文变化了
     */
    public void onVoiceContextChanged() {
        // Empty hook that subclasses override to react to voice context changes.
        return;
    }

    /**
     * 把Fragment添加到Activity
     *
     * @param fragment Fragment
     * @param parent parent
     */
    public void addFragmentToActivity(Fragment fragment, int parent) {
        // commitAllowingStateLoss lets the add succeed even after state is saved, but such an
        // addition can be lost if the activity is later restored. parent is the container view id.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.add(parent, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
