/*
 * Runs the wake-word training screen. It has a preview panel of three tips that fades out, and a
 * training panel with three copies of the wake word that slide in, grow, change color and shake as
 * recording advances. The constructor inflates, looks up views, resolves sizes, colors,
 * interpolators and animators, then binds listeners, because each stage reads fields the one
 * before filled. Callers move the screen through setCurrentTrainingStep or updateTrainingStep and
 * report each recording through setTrainingStepAndErrorCode. All animators share the two text
 * sizes, the two colors and translateOffset, which initData resolves once.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.OneShotTrainingConstant;
import com.huawei.voiceball.util.CubicBezierInterpolator;

import java.util.Locale;
import java.util.Optional;

/**
 * oneshot训练布局
 */
public class OneShotTrainingLayout extends RelativeLayout {
    private static final String TAG = "OneShotTrainingLayout";

    /**
     * Marks the preview state before recording starts; it is used both as a step value and as the
     * selector for the first preview tip.
     */
    private static final int INVALID_VALUE = -1;
    /**
     * Length in milliseconds of the single haptic pulse played with each word shake.
     */
    private static final int VIBRATION_TIME = 50;

    /**
     * Looked up by id in initViews; findViewById returns null when the inflated layout lacks an
     * id, which is why several listeners wrap these views in Optional.
     */
    public LinearLayout previewLayout;
    public LinearLayout trainingLayout;
    public ScrollView trainingHeaderWrapper;
    public OneShotTrainingHeader trainingHeader;
    public TextView preTips1;
    public TextView preTips2;
    public TextView preTips3;
    public GradientTextView trainingWord1;
    public GradientTextView trainingWord2;
    public GradientTextView trainingWord3;

    public OneShotTrainingLayoutHelper layoutHelper;

    /**
     * Passed to the layout helper whenever margins are recomputed on tablets or near-square
     * screens.
     */
    public boolean fromFirstGuide;
    /**
     * Holds the last error code shown by setTrainingStepAndErrorCode so a repeated code does not
     * re-animate the header; setCurrentTrainingStep resets it to 0.
     */
    public int currentStep;

    /**
     * Colors and sizes are in pixels; the words interpolate from tertiaryTextColor and
     * baseTextSize to primaryTextColor and largeTextSize when they become active.
     */
    public int primaryTextColor;
    public int tertiaryTextColor;
    public int baseTextSize;
    public int largeTextSize;
    /**
     * Vertical slide distance in pixels used by the fade-in and fade-out helpers.
     */
    public int translateOffset;

    public FloatEvaluator floatEvaluator;
    public ArgbEvaluator argbEvaluator;

    /**
     * Runs 0 to 1 and carries a step index through setIndex, so its single update listener knows
     * which words to restyle on each frame.
     */
    public ValueAnimatorExtension stepAnimator;
    /**
     * All six run 0 to 1 and are started together; the different interpolator curves, not start
     * delays, make them appear staggered.
     */
    public ValueAnimator tip1Animator;
    public ValueAnimator tip2Animator;
    public ValueAnimator tip3Animator;
    public ValueAnimator word1Animator;
    public ValueAnimator word2Animator;
    public ValueAnimator word3Animator;

    public CubicBezierInterpolator keyframeInterpolator;
    public CubicBezierInterpolator vibrationInterpolator;
    public CubicBezierInterpolator stepInterpolator;
    public CubicBezierInterpolator tip1Interpolator;
    public CubicBezierInterpolator tip2Interpolator;
    public CubicBezierInterpolator tip3Interpolator;
    public CubicBezierInterpolator word1Interpolator;
    public CubicBezierInterpolator word2Interpolator;
    public CubicBezierInterpolator word3Interpolator;

    public Vibrator vibrator;
    public VibrationEffect vibrationEffect;

    /**
     * Shakes one word horizontally; it has no target until setTrainingVibratorByStep picks a word.
     */
    public ObjectAnimator vibrationAnimator;

    public OneShotTrainingLayout(Context context) {
        this(context, null);
    }

