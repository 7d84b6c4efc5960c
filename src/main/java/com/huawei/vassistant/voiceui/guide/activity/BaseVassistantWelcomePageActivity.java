/*
 * Base welcome screen whose content subclasses supply through setContentViewLayout, initView and
 * initData. onCreate finishes at once on the startup page; otherwise it builds the views,
 * registers a screen-off receiver, may start spoken guidance and sends the initial page reports. A
 * configuration change rebuilds the views in place, and a new intent discards the current
 * PrivacyPresenter before initData runs. onStop ends guidance, and onDestroy releases both the
 * presenter's receiver and the screen-off receiver.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.service.media.GuideMediaManager;
import com.huawei.vassistant.voiceui.guide.powerkey.PowerKeyGuideActivity;

public abstract class BaseVassistantWelcomePageActivity extends BaseActivity {
    public static final String TAG = "BaseVassistantWelcomePageActivity";

    public GuideMediaManager guideMediaManager;

    public PrivacyPresenter privacyPresenter;
    public boolean isBackToSetting = false;
    public boolean isRegister = false;

    /**
     * When the screen turns off while the keyguard is locked, VassistantWelcomePageActivity
     * instances are removed through IaActivityManager; a screen-off while unlocked is only logged.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                VaLog.e(TAG, "onReceive intent is null!");
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && KeyguardUtil.isLocked()) {
                IaActivityManager.getInstance().removeActivitiesByClass(VassistantWelcomePageActivity.class);
            } else {
                VaLog.d(TAG, "unhandle action!");
            }
        }
    };

    public boolean isBackToSetting() {
        return isBackToSetting;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d(TAG, "onConfigurationChanged");
        // Layout and views are rebuilt instead of being restored, so initView must work when
        // called again on the same activity.
        setContentViewLayout();
        initView();
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish skips registration and guidance, which is why onDestroy
        // checks isRegister and a null presenter before cleaning up.
        if (PrivacyBaseUtil.isOnStartupPage(this)) {
            finish();
            return;
        }
        setShowWhenLocked(true);
        setContentViewLayout();
        initView();
        registerScreenReceivers();
        // Guidance plays only when the page is not the China page, a guidance file exists and
        // isNeedVoiceGuide agrees; the defaults below return false and true.
        if (!isChinaWelcomePage() && RegionVoiceGuideUtils.hasVoiceGuideFile() && isNeedVoiceGuide()) {
            startVoiceGuidance();
        }
        initReportInfo();
        CommonOperationReport.reportGuidePageShow(2);
    }

    /**
     * 是否为国内欢迎页
     *
     * @return 是否为国内欢迎页
     */
    public boolean isChinaWelcomePage() {
        return false;
    }

    public boolean isNeedVoiceGuide() {
        return true;
    }

    public abstract void setContentViewLayout();

    public abstract void initData(Intent intent);

    public abstract void initView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");
        if (privacyPresenter != null) {
            privacyPresenter.checkToDestroy();
            privacyPresenter = null;
        }
        if (isRegister) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                VaLog.w(TAG, "unregisterReceiver exception");
            }
            isRegister = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        new HwAnimationReflection(this).overrideTransition(2);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.d(TAG, "onNewIntent");
        // The old presenter's receiver is unregistered before initData runs, so a presenter built
        // for the new intent does not leave the previous receiver registered.
        if (privacyPresenter != null) {
            privacyPresenter.checkToDestroy();
            privacyPresenter = null;
        }
        initData(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any PowerKeyGuideActivity each time this page comes to the foreground.
        IaActivityManager.getInstance().removeActivitiesByClass(PowerKeyGuideActivity.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isBackToSetting) {
            isBackToSetting = false;
        }
        // Guidance stops on every stop and is not restarted on return, because only onCreate
        // starts it.
        if (RegionVoiceGuideUtils.hasVoiceGuideFile()) {
            endVoiceGuidance();
        }
    }

    private void initReportInfo() {
        // Sets the page type, resets the Agreement, statement and more fields to "0", and sets
        // activated to "-1" for this showing.
        ReportUtils.reportByType(65985);
        ReportUtils.reportEvent(66537, "page", getPage());
        ReportUtils.reportEvent(66537, "Agreement", "0");
        ReportUtils.reportEvent(66537, "statement", "0");
        ReportUtils.reportEvent(66537, "more", "0");
        ReportUtils.reportEvent(66537, "activated", "-1");
    }

    /**
     * 获取上报的页面类型
     *
     * @return String
     */
    private String getPage() {
        Intent intent = getIntent();
        if (intent == null) {
            VaLog.w(TAG, "intent is null");
            return "1";
        }

        String page = "1";
        int startMode = SecureIntentUtil
                .getIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        // Start mode 6 reports page "6". Any other mode, a missing extra (default 0) or a null
        // intent reports "1".
        if (startMode == 6) {
            page = String.valueOf(6);
        }
        VaLog.i(TAG, "getPage result: " + page);
        return page;
    }

    private void endVoiceGuidance() {
        if (guideMediaManager != null) {
            // Stops the player only if it is playing, then releases it and drops the reference, so
            // a later call does nothing.
            if (guideMediaManager.isPlaying()) {
                guideMediaManager.stop();
            }
            guideMediaManager.release();
            guideMediaManager = null;
        }
    }

    private void startVoiceGuidance() {
        guideMediaManager = GuideMediaManager.create(true, RegionVoiceGuideUtils.getVoiceGuideCount());
        String firstFilePath;
        // Privacy-update users start from "11.mp3"; all other users start from "01.mp3".
        if (BasePrivacyUtil.isPrivacyUpdateUser()) {
            firstFilePath = RegionVoiceGuideUtils.getVoiceGuidePath("11.mp3");
        } else {
            firstFilePath = RegionVoiceGuideUtils.getVoiceGuidePath("01.mp3");
        }
        guideMediaManager.start(firstFilePath);
    }

    /**
     * 注册锁屏退出广播
     */
    private void registerScreenReceivers() {
        // The isRegister guard keeps a second call from registering the same receiver twice.
        if (!isRegister) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(receiver, intentFilter);
            isRegister = true;
        }
    }
}
