/*
 * Shows the guide screen for one shot training: it picks a random tip and matching image, speaks
 * the tip, and shows an idle voice ball. Tapping the ball, or speech ending, hides it and starts
 * the floating voice UI. Training finish, removal of the floating view, or the skip stepper each
 * open BootFinishActivity with the extras this screen was started with, then close it. The layout
 * is rebuilt on every configuration change. In landscape or on square screens, three views are
 * positioned after layout from the measured root height.
 */
package com.huawei.vassistant.ui.oneshot;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.widget.VaStepperLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.setting.oneshot.BootFinishActivity;
import com.huawei.voiceball.VoiceAnimatorView;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * OneShot训练的引导页
 *
 */
public class VaOneShotTrainingGuideActivity extends ToolBarBaseActivity implements VaEventListener {
    public VaStepperLayout stepperLayout;
    public View topImageLayout;
    public ImageView topImage;
    /**
     * These launch values are filled by readIntentExtras and forwarded under the same keys by
     * launchBootFinishActivity.
     */
    public boolean finishSetting = false;
    public String triggerWord = null;
    /**
     * Chosen once in onCreate and reused when initView rebuilds the layout after a configuration
     * change.
     */
    public String tipText;
    public int trainingType = 0;
    public int requestType = 1;
    public View voiceViewContainer;
    public VoiceAnimatorView voiceAnimatorView;
    public String driveModeType;
    public String driveModeAddress;
    public int topImageRes;
    public View rootLayout;
    public View containerLayout;
    public View msgLayout;

