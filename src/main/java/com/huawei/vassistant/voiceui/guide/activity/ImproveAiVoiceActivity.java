/*
 * Shows an opt-in screen for improving AI voice, stores the user's agree or disagree choice, then
 * hands off to the next step of setup. onCreate reads the skip-power-key flag and start model from
 * the launching intent and forces the stored switch off for the current region. It then builds the
 * screen in three steps that must run in order: inflate the layout, bind and size the views, then
 * attach the clickable description and button listeners. A configuration change repeats the same
 * three steps on a fresh layout. Either button leads to handlePrivacyChoice, which saves the
 * choice, closes the screen and starts the float UI or the remaining guide.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.SetClickableHelper;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.PrivacyClickableSpan;

import java.util.ArrayList;

/**
 * Improve AI voice
 *
 */
public class ImproveAiVoiceActivity extends ToolBarBaseActivity {
    private static final String TAG = "ImproveAiVoiceActivity";

    /**
     * Intent extra keys. PrivacyPresenter.goToGuide puts its values under these same literal
     * strings, so renaming either side breaks the hand-off.
     */
    private static final String SKIP_POWER_KEY = "isSkipPowerKey";
    private static final String START_MODEL = "startModel";

    /**
     * These stay false and 0 when the launching intent lacks the matching extra. Both are passed
     * on unchanged to the guide in handlePrivacyChoice.
     */
    public boolean skipPowerKey = false;
    public int startModel;

    public TextView descText;

    public Button agreeButton;

    public Button disagreeButton;

    public ImageView imageView;

    public ScrollView scrollView;