    public OneShotTrainingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The four init calls must keep this order: initData writes text into views found by
     * initViews, and bindUpdateListeners attaches to animators that initData creates.
     */
    public OneShotTrainingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, attrs);
        initViews();
        initData();
        bindUpdateListeners();
    }

    /**
     * A custom attribute lets XML swap in another layout; whichever layout is used must contain
     * every id read in initViews. The typed array is recycled before inflating because only the
     * resource id is needed.
     */
    public final void inflateLayout(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrainingLayout);
        int layoutId = typedArray.getResourceId(R.styleable.TrainingLayout_layout,
                R.layout.layout_oneshot_training);
        typedArray.recycle();
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public final void initViews() {
        layoutHelper = new OneShotTrainingLayoutHelper();
        trainingLayout = findViewById(R.id.training_layout);
        previewLayout = findViewById(R.id.preview_layout);
        trainingHeaderWrapper = findViewById(R.id.training_header_wrapper);
        trainingHeader = findViewById(R.id.tv_training_header);
        preTips1 = findViewById(R.id.tv_pre_tips01);
        preTips2 = findViewById(R.id.tv_pre_tips02);
        preTips3 = findViewById(R.id.tv_pre_tips03);
        trainingWord1 = findViewById(R.id.tv_training_word01);
        trainingWord2 = findViewById(R.id.tv_training_word02);
        trainingWord3 = findViewById(R.id.tv_training_word03);
    }

    /**
     * Colors and the large size are resolved against the theme the service returns, each with a
     * resource fallback, while the base size and offset come straight from the app context
     * resources.
     */
    public final void initData() {
        Context context = AppConfig.getAppContext();
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        ContextThemeWrapper rootTheme = emuiService.getThemeEmui(context);

        VaLog.logIfEnabled(TAG, "{}-initData->{}", context.getResources(),
                rootTheme.getResources());

        tertiaryTextColor =
                emuiService.resolveColor(rootTheme, android.R.attr.textColorTertiary,
                        R.color.emui_color_text_tertiary);
        primaryTextColor =
                emuiService.resolveColor(rootTheme, android.R.attr.textColorPrimary,
                        R.color.emui_color_text_primary);
        // getDimensionPixelOffset truncates the dimension to a whole pixel count.
        baseTextSize = context.getResources()
                .getDimensionPixelOffset(R.dimen.one_shot_training_text_size);
        // theme attribute for the large text size, falls back to the display dimension
        largeTextSize = (int) emuiService.resolveDimension(rootTheme,
                34472227, R.dimen.emui_master_display_1);

        // The preview starts with the distance tip chosen by getTrainingTip for the preview state.
        preTips1.setText(getTrainingTip(INVALID_VALUE));

        translateOffset =
                context.getResources().getDimensionPixelSize(R.dimen.oneshot_animator_translate);
        // Interpolators must exist before initAnimations, because setInterpolator reads these
        // fields at that moment and would not see later assignments.
        initInterpolators();
        initAnimations();
    }

    public final void initAnimations() {
        initEvaluators();
        initVibration();
        initAnimators();
    }

    public final void initEvaluators() {
        floatEvaluator = new FloatEvaluator();
        argbEvaluator = new ArgbEvaluator();
        // Created here rather than in initAnimators because it needs stepInterpolator and a 200 ms
        // duration shared by every step transition.
        stepAnimator = ValueAnimatorExtension.createFloatRange(0, 1);
        stepAnimator.setInterpolator(stepInterpolator);
        stepAnimator.setDuration(200L);
    }

    public final void initVibration() {
        Context context = getContext();
        // translationX holds offsets in dp and keyTimes holds relative times; each keyframe
        // fraction is its time divided by the last time, 35. For example the third keyframe sits
        // at 5/35 ≈ 0.143, about 83 ms into the 583 ms shake, at -16.25 dp converted to pixels.
        // The offsets alternate sign and shrink to 0, giving a decaying wobble.
        float[] translationX = {0.0F, 0.0F, -16.25F, 12.0F, -4.45F, 2.5F, -1.0F, 0.5F, 0.0F};
        float[] keyTimes = {0.0F, 1.0F, 5.0F, 9.0F, 15.0F, 20.0F, 25.0F, 30.0F, 35.0F};
        vibrationEffect = VibrationEffect.createOneShot(VIBRATION_TIME,
                VibrationEffect.DEFAULT_AMPLITUDE);
        // If the service is missing or not a Vibrator the field stays null and
        // setTrainingVibratorByStep does nothing at all.
        Object object = context.getSystemService(Context.VIBRATOR_SERVICE);
        if (object instanceof Vibrator) {
            vibrator = (Vibrator) object;
        }
        Keyframe k1 =
                Keyframe.ofFloat(keyTimes[0] / keyTimes[keyTimes.length - 1],
                        IaUtils.dpToPx(context, translationX[0]));
        // A keyframe interpolator shapes the interval ending at that keyframe, so only the
        // intervals into k2 and k3 use the ease-out curve; later intervals interpolate linearly.
        k1.setInterpolator(keyframeInterpolator);
        Keyframe k2 =
                Keyframe.ofFloat(keyTimes[1] / keyTimes[keyTimes.length - 1],
                        IaUtils.dpToPx(context, translationX[1]));
        k2.setInterpolator(keyframeInterpolator);
        Keyframe k3 =
                Keyframe.ofFloat(keyTimes[2] / keyTimes[keyTimes.length - 1],
                        IaUtils.dpToPx(context, translationX[2]));
        k3.setInterpolator(keyframeInterpolator);
        Keyframe k4 =
                Keyframe.ofFloat(keyTimes[3] / keyTimes[keyTimes.length - 1],
                        IaUtils.dpToPx(context, translationX[3]));
        Keyframe k5 =
                Keyframe.ofFloat(keyTimes[4] / keyTimes[keyTimes.length - 1],
                        IaUtils.dpToPx(context, translationX[4]));
        Keyframe k6 =
                Keyframe.ofFloat(keyTimes[5] / keyTimes[keyTimes.length - 1],
                        IaUtils.dpToPx(context, translationX[5]));
        Keyframe k7 =
                Keyframe.ofFloat(keyTimes[6] / keyTimes[keyTimes.length - 1],
                        IaUtils.dpToPx(context, translationX[6]));
        Keyframe k8 =
                Keyframe.ofFloat(keyTimes[7] / keyTimes[keyTimes.length - 1],
                        IaUtils.dpToPx(context, translationX[7]));
        Keyframe k9 =
                Keyframe.ofFloat(keyTimes[8] / keyTimes[keyTimes.length - 1],
                        IaUtils.dpToPx(context, translationX[8]));
        // The holder drives TRANSLATION_X, and vibrationInterpolator then warps the overall time
        // across all nine keyframes.
        PropertyValuesHolder valuesHolder =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, k1, k2, k3, k4, k5, k6, k7, k8,
                        k9);
        vibrationAnimator = new ObjectAnimator();
        vibrationAnimator.setValues(valuesHolder);
        vibrationAnimator.setInterpolator(vibrationInterpolator);
        vibrationAnimator.setDuration(583L);
    }

    public final void initInterpolators() {
        // Each curve array supplies the four cubic Bézier control values in the order x1, y1, x2,
        // y2.
        float[] keyFrameCurve = OneShotTrainingConstant.EASE_OUT_CURVE;
        float[] vibrationCurve = OneShotTrainingConstant.EASE_IN_OUT_CURVE;
        float[] stepCurve = OneShotTrainingConstant.FAST_OUT_SLOW_IN_CURVE;
        keyframeInterpolator = new CubicBezierInterpolator(keyFrameCurve[0], keyFrameCurve[1],
                keyFrameCurve[2], keyFrameCurve[3]);
        vibrationInterpolator = new CubicBezierInterpolator(vibrationCurve[0], vibrationCurve[1],
                vibrationCurve[2], vibrationCurve[3]);
        stepInterpolator = new CubicBezierInterpolator(stepCurve[0], stepCurve[1], stepCurve[2],
                stepCurve[3]);

        // The three tip curves differ only in the first control x, 0.1, 0.4 and 0.7, so a later
        // tip changes more slowly at first and the fade reads as a cascade.
        float[] tip1Curve = {0.1F, 0.0F, 1.0F, 1.0F};
        float[] tip2Curve = {0.4F, 0.0F, 1.0F, 1.0F};
        float[] tip3Curve = {0.7F, 0.0F, 1.0F, 1.0F};
        tip1Interpolator = new CubicBezierInterpolator(tip1Curve[0], tip1Curve[1], tip1Curve[2],
                tip1Curve[3]);
        tip2Interpolator = new CubicBezierInterpolator(tip2Curve[0], tip2Curve[1], tip2Curve[2],
                tip2Curve[3]);
        tip3Interpolator = new CubicBezierInterpolator(tip3Curve[0], tip3Curve[1], tip3Curve[2],
                tip3Curve[3]);

        // Word curves use the same trick with first control x of 0, 0.3 and 0.6, giving a
        // delayed-looking entrance for the second and third word.
        float[] word1Curve = {0.0F, 0.0F, 0.2F, 1.0F};
        float[] word2Curve = {0.3F, 0.0F, 0.2F, 1.0F};
        float[] word3Curve = {0.6F, 0.0F, 0.2F, 1.0F};
        word1Interpolator = new CubicBezierInterpolator(word1Curve[0], word1Curve[1], word1Curve[2],
                word1Curve[3]);
        word2Interpolator = new CubicBezierInterpolator(word2Curve[0], word2Curve[1], word2Curve[2],
                word2Curve[3]);
        word3Interpolator = new CubicBezierInterpolator(word3Curve[0], word3Curve[1], word3Curve[2],
                word3Curve[3]);
    }

    public final void initAnimators() {
        // Tips fade out over 300 ms and the words come in over 350 ms.
        long tip1Duration = 300L;
        long tip2Duration = 300L;
        long tip3Duration = 300L;
        tip1Animator = ValueAnimator.ofFloat(0, 1);
        tip1Animator.setInterpolator(tip1Interpolator);
        tip1Animator.setDuration(tip1Duration);
        tip2Animator = ValueAnimator.ofFloat(0, 1);
        tip2Animator.setInterpolator(tip2Interpolator);
        tip2Animator.setDuration(tip2Duration);
        tip3Animator = ValueAnimator.ofFloat(0, 1);
        tip3Animator.setInterpolator(tip3Interpolator);
        tip3Animator.setDuration(tip3Duration);
        long word1Duration = 350L;
        long word2Duration = 350L;
        long word3Duration = 350L;
        word1Animator = ValueAnimator.ofFloat(0, 1);
        word1Animator.setInterpolator(word1Interpolator);
        word1Animator.setDuration(word1Duration);
        word2Animator = ValueAnimator.ofFloat(0, 1);
        word2Animator.setInterpolator(word2Interpolator);
        word2Animator.setDuration(word2Duration);
        word3Animator = ValueAnimator.ofFloat(0, 1);
        word3Animator.setInterpolator(word3Interpolator);
        word3Animator.setDuration(word3Duration);
    }

    public final void bindUpdateListeners() {
        // The index is read on every frame, so setIndex must be called before start for the frame
        // values to target the right words.
        stepAnimator.addUpdateListener(valueAnimator ->
                Optional.ofNullable(trainingLayout)
                        .ifPresent(t -> applyTrainingAnimation((Float) valueAnimator.getAnimatedValue(),
                                stepAnimator.getIndex())));
        tip1Animator.addUpdateListener(valueAnimator ->
                fadeOutTip(preTips1, valueAnimator));
        tip2Animator.addUpdateListener(valueAnimator ->
                fadeOutTip(preTips2, valueAnimator));
        tip3Animator.addUpdateListener(valueAnimator ->
                fadeOutTip(preTips3, valueAnimator));
        // The first word differs from the other two: besides sliding up and fading in, it grows
        // from baseTextSize to largeTextSize because it is the active word at step 0. For example
        // at fraction 0.5 with sizes 40 and 80 px it is drawn at 60 px, half the offset below its
        // rest position, at alpha 0.5.
        word1Animator.addUpdateListener(valueAnimator ->
                Optional.ofNullable(trainingWord1)
                        .ifPresent(word -> {
                            float fraction = (float) valueAnimator.getAnimatedValue();
                            float textSize = floatEvaluator.evaluate(fraction, baseTextSize, largeTextSize);
                            word.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                            float offset = translateOffset * (1 - fraction);
                            word.setTranslationY(offset);
                            word.setAlpha(fraction);
                        }));
        word2Animator.addUpdateListener(valueAnimator ->
                fadeInTip(trainingWord2, valueAnimator));
        word3Animator.addUpdateListener(valueAnimator ->
                fadeInTip(trainingWord3, valueAnimator));
    }

    /**
     * Waits 250 ms so the words enter after the tips have begun fading. The end listener removes
     * itself, so repeated calls do not pile up listeners, and it restores child clipping that
     * setCurrentTrainingStep turned off to let the words slide past the layout bounds.
     */
    public final void startEntranceAnimation() {
        postDelayed(() -> {
            if (trainingLayout == null) {
                return;
            }
            word1Animator.start();
            word2Animator.start();
            word3Animator.start();
            word3Animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    if (trainingLayout == null) {
                        return;
                    }
                    trainingLayout.setClipChildren(true);
                }
            });
        }, 250L);
    }

    /**
     * 更新布局
     */
    public void updateLayout() {
        // Delegates the top margin of the training panel to the helper.
        layoutHelper.setTopMargin(trainingLayout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.logIfEnabled(TAG, "onConfigurationChanged");
        // Only tablets and near-square screens recompute margins and header height here; other
        // screens keep the margins set when the layout was inflated.
        if (IaUtils.isTablet() || ScreenSizeUtil.isNearSquareScreen(getContext())) {
            layoutHelper.updateLayoutMargins(trainingLayout, fromFirstGuide);
            layoutHelper.updateHeaderHeight(trainingHeaderWrapper);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Repeats the configuration-change recalculation when focus returns, on the same device
        // types.
        if (hasWindowFocus
                && (IaUtils.isTablet() || ScreenSizeUtil.isNearSquareScreen(getContext()))) {
            layoutHelper.updateLayoutMargins(trainingLayout, fromFirstGuide);
            layoutHelper.updateHeaderHeight(trainingHeaderWrapper);
        }
    }

    /**
     * 设置当前训练提示
     *
     * @param step 提示步骤
     */
    public void setCurrentTrainingStep(int step) {
        // Step -1 shows the preview, step 0 starts the entrance, and steps 1 to 3 highlight
        // progress through the words. Resetting currentStep lets the next error code be shown even
        // if it matches the previous one, unless that code is 0.
        VaLog.logInfoOrError(TAG, "setCurrentTrainingStep: " + step);
        currentStep = 0;
        if (step == INVALID_VALUE) {
            previewLayout.setVisibility(View.VISIBLE);
            return;
        } else if (step == 0) {
            // Clipping is turned off for the slide-in and turned back on by the entrance end
            // listener.
            trainingLayout.setClipChildren(false);
            tip1Animator.start();
            tip2Animator.start();
            tip3Animator.start();
            startEntranceAnimation();
            String tip = getTrainingTip(step);
            trainingHeader.setTextAnimated(tip);
        } else {
            // Any step other than -1 and 0 hides the preview and restyles the words.
            previewLayout.setVisibility(View.GONE);
            setCurrentTrainingWordStyle(step);
        }
    }

    /**
     * 设置训练阶段变化
     *
     * @param step 变化步骤
     * @param errorCode 错误码
     */
    public void setTrainingStepAndErrorCode(int step, int errorCode) {
        // The shake and vibration run on every call, while the header text changes only when the
        // error code differs from the last one shown.
        setTrainingVibratorByStep(step);
        if (currentStep == errorCode) {
            return;
        }
        currentStep = errorCode;
        setTrainingErrorTipByCode(errorCode);
    }

    /**
     * Steps 0, 1 and 2 target the first, second and third word; any other step leaves the
     * animator's target as it was and still restarts it.
     */
    private void setTrainingVibratorByStep(int step) {
        if (vibrationAnimator == null || vibrator == null) {
            return;
        }
        switch (step) {
            case 0:
                vibrationAnimator.setTarget(trainingWord1);
                break;
            case 1:
                vibrationAnimator.setTarget(trainingWord2);
                break;
            case 2:
                vibrationAnimator.setTarget(trainingWord3);
                break;
            default:
                VaLog.logIfEnabled(TAG, "setTrainingVibratorByStep:{}", step);
                break;
        }
        // Cancelling first restarts the shake and the pulse from the beginning if a previous one
        // is still running.
        vibrationAnimator.cancel();
        vibrationAnimator.start();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator.vibrate(vibrationEffect);
        }
    }

    private void setTrainingErrorTipByCode(int errorCode) {
        String tip = getTrainingErrorTip(errorCode);
        trainingHeader.setTextAnimated(tip);
    }

    /**
     * Codes 5 and 7 map to the common failure text and 10 to the slow-speech text. Code 4 falls
     * through to the louder-voice text formatted with 30, with a tablet variant. Every other code
     * yields the recording-start text. Locale.ROOT keeps the number's formatting independent of
     * the device locale.
     */
    public final String getTrainingErrorTip(int errorCode) {
        switch (errorCode) {
            case 4:
                break;
            case 5:
            case 7:
                return getContext().getString(R.string.oneshot_training_common_fail);
            case 10:
                return getContext().getString(R.string.oneshot_training_tips_slow);
            default:
                return getContext().getString(R.string.oneshot_recording_start);
        }
        return IaUtils.isTablet()
                ? String.format(Locale.ROOT,
                getContext().getString(R.string.oneshot_training_tips_louder_pad),
                30)
                : String.format(Locale.ROOT,
                getContext().getString(R.string.oneshot_training_tips_louder),
                30);
    }

    /**
     * 更新训练阶段
     *
     * @param step 阶段
     * @param errorDesc 错误描述
     * @param noAnim 无动画
     */
    public void updateTrainingStep(int step, String errorDesc, boolean noAnim) {
        // The no-animation path jumps straight to the final look and is the only path that uses
        // errorDesc as header text.
        if (noAnim) {
            setTrainingStepImmediately(step, errorDesc);
            return;
        }
        setCurrentTrainingStep(step);
    }

    /**
     * 设置从首次引导提示
     *
     * @param isFirstGuide 首次引导提示
     */
    public void setFromFirstGuide(boolean isFirstGuide) {
        fromFirstGuide = isFirstGuide;
    }

    /**
     * Here step n names the word that ends up large: step 0 enlarges the first word, 1 the second,
     * 2 the third. This matches where the animated path settles, since stepAnimator index n grows
     * word n+1. Earlier words get the primary color; later words keep their current color and
     * size. Step -1 only sets the header.
     */
    public final void setTrainingStepImmediately(int step, String errorDesc) {
        trainingHeader.setText(errorDesc);
        if (step != INVALID_VALUE) {
            trainingWord1.setAlpha(1);
            trainingWord2.setAlpha(1);
            trainingWord3.setAlpha(1);
            trainingWord1.setTranslationY(0);
            trainingWord2.setTranslationY(0);
            trainingWord3.setTranslationY(0);
            previewLayout.setVisibility(View.GONE);
        }
        switch (step) {
            case 0:
                trainingWord1.setTextColor(primaryTextColor);
                trainingWord1.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                break;
            case 1:
                trainingWord1.setTextColor(primaryTextColor);
                trainingWord1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                trainingWord2.setTextColor(primaryTextColor);
                trainingWord2.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                break;
            case 2:
                trainingWord1.setTextColor(primaryTextColor);
                trainingWord1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                trainingWord2.setTextColor(primaryTextColor);
                trainingWord2.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                trainingWord3.setTextColor(primaryTextColor);
                trainingWord3.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                break;
            default:
                VaLog.logIfEnabled(TAG, "setCurrentTrainingStepWithNoAnimator:{}", step);
                break;
        }
    }

    /**
     * Step n colors the earlier words primary, resets all but word n to base size and starts word
     * n's gradient animation. After 200 ms, stepAnimator with index n grows the next word and
     * shrinks word n. For example step 2 animates the second word's gradient, then the third word
     * grows from base/tertiary to large/primary while the second shrinks.
     */
    private void setCurrentTrainingWordStyle(int step) {
        switch (step) {
            case 1:
                trainingWord1.setTextColor(primaryTextColor);
                trainingWord1.startAnimation();
                break;
            case 2:
                trainingWord1.setTextColor(primaryTextColor);
                trainingWord1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                trainingWord2.setTextColor(primaryTextColor);
                trainingWord2.startAnimation();
                break;
            case 3:
                trainingWord1.setTextColor(primaryTextColor);
                trainingWord1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                trainingWord2.setTextColor(primaryTextColor);
                trainingWord2.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                trainingWord3.setTextColor(primaryTextColor);
                trainingWord3.startAnimation();
                break;
            default:
                VaLog.logIfEnabled(TAG, "step:{}", step);
                break;
        }
        // The tip is computed before the delay so the posted runnable uses the text for this step
        // even if another step arrives meanwhile.
        String tip = getTrainingTip(step);
        postDelayed(() -> {
            if (stepAnimator == null) {
                return;
            }
            // Step 3 is the last word, so the header keeps its text and only the shrink runs.
            if (step != 3) {
                trainingHeader.setTextAnimated(tip);
            }
            stepAnimator.setIndex(step);
            stepAnimator.cancel();
            stepAnimator.start();
        }, 200L);
    }

    /**
     * Preview tips differ for tablet, landscape phone and portrait phone, each formatted with 30
     * under Locale.ROOT; step 0 has a tablet variant, step 1 asks again, and any other value,
     * including 2 and 3, gets the final-repeat text.
     */
    public final String getTrainingTip(int step) {
        if (step == INVALID_VALUE) {
            if (IaUtils.isTablet()) {
                return String.format(Locale.ROOT,
                        getContext().getString(R.string.oneshot_training_tips_distance_pad),
                        30);
            } else if (VaUtils.isPhoneLandscape()) {
                return String.format(Locale.ROOT,
                        getContext().getString(R.string.oneshot_training_tips_land),
                        30);
            } else {
                return String.format(Locale.ROOT,
                        getContext().getString(R.string.oneshot_training_tips_distance),
                        30);
            }
        } else if (step == 0) {
            return IaUtils.isTablet()
                    ? getContext().getString(R.string.oneshot_training_tips_say_pad)
                    : getContext().getString(R.string.oneshot_training_tips_say_phone);
        } else if (step == 1) {
            return getContext().getString(R.string.oneshot_training_tips_say_again);
        } else {
            return getContext().getString(R.string.oneshot_training_tips_say_finally);
        }
    }

    /**
     * Slides the view up into place while fading it in: at fraction 0.25 it sits 0.75 ×
     * translateOffset below rest with alpha 0.25, and at 1 it rests at 0 with full alpha.
     */
    public final void fadeInTip(TextView tip, ValueAnimator valueAnimator) {
        Optional.ofNullable(tip)
                .ifPresent(t -> {
                    float fraction = (float) valueAnimator.getAnimatedValue();
                    float offset = translateOffset * (1 - fraction);
                    t.setTranslationY(offset);
                    t.setAlpha(fraction);
                });
    }

    /**
     * Mirror of fadeInTip: the view rises from its rest position by up to translateOffset while
     * alpha drops from 1 to 0.
     */
    public final void fadeOutTip(TextView tip, ValueAnimator valueAnimator) {
        Optional.ofNullable(tip)
                .ifPresent(t -> {
                    float fraction = (float) valueAnimator.getAnimatedValue();
                    float offset = -translateOffset * fraction;
                    t.setTranslationY(offset);
                    t.setAlpha(1 - fraction);
                });
    }

    /**
     * For index n the incoming word n+1 moves from tertiary to primary color and from base to
     * large size, while word n shrinks from large to base; index 3 only shrinks the third word. At
     * fraction 0.5 with sizes 40 and 80 px, both words are at 60 px at that moment.
     */
    public final void applyTrainingAnimation(float fraction, int step) {
        int animatedColor =
                (int) argbEvaluator.evaluate(fraction, tertiaryTextColor, primaryTextColor);
        float animatedTextSize =
                floatEvaluator.evaluate(fraction, baseTextSize, largeTextSize);
        float animatedTextSize1;
        switch (step) {
            case 1:
                trainingWord2.setTextColor(animatedColor);
                trainingWord2.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedTextSize);
                animatedTextSize1 =
                        floatEvaluator.evaluate(fraction, largeTextSize, baseTextSize);
                trainingWord1.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedTextSize1);
                break;
            case 2:
                trainingWord3.setTextColor(animatedColor);
                trainingWord3.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedTextSize);
                animatedTextSize1 =
                        floatEvaluator.evaluate(fraction, largeTextSize, baseTextSize);
                trainingWord2.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedTextSize1);
                break;
            case 3:
                animatedTextSize1 =
                        floatEvaluator.evaluate(fraction, largeTextSize, baseTextSize);
                trainingWord3.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedTextSize1);
                break;
            default:
                VaLog.logIfEnabled(TAG, "applyTrainingAnimation {}", step);
                break;
        }
    }

    /**
     * 设置唤醒词
     *
     * @param wakeWord 唤醒词
     */
    public void setWakeupWord(String wakeWord) {
        // All three words show the same formatted wake word, so the user repeats one phrase three
        // times.
        trainingWord1.setText(getContext().getString(R.string.oneshot_trigger_quot, wakeWord));
        trainingWord2.setText(getContext().getString(R.string.oneshot_trigger_quot, wakeWord));
        trainingWord3.setText(getContext().getString(R.string.oneshot_trigger_quot, wakeWord));
    }
}
