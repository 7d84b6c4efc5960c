/*
 * Shows a settings page with a single switch that turns the power-key trigger on or off, above a
 * guide video. onCreate builds the GuideVideoManager before initView, because initView binds the
 * video's texture view to it. onResume starts the video and re-reads the switch state, and onPause
 * stops and releases the video. The switch state comes from PowerKeyUtils.getKeypressType and is
 * written through secureKv. A message-bus listener, registered in onCreate and removed in
 * onDestroy, re-syncs the switch when UPDATE_VOICE_SET_UI arrives, and a configuration change
 * rebuilds the whole view through initView.
 */
package com.huawei.vassistant.voiceui.guide.powerkey;

import android.content.ContentResolver;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.service.media.GuideVideoManager;
import com.huawei.vassistant.voiceui.R;

/**
 * power key setting page
 *
 */
public class PowerKeySettingActivity extends SettingBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "PowerKeySettingActivity";

    public TextureView videoView;
    public GuideVideoManager guideVideoManager;
    public TextView tipView;
    public TextView powerKeyView;
    public Switch powerKeySwitch;

    /**
     * Handles only UPDATE_VOICE_SET_UI and ignores every other event. If the stored state differs
     * from the switch, setChecked fires onCheckedChanged, which writes the same value back through
     * setPowerKeyEnabled and reports it again.
     */
    public VaEventListener messageListener = vaMessage -> {
        if (vaMessage.getEvent() == PhoneEvent.UPDATE_VOICE_SET_UI) {
            VaLog.debug(TAG, "UPDATE_VOICE_SET_UI");
            if (powerKeySwitch != null) {
                powerKeySwitch.setChecked(isPowerKeyEnabled());
            }
        }
    };

    @Override
    public int getTitleId() {
        return R.string.power_key_config_title;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stop and release in onPause, so the video runs only while the page is in the
        // foreground.
        guideVideoManager.start();
        // Re-reads the state because it may have changed while the page was paused. A changed
        // value also passes through onCheckedChanged and is written back.
        powerKeySwitch.setChecked(isPowerKeyEnabled());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id check limits storage writes to the power-key switch, even if this listener is
        // attached to other buttons.
        if (buttonView.getId() == R.id.power_key_setting_switch) {
            setPowerKeyEnabled(isChecked);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        guideVideoManager.stop();
        // Release follows stop. onResume then calls start on the same manager instance.
        guideVideoManager.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so that the bus no longer holds this listener
        // after the activity is gone.
        VaMessageBus.unregister(PhoneUnitName.VOICE_UI, messageListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which calls bindTextureView on this manager. The media source
        // is a method reference, so the URI is worked out by getGuideVideoUri whenever the manager
        // calls it.
        guideVideoManager = new GuideVideoManager(RegionVoiceGuideUtils.getVoiceGuideCount());
        guideVideoManager.setMediaSource(this::getGuideVideoUri);
        initView();
        VaMessageBus.register(PhoneUnitName.VOICE_UI, messageListener);
    }

    public final void refreshTitle() {
        Uri uri = null;
        try {
            // If getReferrer throws ClassCastException, uri stays null and the default
            // voice-setting title is used.
            uri = getReferrer();
        } catch (ClassCastException e) {
            VaLog.error(TAG, "setTitle ClassCastException");
        }
        boolean flag = false; //通过flag来标志当前显示的标题
        if (uri != null) {
            VaLog.debug(TAG, "uri = {}", uri);
            // The flag is true only when the referrer string contains the hard-coded android-app
            // prefix. That picks the power-key title; any other referrer, or none, gives the
            // voice-setting title.
            flag = uri.toString().contains("android-app://com.huawei.vassistant");
        }
        if (flag) {
            setTitle(R.string.hivoice_wakeup_title_power);
        } else {
            setTitle(R.string.voice_setting_title);
        }
    }

    public final void initView() {
        VaLog.debug(TAG, "initView：isSquareScreen = " + IaUtils.isSquareScreen() + "isLandscape = "
                + IaUtils.isLandscape());
        // initView also runs on every configuration change, so it re-inflates the layout and
        // reassigns every view field.
        if (VaUtils.isPhoneLandscape()) {
            setContentView(R.layout.power_key_setting_page_land);
        } else {
            setContentView(R.layout.power_key_setting_page);
        }
        refreshTitle();
        tipView = findViewById(R.id.tv_tip);
        powerKeyView = findViewById(R.id.tv_power_key);
        // Fills the explanation string's two format arguments with the integers 1 and 3.
        tipView.setText(getString(R.string.hivoice_wakeup_pref_explain_hivoice_china,
                Integer.parseInt("1"),
                3));
        powerKeyView.setText(R.string.hivoice_wakeup_title_power);

        powerKeySwitch = findViewById(R.id.power_key_setting_switch);
        // The checked state is set before the listener is attached, so showing the initial value
        // does not write to storage or send a report.
        powerKeySwitch.setChecked(isPowerKeyEnabled());
        powerKeySwitch.setOnCheckedChangeListener(this);
        videoView = findViewById(R.id.vv_power_key_setting);
        // Rebinds the video to the newly inflated texture view, which matters after a rotation
        // replaces the old one.
        guideVideoManager.bindTextureView(videoView);
        SuperFontSizeUtil.applySuperFontVerticalMargins(powerKeyView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the page with the layout for the new orientation and re-reads the switch state.
        initView();
    }

    public final boolean isPowerKeyEnabled() {
        String state = PowerKeyUtils.getKeypressType();
        VaLog.debug(TAG, "state = {}", state);
        // Any stored value except "none" counts as enabled, including null, since
        // "none".equals(null) is false.
        return !"none".equals(state);
    }

    public final void setPowerKeyEnabled(boolean value) {
        VaLog.debug(TAG, "onPreferenceClickContinueDialogSwitch onPreferenceClick-value : {}", value);
        // Enabling stores "power" and disabling stores "none", the one value isPowerKeyEnabled
        // treats as off. The two reports differ only in their last argument, "2" for on and "1"
        // for off.
        if (value) {
            AppManager.BaseStorage.secureKv.set("invoke_hivoice_keypress_type", "power");
            powerKeySwitch.setChecked(true);
            OtherOperationReport.reportTypeStateEvent("2", "2", "2");
        } else {
            AppManager.BaseStorage.secureKv.set("invoke_hivoice_keypress_type", "none");
            OtherOperationReport.reportTypeStateEvent("2", "2", "1");
            powerKeySwitch.setChecked(false);
        }
    }

    public final Uri getGuideVideoUri() {
        int videoResId;
        if (IaUtils.isDarkThemeEnabled(this)) {
            if (IaUtils.isTablet()) {
                videoResId = R.raw.pad_dark;
            } else {
                videoResId = R.raw.phone_dark;
            }
        } else {
            if (IaUtils.isTablet()) {
                videoResId = R.raw.pad_light;
            } else {
                videoResId = R.raw.phone_light;
            }
        }
        return Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + getPackageName()
                        + "/" + videoResId);
    }
}
