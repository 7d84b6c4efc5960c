/*
 * Shows a full-screen guide for waking the assistant with the power key, with a looping guide
 * video, a spoken audio guide and a "next" button. onCreate first runs the privacy and
 * recording-permission gate and finishes at once if it fails. Otherwise it themes the window,
 * builds the video manager and inflates the layout through initView, which binds the video surface
 * and wires the button. onPause stops the audio and video, and onResume shows the button and
 * restarts the video. A configuration change only re-inflates the layout. Tapping next sets the
 * power key press type and opens the one-shot setting screen.
 */
package com.huawei.vassistant.voiceui.guide.powerkey;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.service.media.GuideMediaManager;
import com.huawei.vassistant.service.media.GuideVideoManager;
import com.huawei.vassistant.voiceui.R;

import java.util.Locale;

/**
 * class to show Power key guide
 */
public class PowerKeyGuideActivity extends SettingBaseActivity {
    public static final String TAG = "PowerKeyGuideActivity";
    /**
     * Read from the launch intent, defaulting to 0. It feeds the privacy gate and is passed on to
     * startOneShotSetting when next is tapped.
     */
    public int serviceStartMode;
    public GuideMediaManager mediaManager;
    public GuideVideoManager videoManager;
    public TextView nextView;
    public TextView contentView;
    public TextView hintView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // re-load layout
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        // The mode must be read before the privacy check, because the check takes it as an
        // argument.
        serviceStartMode = SecureIntentUtil.getIntExtra(
            getIntent(), "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        //检查是否同意协议，检查录音权限
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, serviceStartMode, null)) {
            VaLog.w(TAG, "isPassPrivacyAndPermissions finish");
            finish(); // 直接结束界面
            return;
        }

        // The theme is resolved by name at runtime. getIdentifier returns 0 when no such style
        // exists, so the theme is applied only where it is present.
        int themeId = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (themeId != 0) {
            super.setTheme(themeId);
        }
        Window window = getWindow();
        // 请将状态栏的颜色换成透明色
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The video manager must exist before initView, which binds its TextureView. Its source is
        // given as a method reference to getGuideVideoUri rather than as a fixed Uri.
        videoManager = new GuideVideoManager(RegionVoiceGuideUtils.getVoiceGuideCount());
        videoManager.setMediaSource(PowerKeyGuideActivity.this::getGuideVideoUri);
        initView();
        startVoiceGuidance();
        CommonOperationReport.reportGuidePageShow(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d(TAG, "onPause");
        // Audio is stopped and released on every pause. onResume restarts only the video, so the
        // spoken guide is not replayed after returning.
        endVoiceGuidance();
        videoManager.stop();
    }
    @Override
    public void onResume() {
        super.onResume();
        showNextView();
        videoManager.start();
    }

    public final void startVoiceGuidance() {
        // Each call creates a new GuideMediaManager and plays the region-specific "02.mp3" guide
        // clip.
        mediaManager = GuideMediaManager.create(true, RegionVoiceGuideUtils.getVoiceGuideCount());
        mediaManager.start(RegionVoiceGuideUtils.getVoiceGuidePath("02.mp3"));
    }

    public final void endVoiceGuidance() {
        // stop is called only while the clip is playing, but release is called whenever a manager
        // exists.
        if (mediaManager != null) {
            if (mediaManager.isPlaying()) {
                mediaManager.stop();
            }
            mediaManager.release();
        }
    }

    public final Uri getGuideVideoUri() {
        int videoSrcId;
        boolean isDarkTheme = IaUtils.isDarkThemeEnabled(this);
        if (isDarkTheme) {
            videoSrcId = IaUtils.isTablet() ? R.raw.pad_dark : R.raw.phone_dark;
        } else {
            videoSrcId = IaUtils.isTablet() ? R.raw.pad_light : R.raw.phone_light;
        }
        return Uri.parse("android.resource://" + getPackageName() + "/" + videoSrcId);
    }

    public final void showNextView() {
        VaLog.d(TAG, "refreshPowerKeySwitchState");
        // Returns without doing anything when the button has not been looked up yet.
        if (nextView == null) {
            return;
        }
        nextView.setVisibility(View.VISIBLE);
    }

    /**
     * The order here matters. setContentView must run before the findViewById calls, and nextView
     * must be assigned before showNextView, adjustTextWidth and setNextClickListener use it.
     */
    public final void initView() {
        VaLog.d(TAG, "initView");
        if (VaUtils.isPhoneLandscape()) {
            setContentView(R.layout.va_power_key_guide_page_land);
        } else {
            setContentView(R.layout.va_power_key_guide_page);
        }

        TextureView textureView = findViewById(R.id.power_key_video);
        videoManager.bindTextureView(textureView);
        nextView = findViewById(R.id.tv_next);
        contentView = findViewById(R.id.tv_content);
        hintView = findViewById(R.id.tv_hint_tips);
        // Locale.ROOT keeps the inserted number 3 in ASCII digits whatever the user's locale is.
        hintView.setText(
                String.format(
                        Locale.ROOT,
                        getResources().getString(R.string.power_key_guide_guide_page_tip),
                        3));
        ActivityUtils.applyRingDeviceFitToView(nextView);
        showNextView();
        adjustTextWidth();
        setNextClickListener();
    }

    public final void setNextClickListener() {
        // The listener is only attached to nextView. startOneShotSetting runs after either branch,
        // so only the power key setup and the reports depend on the id matching tv_next.
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    VaLog.e(TAG, "view is null");
                    return;
                }
                if (view.getId() == R.id.tv_next) {
                    // 启动至唤醒设置二次引导页
                    VaLog.d(TAG, "enable");
                    PowerKeyUtils.setKeypressTypePower();
                    CommonOperationReport.reportGuidePageAction(1, 1, 3, false);
                    OtherOperationReport.reportTypeStateEvent("1", "2", "2");
                } else {
                    VaLog.d(TAG, "viewId not any click");
                }
                ModeUtils.startOneShotSetting(serviceStartMode, true);
            }
        });
    }

    public final void adjustTextWidth() {
        // Applies only in portrait, when both text views exist. Both get the same suggested width,
        // and only if their layout params are RelativeLayout.LayoutParams; otherwise the layout's
        // own width is kept.
        if (contentView == null || hintView == null) {
            return;
        }
        if (IaUtils.isLandscape()) {
            return;
        }
        int textWidth = ScreenSizeUtil.getSuggestWidth(0, this);
        VaLog.d(TAG, "textWidth: {}", textWidth);
        if (contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.width = textWidth;
            contentView.setLayoutParams(layoutParams);
        }
        if (hintView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) hintView.getLayoutParams();
            layoutParams.width = textWidth;
            hintView.setLayoutParams(layoutParams);
        }
    }
}