    /**
     * Shared by both buttons and dispatched by view id. Agree stores true, disagree stores false,
     * and any other id is only logged.
     */
    public View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.btn_improve_agree) {
            handlePrivacyChoice(true);
        } else if (id == R.id.btn_improve_disagree) {
            handlePrivacyChoice(false);
        } else {
            VaLog.logWarning(TAG, "click error");
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating replaces every view, so the fields must be rebound and the listeners
        // re-attached. Skipping initView or initClickableDesc would leave the fields pointing at
        // detached views.
        setContentLayout();
        initView();
        initClickableDesc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read only when present, so absent keys keep the field defaults. The switch is
        // then forced off before any button is tapped, so the stored value stays off unless a
        // button changes it.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(SKIP_POWER_KEY)) {
                skipPowerKey = SecureIntentUtil.getBooleanExtra(intent, SKIP_POWER_KEY, false);
            }
            if (intent.hasExtra(START_MODEL)) {
                startModel = SecureIntentUtil.getIntExtra(intent, START_MODEL, 0);
            }
        }
        // Default Improve Ai Voice Switch Close
        PrivacyHelper.setImproveAiVoiceSwitch(PrivacyHelper.getRegion(), false);
        // initView needs the inflated layout, and initClickableDesc needs the fields that initView
        // assigns.
        setContentLayout();
        initView();
        initClickableDesc();
    }

    public final void setContentLayout() {
        // The landscape phone layout is used only on a device that is neither square-screen nor
        // tablet and is in landscape. Every other case, tablets in landscape included, uses the
        // default layout.
        if (!IaUtils.isSquareScreen() && !IaUtils.isTablet() && IaUtils.isLandscape()) {
            VaLog.logIfEnabled(TAG, "initLayoutView phone land");
            setContentView(R.layout.improve_ai_voice_activity_phone_land);
        } else {
            VaLog.logIfEnabled(TAG, "initLayoutView");
            setContentView(R.layout.improve_ai_voice_activity);
        }
    }

    public final void initClickableDesc() {
        // The highlight text is inserted into the description string, and the same text is then
        // found in it and made clickable. The two lists are filled in matching order, one entry
        // each.
        String textHighLight = getString(R.string.click_here);
        String tmp = getResources().getString(R.string.improve_ai_voice_desc, textHighLight);
        descText.setText(tmp);
        ArrayList<String> textHighLights = new ArrayList<>();
        textHighLights.add(textHighLight);
        ArrayList<ClickableSpan> clickableSpans = new ArrayList<>();
        PrivacyClickableSpan improveAiVoiceClickSpan = new PrivacyClickableSpan(this) {
            @Override
            public void onClick(View view) {
                VaLog.logWarning(TAG, " here onClick");
                // Opens the privacy about page using the tapped view's context.
                Intent mainIntent = new Intent(ImproveAiVoiceActivity.this, VassistantPrivacyAboutActivity.class);
                ActivityUtils.startActivitySafely(view.getContext(), mainIntent);
            }
        };
        clickableSpans.add(improveAiVoiceClickSpan);
        SetClickableHelper.setClickableSpans(descText, textHighLights, clickableSpans);
        // Listeners are attached here rather than in initView, so this method must run after
        // initView on every rebuild.
        agreeButton.setOnClickListener(clickListener);
        disagreeButton.setOnClickListener(clickListener);
    }

    public final void initView() {
        descText = findViewById(R.id.tv_improve_desc);
        agreeButton = findViewById(R.id.btn_improve_agree);
        disagreeButton = findViewById(R.id.btn_improve_disagree);
        imageView = findViewById(R.id.img_improve);
        scrollView = findViewById(R.id.improve_scroll);
        // The status bar height is added to the image's top margin as it comes from the freshly
        // inflated layout, so repeated rebuilds do not accumulate it. Tablets in landscape then
        // subtract 72 dp, converted to pixels, from that sum.
        if (imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            VaLog.logIfEnabled(TAG, "StatusBar Height :{}", ScreenSizeUtil.getStatusBarHeight(this));
            layoutParams.topMargin = layoutParams.topMargin + ScreenSizeUtil.getStatusBarHeight(this);
            if (IaUtils.isTablet() && IaUtils.isLandscape()) {
                layoutParams.topMargin = layoutParams.topMargin - IaUtils.dpToPx(this, 72.0f);
            }
            imageView.setLayoutParams(layoutParams);
        }
        // Both adjustments read the column grid and need the scroll view and agree button already
        // bound.
        updateScrollMargin();
        updateAgreeButtonWidth();
    }

    public final void updateScrollMargin() {
        // Horizontal scroll margin from the column grid. With a 60 px column and a 24 px gutter,
        // tablet landscape gives 2*60 + 2*24 = 168. Any other square-screen, tablet or landscape
        // case gives 60 + 24 = 84. A phone in portrait keeps 0, so the content spans the full
        // width.
        HwColumnSystem columnSystem = new HwColumnSystem(this, 0);
        int margin = columnSystem.getGutter();
        float horizontalColumnWidth = columnSystem.getSingleColumnWidth();
        int scrollMargin = 0;
        if (IaUtils.isTablet() && IaUtils.isLandscape()) {
            // Item margin 2
            horizontalColumnWidth = horizontalColumnWidth * 2.0f;
            margin = margin * 2;
            scrollMargin = (int) (horizontalColumnWidth + margin);
        } else if (IaUtils.isSquareScreen() || IaUtils.isTablet() || IaUtils.isLandscape()) {
            // Item margin 1
            scrollMargin = (int) (horizontalColumnWidth + margin);
        }
        // The margins are applied only when the layout params support them; otherwise nothing
        // changes.
        if (scrollView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            VaLog.logIfEnabled(TAG, "improveScroll margin :{}", scrollMargin);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
            marginLayoutParams.leftMargin = scrollMargin;
            marginLayoutParams.rightMargin = scrollMargin;
            scrollView.requestLayout();
        }
    }

    public final void updateAgreeButtonWidth() {
        // Agree button width as a span of columns plus inner gutters. With 60 px columns and 24 px
        // gutters, tablet landscape gives 4*60 + 3*24 = 312. A non-square phone in either
        // orientation gives 3*60 + 2*24 = 228. Square screens and tablets in portrait give 3*60 +
        // 3*24 = 252. The int cast drops any fractional pixel.
        HwColumnSystem columnSystem = new HwColumnSystem(this, 0);
        int margin = columnSystem.getGutter();
        float horizontalColumnWidth = columnSystem.getSingleColumnWidth();
        int width;
        if (IaUtils.isTablet() && IaUtils.isLandscape()) {
            // Item width 4, margin 3
            width = (int) (horizontalColumnWidth * 4.0f + margin * 3);
        } else if (!IaUtils.isSquareScreen() && !IaUtils.isTablet()) {
            // Item width 3, margin 2
            width = (int) (horizontalColumnWidth * 3.0f + margin * 2);
        } else {
            // Item width 3, margin 3
            width = (int) (horizontalColumnWidth * 3.0f + margin * 3);
        }
        VaLog.logIfEnabled(TAG, "agreeImprove width :{}", width);
        // Only the agree button is resized; the disagree button keeps its layout width.
        agreeButton.setWidth(width);
    }

    public final void handlePrivacyChoice(boolean isImproveAiVoice) {
        // The choice is stored first, and finish is requested before the next screen starts. If
        // the guide has already finished, the float UI starts with 0. Otherwise the power-key and
        // one-shot guide continues with the extras read in onCreate, the same branch
        // PrivacyPresenter.goToGuide takes.
        VaLog.logIfEnabled(TAG, "Improve Ai Voice : {}", isImproveAiVoice);
        // Improve Ai Voice
        PrivacyUtil.setImproveAiVoiceEnabled(isImproveAiVoice, false, PrivacyHelper.getRegion());
        finish();
        if (BasePrivacyUtil.hasGuideFinished()) {
            ModeUtils.startFloatUiByPrivacy(0);
        } else {
            ModeUtils.startPowerKeyAndOneShotGuide(skipPowerKey, startModel);
        }
    }
}