    /**
     * Maps event types to handlers; it is filled in registerMessageHandlers before the activity
     * joins the bus.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<VaMessage>();

    /**
     * A fast repeat tap is ignored. Otherwise only a click with toLastStep false leaves the
     * screen; a click with toLastStep true does nothing.
     */
    public VaStepperLayout.OnStepperClickListener stepperClickListener = (view, toLastStep) -> {
        if (IaUtils.isQuickRepeatClick()) {
            VaLog.logInfoOrError("VaOneShotTrainingGuideActivity", "stepperClickListener fast click");
            return;
        }
        if (!toLastStep) {
            launchBootFinishActivity();
            finish();
        }
    };

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates the layout for the new configuration, rebinding every view field and
        // reapplying the tip and image chosen in onCreate.
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: extras are read first, handlers are registered before the bus can deliver
        // messages, and the tip and image are chosen before initView and the speech use them.
        readIntentExtras();
        registerMessageHandlers();
        VaMessageBus.register(PhoneUnitName.VOICE_UI, this);
        chooseTipTextAndImage();
        initView();
        playTrainingTts();
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            // With no intent, every field keeps its declared default.
            return;
        }
        driveModeType = SecureIntentUtil.getStringExtraOrDefault(intent, "enter_drivemode_type", "");
        driveModeAddress = SecureIntentUtil.getStringExtraOrDefault(intent, "enter_drivemode_address", "");
        finishSetting = SecureIntentUtil.getBooleanExtra(intent, "finish_setting", false);
        triggerWord = SecureIntentUtil.getStringExtraOrDefault(intent, "trigger_word", "");
        trainingType = SecureIntentUtil.getIntExtra(intent, "training_type", 0);
        // Falls back to the field's current value, 1, when the extra is absent; the other extras
        // fall back to empty strings, false or 0.
        requestType = SecureIntentUtil.getIntExtra(intent, "request_type", requestType);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽物理back
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the speech started by playTrainingTts and unregisters from the bus joined in
        // onCreate.
        AppManager.SDK.stopSpeak();
        VaMessageBus.unregister(PhoneUnitName.VOICE_UI, this);
    }

    @Override
    public void onReceive(VaMessage message) {
        messageConsumer.dispatch(message.getEvent().type(), message);
    }

    public final void registerMessageHandlers() {
        messageConsumer.register(PhoneEvent.ONE_SHOT_TRAINING_FINISH.type(),
                (Consumer<VaMessage>) this::onTrainingFinish);
        messageConsumer.register(FloatUiEvent.REMOVE_FLOAT_VIEW.type(), (Consumer<VaMessage>) this::onRemoveFloatView);
        messageConsumer.register(FloatUiEvent.START_FLOAT_VIEW_COMPLETE.type(),
                (Consumer<VaMessage>) this::onFloatViewStarted);
        messageConsumer.register(VaEvent.ON_TTS_COMPLETE.type(), (Consumer<VaMessage>) this::onTtsComplete);
    }

    public final void initView() {
        // The tablet layout takes precedence over the square one, and the phone layout is the
        // fallback.
        if (IaUtils.isTablet()) {
            setContentView(R.layout.activity_traning_guide_pad);
        } else if (IaUtils.isSquareScreen()) {
            setContentView(R.layout.activity_traning_guide_square);
        } else {
            setContentView(R.layout.activity_traning_guide);
        }
        voiceViewContainer = findViewById(R.id.fl_voice_view);
        // A tap hides the voice ball and starts the floating UI; fast repeat taps are dropped.
        voiceViewContainer.setOnClickListener(view -> {
            if (IaUtils.isQuickRepeatClick()) {
                VaLog.logInfoOrError("VaOneShotTrainingGuideActivity", "flVoiceView fast click");
                return;
            }
            hideVoiceView();
            ModeUtils.startFloatUi(0);
        });
        voiceViewContainer.setContentDescription(getString(R.string.talkback_voiceball_idle_description));
        ((TextView) findViewById(R.id.tv_tip)).setText(tipText);
        rootLayout = findViewById(R.id.ll_root);
        topImage = findViewById(R.id.iv_top_image);
        topImage.setImageResource(topImageRes);
        voiceAnimatorView = findViewById(R.id.voice_view);
        msgLayout = findViewById(R.id.ll_msg);
        topImageLayout = findViewById(R.id.fl_top_image);
        containerLayout = findViewById(R.id.fl_container);
        // These run only after every view field is bound, because they read the fields just looked
        // up.
        updateVoiceViewState();
        setupStepper();
        adjustContainerTopMargin();
        adjustLayoutForScreen();
    }

    public final void adjustContainerTopMargin() {
        if (containerLayout == null) {
            return;
        }

        // Sets the container's top margin to the status bar height only when its params support
        // margins; the params are set back either way.
        int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(this);

        ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = statusBarHeight;
        }
        containerLayout.setLayoutParams(layoutParams);
    }

    public final void adjustTopImageMargin() {
        if (topImageLayout != null) {
            // Runs once after the next layout pass, when measured heights are known. The listener
            // removes itself first, because setting layout params starts another layout that would
            // otherwise call it again.
            topImageLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    topImageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int screenHeight = rootLayout.getMeasuredHeight();
                    int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(AppConfig.getAppContext());
                    int containerHeight = screenHeight - statusBarHeight;
                    // Centres the image within the top quarter of the area below the status bar.
                    // For a 2000 px root, a 100 px status bar and a 200 px image: 1900 / 4 = 475,
                    // then 475 / 2 - 100 = 137 px top margin.
                    int sliceLength = containerHeight / 4;
                    int voiceViewLength = topImageLayout.getHeight();
                    int offset = sliceLength / 2 - voiceViewLength / 2;
                    ViewGroup.LayoutParams layoutParams = topImageLayout.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        marginLayoutParams.topMargin = offset;
                    }
                    topImageLayout.setLayoutParams(layoutParams);
                }
            });
        }
    }

    public final void adjustMsgLayoutMargin() {
        if (msgLayout != null) {
            msgLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    msgLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int screenHeight = rootLayout.getMeasuredHeight();
                    int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(AppConfig.getAppContext());
                    int containerHeight = screenHeight - statusBarHeight;
                    float center = 0.4f;
                    // Aims the message block's centre at 40% of the area below the status bar. For
                    // a 1900 px container and a 400 px block: 760 - 200 = 560 px top margin.
                    int offset = (int) (containerHeight * center - msgLayout.getHeight() / 2);
                    ViewGroup.LayoutParams layoutParams = msgLayout.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        marginLayoutParams.topMargin = offset;
                    }
                    msgLayout.setLayoutParams(layoutParams);
                }
            });
        }
    }

    public final void setupStepper() {
        stepperLayout = findViewById(R.id.step_view);
        // The first stepper text is empty and the second is the skip label; clicks go to
        // stepperClickListener.
        stepperLayout.setTexts("", getString(R.string.one_shot_train_skip));
        stepperLayout.setOnStepperClickListener(stepperClickListener);
    }

    public final void adjustLayoutForScreen() {
        // Only landscape or square screens get the extra positioning; other screens keep the
        // layout as inflated.
        if (IaUtils.isLandscape() || IaUtils.isSquareScreen()) {
            adjustLayoutPositions();
        }
    }

    public final void adjustLayoutPositions() {
        adjustMsgLayoutMargin();
        adjustVoiceViewPosition();
        adjustTopImageMargin();
    }

    public final void adjustVoiceViewPosition() {
        if (voiceViewContainer == null) {
            return;
        }
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                voiceViewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int screenHeight = rootLayout.getMeasuredHeight();
                int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(AppConfig.getAppContext());
                int containerHeight = screenHeight - statusBarHeight;
                int sliceLength = containerHeight / 4;
                int voiceViewLength = voiceViewContainer.getHeight();
                // The bottom margin is a quarter of the container minus half the voice ball
                // height. For a 1900 px container and a 300 px ball: 475 - 150 = 325 px. A result
                // of zero or less leaves the margin unchanged.
                int offset = sliceLength - voiceViewLength / 2;
                if (offset <= 0) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = voiceViewContainer.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.bottomMargin = offset;
                }
                voiceViewContainer.setLayoutParams(layoutParams);
            }
        };
        voiceViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public final int getRandomTextIndex() {
        int num;
        try {
            String[] texts = getResources().getStringArray(R.array.one_shot_train_text);
            // Picks an index uniformly from the tip array; if the SHA1PRNG algorithm is
            // unavailable, the first tip is used.
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            num = sr.nextInt(texts.length);
        } catch (NoSuchAlgorithmException e) {
            num = 0;
        }
        return num;
    }

    public final void chooseTipTextAndImage() {
        int textIndex = getRandomTextIndex();
        String[] tipTexts = getResources().getStringArray(R.array.one_shot_train_text);
        // The bounds check leaves tipText unchanged if the index is out of range.
        if (tipTexts.length > textIndex) {
            tipText = tipTexts[textIndex];
        }
        // Index 0 or 1 selects the bluetooth image, 2 to 4 the voice image, and anything higher
        // the light image; for example, index 3 gives va_one_shot_voice.
        if (textIndex >= 0 && textIndex <= 1) {
            topImageRes = R.drawable.va_one_shot_bluetooth;
        } else if (textIndex <= 4) {
            topImageRes = R.drawable.va_one_shot_voice;
        } else {
            topImageRes = R.drawable.va_one_shot_light;
        }
    }

    public final void playTrainingTts() {
        // The tip is substituted into the TTS string resource by getString. No callback is passed,
        // so this screen reacts to speech ending only through its ON_TTS_COMPLETE handler.
        String text = String.format(Locale.ROOT, getString(R.string.one_shot_train_tts, tipText));
        AppManager.SDK.speakText(text, null);
    }

    public final void updateVoiceViewState() {
        // If the floating window is already added, the ball is hidden; otherwise it is shown in
        // the idle state with the animator view disabled.
        if (BaseFloatWindowManager.getInstance().isFloatViewAdded()) {
            hideVoiceView();
        } else {
            voiceAnimatorView.setEnabled(false);
            voiceAnimatorView.onResume();
            voiceAnimatorView.transferToIdle();
            voiceViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void hideVoiceView() {
        // Pauses the animator before removing the container from layout with GONE.
        voiceAnimatorView.onPause();
        voiceViewContainer.setVisibility(View.GONE);
    }

    public final void launchBootFinishActivity() {
        // Passes on the values read in readIntentExtras under the same keys, so the next screen
        // receives what this one was started with.
        Intent intent = new Intent(this, BootFinishActivity.class);
        intent.putExtra("enter_drivemode_type", driveModeType);
        intent.putExtra("enter_drivemode_address", driveModeAddress);
        intent.putExtra("finish_setting", finishSetting);
        intent.putExtra("trigger_word", triggerWord);
        intent.putExtra("training_type", trainingType);
        intent.putExtra("request_type", requestType);
        startActivity(intent, ActivityOptionsCompat
            .makeCustomAnimation(this, R.anim.va_preference_start, R.anim.va_preference_enter).toBundle());
    }

    // TTS播放完成
    public final void onTtsComplete(VaMessage message) {
        // Speech ending acts as a tap on the visible voice ball, going through the same
        // quick-repeat check and starting the floating UI; if the ball is already hidden, nothing
        // happens.
        if (voiceViewContainer != null && voiceViewContainer.getVisibility() == View.VISIBLE) {
            voiceViewContainer.performClick();
        }
    }

    // 悬浮窗启动完成
    public final void onFloatViewStarted(VaMessage message) {
        VaLog.logInfoOrError("VaOneShotTrainingGuideActivity", "receive START_FLOAT_VIEW_COMPLETE");
        // The floating UI is now showing, so the local voice ball is hidden.
        hideVoiceView();
    }

    // 训练结束，悬浮窗移除
    public final void onTrainingFinish(VaMessage message) {
        VaLog.logInfoOrError("VaOneShotTrainingGuideActivity", "receive ONE_SHOT_TRAINING_FINISH");
        // Removes the floating window before moving on to the finish screen and closing this one.
        BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
        launchBootFinishActivity();
        finish();
    }

    // 悬浮窗移除
    public final void onRemoveFloatView(VaMessage message) {
        VaLog.logInfoOrError("VaOneShotTrainingGuideActivity", "receive REMOVE_FLOAT_VIEW");
        // The same exit as training finish, but without removing the floating window.
        launchBootFinishActivity();
        finish();
    }
}
