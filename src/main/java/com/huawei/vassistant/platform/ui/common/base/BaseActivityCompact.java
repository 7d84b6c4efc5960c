/*
 * AppCompatActivity counterpart of BaseActivity with the same activity registration, window setup,
 * entry and exit reporting, background SDK release and home handling. Only one configuration hook
 * exists: a language hook that takes effect on China builds. The SDK pre-start gate runs in
 * onCreate, onStart and onResume. The gate checks only privacy and record permission, with no
 * startup-page check and no privacy-flag initialisation.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.LanguageUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.BasePresenter;

/**
 * Activity基类
 *
 */
public class BaseActivityCompact extends AppCompatActivity implements BasePresenter {
    private static final String TAG = "BaseActivityCompact";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.info(TAG, "onConfigurationChanged:" + getClass().getSimpleName());
        // Fullscreen flags are reapplied because a configuration change can reset them.
        ActivityUtils.setFullscreenFlag(this);
    }

    /**
     * 判断是否需要适配到特定语言
     *
     * @return boolean
     */
    public boolean isNeedConfigLanguageParticularly() {
        // Returning true has an effect only when VaUtils.isChinaVersion() is also true; see
        // attachBaseContext.
        return false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Both conditions must hold to wrap the base in LanguageUtil.createLocalizedContext. For
        // example, true on a non-China build leaves the context unchanged. This runs before
        // onCreate.
        if (isNeedConfigLanguageParticularly() && VaUtils.isChinaVersion()) {
            super.attachBaseContext(LanguageUtil.createLocalizedContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.info(TAG, "onCreate:" + getClass().getSimpleName());
        sendStartPlatformModulesMsg();
        // Registration here is paired with removeActivity in onDestroy.
        IaActivityManager.getInstance().addActivity(this);
        ActivityUtils.setDisplayCutoutMode(this);
        ActivityUtils.setFullscreenFlag(this);
        ActivityUtils.setWindowInsetsListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.info(TAG, "onStart:" + getClass().getSimpleName());
        sendStartPlatformModulesMsg();
        // Each start reports entry, sets exit type "100" as the default and clears the last exit
        // type.
        CommonOperationReport.reportEnter();
        CommonOperationReport.setExitType("100");
        CommonOperationReport.setLastExitType("");
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.info(TAG, "onResume:" + getClass().getSimpleName());
        // Unlike BaseActivity, the pre-start gate also runs on every resume.
        sendStartPlatformModulesMsg();
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.info(TAG, "onPause:" + getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.info(TAG, "onStop:" + getClass().getSimpleName());
        // The leak fix runs on every stop. The early return keeps the SDK while the float ball is
        // active or the top activity is the HiVoice package.
        String topActivityPackageName = DmVaUtils.getTopActivityPackageName();
        InputMethodUtil.fixInputMethodManagerLeak(getApplicationContext());
        if (VoiceSession.isFloatBallActive() || DmVaUtils.isHiVoice(topActivityPackageName)) {
            VaLog.debug(TAG, "top activity:{}", topActivityPackageName);
            return;
        }
        VaLog.info(TAG, "assistant app goto backgroud, top activity:" + topActivityPackageName);
        // 退到后台，释放语音kit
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
        // Exit type "2" is set after super, so it is also recorded when the home item triggers
        // back.
        CommonOperationReport.setExitType("2");
    }

    @Override
    public void start() {
        // 子类重写此方法实现各自逻辑
    }

    /**
     * 处理点击返回键点击事件
     *
     * @param item item,MenuItem
     * @return return,boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item returns false. The home item maps to onBackPressed, which reports exit type
        // "2".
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

    public final void sendStartPlatformModulesMsg() {
        // Pre-start happens only when privacy is agreed and record permission passes; otherwise
        // the method just logs and returns. It is final, so subclasses cannot change the gate.
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed() || !PermissionUtil
            .checkRecordPermissions(this, "", false, 0)) {
            VaLog.warn(TAG, "[platform init] privacy not agreed, can not init sdk");
            return;
        }
        VaLog.debug(TAG, "[platform init] start sdk");
        AppAdapter.getInstance().preStart();
    }
}
