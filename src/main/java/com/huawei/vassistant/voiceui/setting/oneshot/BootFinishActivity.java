/*
 * Shows a completion screen with a tip line, example rows each paired with a Lottie animation,
 * spoken guidance audio and a finish button that routes the user onward. onCreate reads intent
 * extras into fields and passes a privacy and permission check; then initLayout inflates a square,
 * tablet or phone layout, and initView binds views, fills texts, sets animation files and applies
 * column-grid margins. The animations play one after another: each completion posts a message to
 * messageHandler, which starts the next view unless onPause has cleared animationEnabled. The
 * finish button may start drive mode, then picks the next screen from the start mode and from
 * flags held in MemoryCache. Leaving the foreground pauses the animations, releases the audio and
 * finishes the activity.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.service.media.GuideMediaManager;
import com.huawei.vassistant.voiceui.R;

public class BootFinishActivity extends ToolBarBaseActivity {

    private static final String TAG = "BootFinishActivity";

    /**
     * MemoryCache key whose non-empty string value launchNextStep treats as a pending deep link,
     * used once and then removed.
     */
    private static final String DEEP_LINK_KEY = "pendingDeeplink";

    /**
     * MemoryCache key that launchNextStep checks only for presence; its value is never read here.
     */
    private static final String IS_FROM_TIP_DIRECTIVE = "tipDirective";

    private static final String SUPPORT_TYPE = "support_type";

    private static final String REQUEST_TYPE = "request_type";

    /**
     * Values of supportType: only 1 switches the tip and the guide audio to the power-key
     * variants, and any other value takes the normal path.
     */
    private static final int SUPPORT_NONE_TYPE = 0;
    private static final int SUPPORT_POWER_KEY_TYPE = 1;
    /**
     * Secure key-value entry set to 1 when training type 2 ends with a non-empty drive-mode type
     * extra.
     */
    private static final String OPEN_SOUNDTRIGGER_KEY = "hw_soundtrigger_enabled";
    /**
     * Stays 0 unless the intent carries the support_type extra.
     */
    public int supportType = SUPPORT_NONE_TYPE;
    /**
     * Re-read from the intent in onCreate with default 1; the value 2 skips the spoken guidance.
     */
    public int requestType = 1;

    /**
     * Gate read by messageHandler before starting the next animation: onPause clears it so a
     * completion message that arrives later does nothing, and onResume sets it again.
     */
    public boolean animationEnabled = true;

    /**
     * Message codes that name which animation plays next; the same code maps to different views in
     * the two layouts, see messageHandler.
     */
    private static final int MESSAGE_ONE = 1;
    private static final int MESSAGE_TWO = 2;
    private static final int MESSAGE_THREE = 3;
    private static final int MESSAGE_FOUR = 4;

    /**
     * From the finish_setting extra, default true; selects the completion tip over the
     * trigger-word tip, and guide file 07_1 over 07_2.
     */
    public boolean finishSetting;
    /**
     * Start mode extra, default 0; passed to the privacy check in onCreate and matched against 17,
     * 18 and 19 in launchNextStep.
     */
    public int serviceStartMode;
    public TextView tipsView;


    /**
     * Evaluated once, at construction, from PhoneUtil.isDataOnlyDevice(); when true, the screen
     * uses three rows and the animation views are reused under the alt names.
     */
    public boolean isAltLayout = PhoneUtil.isDataOnlyDevice();

    /**
     * Row texts filled by setFinishTexts; in the alt layout each row is relabeled so its text
     * matches the file its animation view now plays.
     */
    public TextView call1Text;
    public TextView call2Text;
    public TextView music1Text;
    public TextView music2Text;
    public TextView wechat1Text;
    public TextView wechat2Text;
    public TextView weather1Text;
    public TextView weather2Text;
    /**
     * Null until showAnimationViews binds them; the lifecycle methods null-check them before use.
     */
    public LottieAnimationView callAnimation = null;
    public LottieAnimationView musicAnimation = null;
    public LottieAnimationView wechatAnimation = null;
    public LottieAnimationView weatherAnimation = null;
    /**
     * Aliases set only in the alt layout: X is the call view playing the music file, Y the music
     * view playing the wechat file, Z the wechat view playing the weather file.
     */
    public LottieAnimationView altAnimationX = null;
    public LottieAnimationView altAnimationY = null;
    public LottieAnimationView altAnimationZ = null;
    /**
     * Created by startVoiceGuidance, then stopped, released and cleared by endVoiceGuidance; stays
     * null when requestType 2 skipped the guidance.
     */
    public GuideMediaManager voiceGuideManager;

    // 训练类型
    public int trainingType;
    /**
     * Wired to clickListener at the end of initView; the listener also checks the view id.
     */
    public HwButton finishButton;

    /**
     * Window status bar color captured in onCreate after setWindowAttributes and before any
     * layout, so initLayout can restore it whenever it does not recolor the bar itself.
     */
    public int statusBarColor;

    /**
     * Bound to the main looper, so each completion message starts the next animation on the UI
     * thread. With four rows the chain is call, wechatAnimation, music, weather and back to call
     * (messages 1, 2, 3, 4). In the alt layout it is X, Z, Y and back to X (messages 3, 1, 2).
     * Codes outside 1 to 4 are ignored.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int count = msg.what;
            VaLog.logIfEnabled(TAG, "msg.what:{}", count);
            // Checked before any dispatch, so the chain stops while paused; onResume restarts it
            // from the first view.
            if (!animationEnabled) {
                VaLog.logIfEnabled(TAG, "isPlayAnimation is false");
                return;
            }
            switch (count) {
                case MESSAGE_ONE:
                    if (isAltLayout) {
                        altAnimationY.playAnimation();
                        return;
                    }
                    wechatAnimation.playAnimation();
                    return;
                case MESSAGE_TWO:
                    if (isAltLayout) {
                        altAnimationX.playAnimation();
                        return;
                    }
                    if (musicAnimation != null) {
                        musicAnimation.playAnimation();
                        return;
                    }
                    return;
                case MESSAGE_THREE:
                    if (isAltLayout) {
                        if (altAnimationZ != null) {
                            altAnimationZ.playAnimation();
                        }
                        return;
                    }
                    if (weatherAnimation != null) {
                        weatherAnimation.playAnimation();
                        return;
                    }
                    return;
                // Only the weather view in the four-row layout posts this code, so this case has
                // no alt branch.
                case MESSAGE_FOUR:
                    if (callAnimation != null) {
                        callAnimation.playAnimation();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Called from initView after tipsView is bound, since every branch writes to it. The power-key
     * type gets the power-key tip, with the landscape variant only on a landscape phone that is
     * neither tablet nor square; any other type goes through setTips. It also sets finishSetting,
     * which startVoiceGuidance reads later in onCreate.
     */
    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Defaults to true when the extra is absent.
        finishSetting = SecureIntentUtil.getBooleanExtra(intent, "finish_setting", true);
        String triggerWord = SecureIntentUtil.getStringExtra(intent, "trigger_word");
        if (supportType == SUPPORT_POWER_KEY_TYPE) {
            if (IaUtils.isTablet() || IaUtils.isSquareScreen() || !IaUtils.isLandscape()) {
                showPowerKeyTip();
            } else {
                showPowerKeyLandTip();
            }
        } else {
            setTips(triggerWord);
        }
    }

    /**
     * Runs again on every configuration change, after initLayout has inflated a new tree, so every
     * view field is looked up again instead of kept. Tips and texts are filled before the
     * animations are bound, and margins are applied last, before the click listener is set.
     */
    public final void initView() {
        tipsView = findViewById(R.id.tv_tips);
        finishButton = findViewById(R.id.bt_finish_va);
        call1Text = findViewById(R.id.tv_call1);
        call2Text = findViewById(R.id.tv_call2);
        music1Text = findViewById(R.id.tv_music1);
        music2Text = findViewById(R.id.tv_music2);
        wechat1Text = findViewById(R.id.tv_wechat1);
        wechat2Text = findViewById(R.id.tv_wechat2);
        weather1Text = findViewById(R.id.tv_weather1);
        weather2Text = findViewById(R.id.tv_weather2);
        parseIntent();
        setFinishTexts();
        showAnimationViews();
        // Tablet and square screens get column-grid margins; every other device, including a
        // landscape phone, takes the phone path.
        if (IaUtils.isTablet()) {
            setTabletLayoutParams();
        } else if (IaUtils.isSquareScreen()) {
            setSquareLayoutParams();
        } else {
            applyPhoneLayoutParams();
        }
        finishButton.setOnClickListener(clickListener);
    }

    /**
     * Reads gutter, column width and outer margin from a column grid built for this activity, then
     * picks one of four margin layouts by orientation and split mode. Landscape without split
     * passes a doubled gutter and a double column width, so the inset spans two columns: with
     * gutter 24, column 60.5 and margin 24, the scroll view gets (int)(48 + 121 + 24) = 193 on
     * each side.
     */
    public final void setTabletLayoutParams() {
        HwColumnSystem columnSystem = new HwColumnSystem(this, 0);
        int gutter = columnSystem.getGutter();
        float singleColumnWidth = columnSystem.getSingleColumnWidth();
        int margin = columnSystem.getMargin();
        if (IaUtils.isLandscape()) {
            if (VaUtils.isSplitMode(this)) {
                // Split landscape insets by one column instead: (int)(24 + 60.5 + 24) = 108 with
                // the numbers above.
                setTabletMargins(gutter, singleColumnWidth, margin, singleColumnWidth * 2.0f, gutter * 2);
            } else {
                setPadMargins(gutter * 2, 2.0f * singleColumnWidth, margin, singleColumnWidth * 4.0f);
            }
        } else if (VaUtils.isSplitMode(this)) {
            setSplitColumnMargins(gutter, singleColumnWidth, margin);
        } else {
            setColumnMargins(gutter, singleColumnWidth, margin);
        }
    }

    /**
     * The column width is truncated to int once, before the sums, whereas the tablet helpers add
     * floats and cast the total. Training type 1 gets a 40dp top padding on the root, and any
     * other type 32dp.
     */
    public final void setSquareLayoutParams() {
        VaLog.logIfEnabled(TAG, "setSquareLayoutParams");
        HwColumnSystem columnSystem = new HwColumnSystem(this, 0);
        int singleColumnWidth = (int) columnSystem.getSingleColumnWidth();
        int margin = columnSystem.getMargin();
        int gutter = columnSystem.getGutter();
        VaLog.logIfEnabled(TAG, "setSquareLayoutParams:mTrainingType = {}", trainingType);
        if (trainingType == 1) {
            int dimensionPixelSizeTop = getResources().getDimensionPixelSize(R.dimen.cs_40_dp);
            findViewById(R.id.rl_boot_finish).setPadding(0, dimensionPixelSizeTop, 0, 0);
        } else {
            int dimensionPixelSizeTop = getResources().getDimensionPixelSize(R.dimen.cs_32_dp);
            findViewById(R.id.rl_boot_finish).setPadding(0, dimensionPixelSizeTop, 0, 0);
        }
        // In split mode the scroll view keeps only the grid margin, and each row gets the 80dp
        // dimension as its left margin and the grid margin on the right. Otherwise the rows are
        // inset by one column plus gutter, and the scroll view also by the margin.
        if (VaUtils.isSplitMode(this)) {
            int topDp80 = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_80dp);
            setViewMargins(findViewById(R.id.sv_boot_finish), margin, 0, margin, 0);
            setViewMargins(findViewById(R.id.ll_call), topDp80, 0, margin, 0);
            setViewMargins(findViewById(R.id.ll_music), topDp80, 0, margin, 0);
            setViewMargins(findViewById(R.id.ll_wechat), topDp80, 0, margin, 0);
            setViewMargins(findViewById(R.id.ll_weather), topDp80, 0, margin, 0);
        } else {
            setViewMargins(findViewById(R.id.sv_boot_finish), singleColumnWidth + gutter + margin,
                    0, singleColumnWidth + gutter + margin, 0);
            setViewMargins(findViewById(R.id.ll_call), singleColumnWidth + gutter, 0, singleColumnWidth + gutter, 0);
            setViewMargins(findViewById(R.id.ll_music), singleColumnWidth + gutter, 0,
                    singleColumnWidth + gutter, 0);
            setViewMargins(findViewById(R.id.ll_wechat), singleColumnWidth + gutter, 0,
                    singleColumnWidth + gutter, 0);
            setViewMargins(findViewById(R.id.ll_weather), singleColumnWidth + gutter, 0,
                    singleColumnWidth + gutter, 0);
        }
    }

    /**
     * The scroll view is inset by gutter + column + margin with an 80dp top. The rows are inset by
     * gutter + column, the call row with a 32dp top and the others with 16dp. Each float sum is
     * cast per side, so its fraction is dropped.
     */
    public final void setTabletMargins(int gutter, float singleColumnWidth, int margin, float doubleColumnWidth,
            int doubleGutter) {
        setViewMargins(findViewById(R.id.sv_boot_finish),
                (int) (gutter + singleColumnWidth + margin), getResources().
                getDimensionPixelSize(R.dimen.finish_marginTop_size_80dp),
                (int) (gutter + singleColumnWidth + margin), 0);
        setViewMargins(findViewById(R.id.ll_call), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_32dp),
                (int) (gutter + singleColumnWidth), 0);
        setViewMargins(findViewById(R.id.ll_music), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp),
                (int) (gutter + singleColumnWidth), 0);
        setViewMargins(findViewById(R.id.ll_wechat), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp),
                (int) (gutter + singleColumnWidth), 0);
        setViewMargins(findViewById(R.id.ll_weather), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp),
                (int) (gutter + singleColumnWidth), 0);
    }

    /**
     * Portrait split mode ignores gutter and column width: the scroll view keeps the grid margin
     * with an 80dp top, and the rows get a fixed 52dp left margin, with the continuity card margin
     * above every row except the call row.
     */
    public final void setSplitColumnMargins(int gutter, float singleColumnWidth, int margin) {
        int topMargin = (int) getResources().
                getDimensionPixelSize(R.dimen.finish_marginTop_size_80dp);
        int leftMargin = (int) (getResources().getDimensionPixelSize(R.dimen.finish_marginLeft_size_52dp));
        int viewMarginTop = getResources().getDimensionPixelSize(R.dimen.continutiy_card_margin);

        setViewMargins(findViewById(R.id.sv_boot_finish), margin, topMargin, margin, 0);
        setViewMargins(findViewById(R.id.ll_call), leftMargin, 0, 0, 0);
        setViewMargins(findViewById(R.id.ll_music), leftMargin, viewMarginTop, 0, 0);
        setViewMargins(findViewById(R.id.ll_wechat), leftMargin, viewMarginTop, 0, 0);
        setViewMargins(findViewById(R.id.ll_weather), leftMargin, viewMarginTop, 0, 0);
    }

    /**
     * Portrait tablet without split. Training type 2 sets a 60dp top padding on the root, and
     * other types keep the layout's padding. The scroll view gets a 36dp top and the same
     * one-column inset as setTabletMargins.
     */
    public final void setColumnMargins(int gutter, float singleColumnWidth, int margin) {
        int topDp36 = getResources().getDimensionPixelSize(R.dimen.cs_36_dp);
        if (trainingType == 2) {
            int top = getResources().getDimensionPixelSize(R.dimen.cs_60_dp);
            findViewById(R.id.rl_boot_finish).setPadding(0, top, 0, 0);
        }
        setViewMargins(findViewById(R.id.sv_boot_finish), (int) (margin + singleColumnWidth + gutter), topDp36,
                (int) (margin + singleColumnWidth + gutter), 0);
        setViewMargins(findViewById(R.id.ll_call), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_32dp),
                (int) (gutter + singleColumnWidth), 0);
        setViewMargins(findViewById(R.id.ll_music), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp),
                (int) (gutter + singleColumnWidth), 0);
        setViewMargins(findViewById(R.id.ll_wechat), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp),
                (int) (gutter + singleColumnWidth), 0);
        setViewMargins(findViewById(R.id.ll_weather), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp),
                (int) (gutter + singleColumnWidth), 0);
    }

    /**
     * Does nothing for a null view or for params that carry no margins, so an id missing from the
     * current layout is skipped. The params object is changed in place, which is why requestLayout
     * follows; without it, the new margins would wait for some other layout pass.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.setMargins(left, top, right, bottom);
                view.requestLayout();
            }
        }
    }

    /**
     * Treats the update whose animated fraction is exactly 1.0 as the end: the view is paused so
     * it rests on its last frame, and the given code is posted to messageHandler, which starts the
     * next view in the chain.
     */
    public final void bindAnimationCompletion(LottieAnimationView animationView, int messageWhat) {
        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() == 1.0f) {
                    animationView.pauseAnimation();
                    if (messageHandler != null) {
                        Message message = Message.obtain(messageHandler, messageWhat);
                        messageHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Binds the four views, attaches the accent-color listener to each and sets their files. In
     * the alt layout the first three views are given other files after setAnimationFiles, and the
     * later setAnimation call wins; the weather view gets no completion binding there.
     */
    public final void showAnimationViews() {
        VaLog.logIfEnabled(TAG, "showAnimationView");
        callAnimation = findViewById(R.id.animation_call_view);
        callAnimation.addLottieOnCompositionLoadedListener(new CompositionColorListener(callAnimation));
        musicAnimation = findViewById(R.id.animation_music_view);
        musicAnimation.addLottieOnCompositionLoadedListener(new CompositionColorListener(musicAnimation));
        wechatAnimation = findViewById(R.id.animation_wechat_view);
        wechatAnimation.addLottieOnCompositionLoadedListener(new CompositionColorListener(wechatAnimation));
        weatherAnimation = findViewById(R.id.animation_weather_view);
        weatherAnimation.addLottieOnCompositionLoadedListener(new CompositionColorListener(weatherAnimation));
        // 设置动效文件
        setAnimationFiles();
        if (isAltLayout) {
            altAnimationX = callAnimation;
            altAnimationX.setAnimation("finish/music.json");
            altAnimationY = musicAnimation;
            altAnimationY.setAnimation("finish/wechat.json");
            altAnimationZ = wechatAnimation;
            altAnimationZ.setAnimation("finish/weather.json");
            // Dark files replace the light ones set just above; mirrored files exist only for the
            // call file, which the alt layout does not play.
            if (IaUtils.isDarkThemeEnabled(this)) {
                altAnimationX.setAnimation("finish/music_dark.json");
                altAnimationY.setAnimation("finish/wechat_dark.json");
                altAnimationZ.setAnimation("finish/weather_dark.json");
            }
            // Each binding names the message that starts the next view in the chain described at
            // messageHandler.
            bindAnimationCompletion(altAnimationX, MESSAGE_THREE);
            bindAnimationCompletion(altAnimationY, MESSAGE_TWO);
            bindAnimationCompletion(altAnimationZ, MESSAGE_ONE);
        } else {
            bindAnimationCompletion(callAnimation, MESSAGE_ONE);
            bindAnimationCompletion(wechatAnimation, MESSAGE_TWO);
            bindAnimationCompletion(musicAnimation, MESSAGE_THREE);
            bindAnimationCompletion(weatherAnimation, MESSAGE_FOUR);
        }
    }

    /**
     * Later calls override earlier ones: RTL alone gives call_mirror, dark alone gives call_dark,
     * and dark with RTL ends at call_mirror_dark. Without dark theme or RTL, the views keep
     * whatever animation they already had.
     */
    public final void setAnimationFiles() {
        if (IaUtils.isRtlLayout()) {
            callAnimation.setAnimation("finish/call_mirror.json");
        }
        if (IaUtils.isDarkThemeEnabled(this)) {
            callAnimation.setAnimation("finish/call_dark.json");
            if (IaUtils.isRtlLayout()) {
                callAnimation.setAnimation("finish/call_mirror_dark.json");
            }
            musicAnimation.setAnimation("finish/music_dark.json");
            wechatAnimation.setAnimation("finish/wechat_dark.json");
            weatherAnimation.setAnimation("finish/weather_dark.json");
        }
    }

    /**
     * Once a view's composition has loaded, recolors every layer named Fill 1 at any depth (the **
     * wildcard) to the theme accent color.
     */
    private static class CompositionColorListener implements LottieOnCompositionLoadedListener {
        public LottieAnimationView lottieView;
        public CompositionColorListener(LottieAnimationView lottieView) {
            this.lottieView = lottieView;
        }
        @Override
        public void onCompositionLoaded(LottieComposition composition) {
            KeyPath keyPath = new KeyPath("**", "Fill 1");
            // The callback runs for each frame and resolves the color each time, so it follows the
            // view's current context.
            lottieView.addValueCallback(keyPath, LottieProperty.COLOR, frameInfo -> resolveAccentColor());
        }
        /**
         * Reads colorAccent through the view's context, falling back to the accent color resource
         * when the attribute is not defined. The TypedArray is recycled before the color is
         * returned.
         */
        public final int resolveAccentColor() {
            TypedValue typedValue = new TypedValue();
            TypedArray a = lottieView.getContext().obtainStyledAttributes(typedValue.data,
                    new int[] {android.R.attr.colorAccent});
            int color = a.getColor(0, ContextCompat.getColor(lottieView.getContext(), R.color.emui_accent));
            a.recycle();
            return color;
        }
    }
    /**
     * Re-inflates through initLayout and rebinds through initView; the new views start idle, so
     * the first view of the chain is played explicitly.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        initLayout();
        initView();
        if (isAltLayout) {
            altAnimationX.playAnimation();
        } else {
            callAnimation.playAnimation();
        }
    }

    @Override
    public boolean isNeedToolbarPadding() {
        return false;
    }

    /**
     * The start mode is read before the privacy check, which can finish the activity before any
     * view is built. The training, support and request types are read before initMainView, because
     * layout, tips and margins depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        serviceStartMode = SecureIntentUtil.getIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        // 检测服务启动权限
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, this.serviceStartMode, null)) {
            VaLog.logWarning(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }

        if (intent != null) {
            if (SecureIntentUtil.hasExtra(intent, "training_type")) {
                VaLog.logIfEnabled(TAG, "onCreate mTrainingType={}", trainingType);
                // Read only when present; otherwise trainingType stays 0 and matches neither 1 nor
                // 2 in the checks below.
                trainingType = SecureIntentUtil.getIntExtra(intent, "training_type", 0);
            }
            if (SecureIntentUtil.hasExtra(intent, SUPPORT_TYPE)) {
                supportType = SecureIntentUtil.getIntExtra(intent, SUPPORT_TYPE, SUPPORT_NONE_TYPE);
            }
            requestType = SecureIntentUtil.getIntExtra(intent, REQUEST_TYPE, 1);
            VaLog.logIfEnabled(TAG, "onCreate: start training, mTrainingType={}", trainingType);
        }

        setWindowAttributes();
        // Captured before initLayout can recolor the bar, so later restores use this value.
        statusBarColor = getWindow().getStatusBarColor();
        // 设置主页面
        initMainView();
        // Guidance reads finishSetting, which initMainView has just set through parseIntent, and
        // supportType from the intent.
        if (requestType != 2) {
            startVoiceGuidance();
        }
        CommonOperationReport.reportGuidePageShow(6);
        CommonOperationReport.reportOtherVoiceScene("5");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaving the foreground ends this screen. The gate is cleared first, so a completion message
     * already queued does not start another view; then every bound view is paused, the guidance
     * audio is released and the activity finishes.
     */
    @Override
    public void onPause() {
        super.onPause();
        animationEnabled = false;
        if (isAltLayout) {
            if (altAnimationX != null) {
                altAnimationX.pauseAnimation();
            }
            if (altAnimationZ != null) {
                altAnimationZ.pauseAnimation();
            }
            if (altAnimationY != null) {
                altAnimationY.pauseAnimation();
            }
        } else {
            if (callAnimation != null) {
                callAnimation.pauseAnimation();
            }
            if (weatherAnimation != null) {
                weatherAnimation.pauseAnimation();
            }
            if (wechatAnimation != null) {
                wechatAnimation.pauseAnimation();
            }
            if (musicAnimation != null) {
                musicAnimation.pauseAnimation();
            }
        }
        endVoiceGuidance();
        BootFinishActivity.this.finish();
    }

    /**
     * Restarts only the first view of the chain; completion messages then play the rest.
     */
    @Override
    public void onResume() {
        super.onResume();
        animationEnabled = true;
        if (isAltLayout) {
            if (altAnimationX != null) {
                altAnimationX.playAnimation();
            }
        } else {
            if (callAnimation != null) {
                callAnimation.playAnimation();
            }
        }
    }

    /**
     * With finishSetting the tip is the completion text, and its landscape variant appears only on
     * a landscape phone. Otherwise the trigger word is inserted into the one-shot tip; an empty or
     * null trigger word leaves tipsView with its current text.
     */
    public final void setTips(String triggerWord) {
        if (finishSetting) {
            if (IaUtils.isTablet() || IaUtils.isSquareScreen() || !IaUtils.isLandscape()) {
                showRecordingFinishTip();
            } else {
                showLandFinishTip();
            }
        } else {
            if (!TextUtils.isEmpty(triggerWord)) {
                // The masked word is built only when logging is enabled.
                if (VaLog.isLogEnabled()) {
                    VaLog.logIfEnabled(TAG, "setTips:triggerWord = {}",
                            AnonymizeUtils.maskSensitive(triggerWord));
                }
                if (IaUtils.isLandscape() && !IaUtils.isTablet() && !IaUtils.isSquareScreen()) {
                    tipsView.setText(getString(R.string.oneshot_land_finish_tip, triggerWord));
                } else {
                    tipsView.setText(getString(R.string.oneshot_finish_tip, triggerWord));
                }
            }
        }
    }

    /**
     * Creates a new manager on each call, with the region's guide count. The file is 07_3 for the
     * power-key type, otherwise 07_1 when finishSetting is true and 07_2 when it is false, each
     * resolved to a region-specific path.
     */
    public final void startVoiceGuidance() {
        VaLog.logIfEnabled(TAG, "startVoiceGuidance：isFinishSetting = {}", finishSetting);
        voiceGuideManager = GuideMediaManager.create(true,
                RegionVoiceGuideUtils.getVoiceGuideCount());
        if (supportType == SUPPORT_POWER_KEY_TYPE) {
            voiceGuideManager.start(RegionVoiceGuideUtils.getVoiceGuidePath("07_3.mp3"));
        } else {
            final String guide = finishSetting ? "07_1.mp3" : "07_2.mp3";
            voiceGuideManager.start(RegionVoiceGuideUtils.getVoiceGuidePath(guide));
        }
    }

    /**
     * Fills all four rows, then in the alt layout relabels them to match the reassigned
     * animations. The call row takes the music text, and the music row takes the region-dependent
     * text first given to wechat1Text, or is hidden when isOverseaGuideShown is false. The wechat
     * row takes the weather text, and the weather row is hidden.
     */
    public final void setFinishTexts() {
        call1Text.setText(R.string.oneshot_recording_finish_tip_call1);
        call2Text.setText(R.string.oneshot_training_finish_call2);
        music1Text.setText(R.string.oneshot_recording_finish_tip_music1);
        music2Text.setText(R.string.oneshot_training_finish_music2);
        wechat1Text.setText(RegionVoiceGuideUtils.getRecordingFinishTipResId());
        wechat2Text.setText(RegionVoiceGuideUtils.getTrainingFinishResId());
        weather1Text.setText(R.string.oneshot_recording_finish_tip_weather1);
        weather2Text.setText(R.string.oneshot_training_finish_weather2);
        if (isAltLayout) {
            call1Text.setText(R.string.oneshot_recording_finish_tip_music1);
            call2Text.setText(R.string.oneshot_training_finish_music2);
            if (RegionVoiceGuideUtils.isOverseaGuideShown()) {
                music1Text.setText(RegionVoiceGuideUtils.getRecordingFinishTipResId());
                music2Text.setText(RegionVoiceGuideUtils.getTrainingFinishResId());
            } else {
                findViewById(R.id.ll_music).setVisibility(View.GONE);
            }
            wechat1Text.setText(R.string.oneshot_recording_finish_tip_weather1);
            wechat2Text.setText(R.string.oneshot_training_finish_weather2);
            findViewById(R.id.ll_weather).setVisibility(View.GONE);
        }
    }

    /**
     * Used only for a landscape phone; tablets, square screens and portrait screens take
     * showRecordingFinishTip.
     */
    public final void showLandFinishTip() {
        PropertyUtil.isHonorBrandExact();
        tipsView.setText(R.string.oneshot_land_finish_huawei);
    }

    public final void showRecordingFinishTip() {
        PropertyUtil.isHonorBrandExact();
        tipsView.setText(R.string.oneshot_recording_finish_huawei);
    }

    /**
     * Power-key tip for tablets, square screens and portrait phones; showPowerKeyLandTip covers
     * the landscape phone.
     */
    public final void showPowerKeyTip() {
        PropertyUtil.isHonorBrandExact();
        tipsView.setText(R.string.not_support_power_key_finish_huawei);
    }

    public final void showPowerKeyLandTip() {
        PropertyUtil.isHonorBrandExact();
        tipsView.setText(R.string.not_support_power_key_land_finish_huawei);
    }

    /**
     * The drive-mode check runs first and may start drive mode. Then the power-key tone flag is
     * cleared and the activity finishes before routing. With drive mode on, the assistant UI
     * starts directly; otherwise launchNextStep picks the target.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.bt_finish_va) {
                VaLog.logIfEnabled(TAG, "trainingType = {}", trainingType);
                checkTrainingDriveModeResult();
                PowerKeyUtils.setPowerKeyNeedShowToneFlow(false);
                finish();
                if (IaUtils.isDriveModeOn()) {
                    ModeUtils.startVassistantUi();
                } else {
                    launchNextStep();
                }
                setResult(0);
                CommonOperationReport.reportGuidePageAction(5, 1, 3, false);
            } else {
                VaLog.logWarning(TAG, "click error");
            }
        }
    };

    /**
     * Sends the privacy notices with true and runs initAfterAgreement before starting drive mode;
     * missing extras become empty strings. NEW_TASK is required because the start goes through the
     * application context rather than an activity, and CLEAR_TASK clears the target task first. A
     * missing target is only logged.
     */
    public final void startDriveMode() {
        PrivacyUtil.notifyPrivacyChanged(AppConfig.getAppContext(), true);
        VaUtils.initAfterAgreement();
        PrivacyUtil.onPrivacyUpdated(AppConfig.getAppContext(), true);
        String enterDriveModeType = SecureIntentUtil.getStringExtraOrDefault(getIntent(),
                "enter_drivemode_type", "");
        String enterDriveModeDeviceAddr = SecureIntentUtil.getStringExtraOrDefault(getIntent(),
                "enter_drivemode_address", "");
        Intent driveIntent = new Intent();
        driveIntent.putExtra("type", enterDriveModeType);
        driveIntent.putExtra("deviceAddress", enterDriveModeDeviceAddr);
        driveIntent.setAction("com.huawei.vassistant.action.ENTER_DRIVE_MODE");
        driveIntent.setPackage("com.huawei.hiassistantoversea");
        driveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        driveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppConfig.getAppContext().startActivity(driveIntent);
        } catch (ActivityNotFoundException e) {
            VaLog.logError(TAG, "startDriveMode ActivityNotFoundException");
        }
    }

    /**
     * Acts only for training type 2 with a non-empty enter_drivemode_type extra: it stores 1 under
     * the sound-trigger key, then starts drive mode.
     */
    public final void checkTrainingDriveModeResult() {
        Intent intent = getIntent();
        String enterDriveModeType = SecureIntentUtil.getStringExtraOrDefault(intent,
                "enter_drivemode_type", "");
        VaLog.logIfEnabled(TAG, "checkTrainingDriveModeResult enterDriveModeType = {}",
                enterDriveModeType);
        if (trainingType == 2 && !TextUtils.isEmpty(enterDriveModeType)) {
            AppManager.BaseStorage.secureKv.set(OPEN_SOUNDTRIGGER_KEY, 1);
            startDriveMode();
        }
    }

    /**
     * Stops the manager only while it is playing, but always releases it, and clears the field so
     * a second call does nothing.
     */
    public final void endVoiceGuidance() {
        if (voiceGuideManager != null) {
            if (voiceGuideManager.isPlaying()) {
                voiceGuideManager.stop();
            }
            voiceGuideManager.release();
            voiceGuideManager = null;
        }
    }

    /**
     * Square is checked before tablet, so a device reporting both gets the square layout.
     * setContentView replaces the whole view tree, which is why initView must follow. When
     * training type 1 has an action bar, the bar is hidden and the status bar background is set
     * again; otherwise the captured status bar color is restored.
     */
    public final void initLayout() {
        VaLog.logIfEnabled(TAG, "initLayoutView");
        VaUtils.setStatusBarBackgroundColor(this);
        if (IaUtils.isSquareScreen()) {
            VaLog.logIfEnabled(TAG, "initLayoutView squareScreen");
            setContentView(R.layout.boot_finish_square_activity);
        } else if (IaUtils.isTablet()) {
            VaLog.logIfEnabled(TAG, "initLayoutView table");
            setContentView(R.layout.boot_finish_tablet_activity);
        } else {
            VaLog.logIfEnabled(TAG, "initLayoutView phone");
            setContentView(R.layout.boot_finish_activity);
        }
        if (trainingType == 1 && getActionBar() != null) {
            VaLog.logIfEnabled(TAG, "getActionBar() {}", getActionBar());
            getActionBar().hide();
        }
        if (trainingType == 1 && getActionBar() != null) {
            VaLog.logIfEnabled(TAG, "getActionBar() {}", getActionBar());
            getActionBar().hide();
            VaUtils.setStatusBarBackgroundColor(this);
        } else {
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Used from onCreate; onConfigurationChanged calls the same pair directly and then plays the
     * first animation.
     */
    public final void initMainView() {
        VaLog.logIfEnabled(TAG, "initMainView");
        initLayout();
        initView();
    }

    // 通过启动方式跳转到欲呼起的界面
    public final void launchNextStep() {
        // Training type 2 opens nothing here. For other types the first match wins: start mode 17,
        // 18 or 19, then a pending deep link, then the tip-directive flag, then the contact flag,
        // and otherwise the float UI with argument 0.
        if (trainingType != 2) {
            if (this.serviceStartMode == 17) {
                ModeUtils.startAiCaptionByPrivacy();
            } else if (this.serviceStartMode == 18) {
                ModeUtils.startReaderByPrivacy();
            } else if (this.serviceStartMode == 19) {
                ModeUtils.startAssistantByPrivacy();
            } else if (MemoryCache.hasCached(DEEP_LINK_KEY) && !TextUtils.isEmpty(
                    MemoryCache.<String>getCached(DEEP_LINK_KEY, ""))) {
                // The link is removed from the cache before the start, so it is used only once
                // even when the start fails. The intent is limited to this package, and a missing
                // handler falls back to the float UI.
                String deepLink = MemoryCache.<String>getCached(DEEP_LINK_KEY, "");
                MemoryCache.removeCached(DEEP_LINK_KEY);
                Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW);
                deepLinkIntent.setPackage(this.getPackageName());
                deepLinkIntent.setData(Uri.parse(deepLink));
                try {
                    startActivity(deepLinkIntent);
                } catch (ActivityNotFoundException e) {
                    VaLog.logIfEnabled(TAG, "ActivityNotFoundException");
                    ModeUtils.startFloatUiByPrivacy(0);
                }
            } else if (MemoryCache.hasCached(IS_FROM_TIP_DIRECTIVE)) {
                VaBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.BOOT_IS_FINISH);
            } else if (MemoryCache.getCached("isFromContact", false)) {
                ModeUtils.startVaUiForCallBusiness();
                MemoryCache.removeCached("isFromContact");
            } else {
                ModeUtils.startFloatUiByPrivacy(0);
            }
        }
    }

    /**
     * Landscape insets the scroll view by one column plus gutter plus margin (margin 24, gutter
     * 24, column 60.5 gives (int)108.5 = 108), with a 30dp top for training type 1 and 8dp
     * otherwise, and shifts the combined wechat-weather block right by one gutter. Portrait uses
     * only the grid margin, with an 80dp top for training type 1 and 24dp otherwise.
     */
    public final void applyPhoneLayoutParams() {
        HwColumnSystem columnSystem = new HwColumnSystem(this, 0);
        int margin = columnSystem.getMargin();
        int gutter = columnSystem.getGutter();
        float singleColumnWidth = columnSystem.getSingleColumnWidth();
        if (IaUtils.isLandscape()) {
            int landMargin = (int) (margin + gutter + singleColumnWidth);
            int paddingTop = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_30dp);
            if (trainingType == 1) {
                setViewMargins(findViewById(R.id.sv_boot_finish), landMargin, paddingTop, landMargin, 0);
            } else {
                paddingTop = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_8dp);
                setViewMargins(findViewById(R.id.sv_boot_finish), landMargin, paddingTop, landMargin, 0);
            }
            setViewMargins(findViewById(R.id.ll_weChat_weather), gutter, 0, 0, 0);
        } else {
            int topMargin = getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_24dp);
            topMargin = (trainingType == 1) ?
                    getResources().getDimensionPixelSize(R.dimen.finish_marginTop_size_80dp) : topMargin;
            setViewMargins(findViewById(R.id.sv_boot_finish), margin, topMargin, margin, 0);
        }
    }

    /**
     * Called with gutter and column width already doubled by setTabletLayoutParams, so the same
     * formulas as setTabletMargins yield a two-column inset. Training type 2 clears the root
     * padding, and the scroll view gets a 30dp top.
     */
    public final void setPadMargins(int gutter, float singleColumnWidth, int margin, float margin1) {
        int topDp30 = getResources().getDimensionPixelSize(R.dimen.cs_30_dp);
        if (trainingType == 2) {
            findViewById(R.id.rl_boot_finish).setPadding(0, 0, 0, 0);
        }
        setViewMargins(findViewById(R.id.sv_boot_finish), (int) (gutter + singleColumnWidth + margin), topDp30,
                (int) (gutter + singleColumnWidth + margin), 0);
        setViewMargins(findViewById(R.id.ll_call), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_32dp),
                (int) (gutter + singleColumnWidth), 0);
        setViewMargins(findViewById(R.id.ll_music), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp),
                (int) (gutter + singleColumnWidth), 0);
        setViewMargins(findViewById(R.id.ll_wechat), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp),
                (int) (gutter + singleColumnWidth), 0);
        setViewMargins(findViewById(R.id.ll_weather), (int) (gutter + singleColumnWidth),
                getResources().getDimensionPixelSize(R.dimen.tablet_marginTop_size_16dp),
                (int) (gutter + singleColumnWidth), 0);
    }
}
