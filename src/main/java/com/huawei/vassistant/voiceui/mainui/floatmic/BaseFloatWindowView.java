/*
 * A floating assistant window built on RelativeLayout: the constructor inflates the layout, binds
 * the shared mic manager to the voice-ball animation, wires the bottom buttons and builds fade-in
 * animators that wait for start() to set isStart. onTouchListener sorts touches on the root layout
 * into drags, taps on the mic or chips, and taps on the background. A global layout listener keeps
 * touchableRects, the content height and the background alpha in step with the layout. Presenter
 * callbacks swap chips and ASR text and open the soft input or the half-screen sheet, while
 * subclasses supply tips and banner-card handling. destroy() nulls context, presenter and mic
 * manager, ending the instance's use.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.hwwidgetsafeinsets.widget.HwWidgetSafeInsets;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.TouchUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.CenterAutoTextLayout;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenFrameLayoutBackgroundView;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenLinearLayoutBackgroundView;
import com.huawei.vassistant.platform.ui.floatview.FloatContentView;
import com.huawei.vassistant.platform.ui.mainui.fragment.FloatViewSoftInputChangeManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.floatmic.FloatContract;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.BaseHelpTipsUtil;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.ChipsViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.HelpTipsUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.ui.oneshot.VaOneShotTrainingGuideActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.anim.VoiceBallAnimationManager;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Abstract base for the floating window; subclasses implement the tips and banner-card hooks and
 * assign subClassCardView, which touchDownEvent, startBannerCardFadeIn and doChipsCardFadeout
 * dereference without a null check, so it must be set before a touch or a card animation happens.
 * It is also the FloatContract.View that the FloatPresenter created in the constructor drives.
 */
public abstract class BaseFloatWindowView extends RelativeLayout implements FloatContract.View {
    /**
     * Duration in milliseconds of the tip image-alpha fades, of the fade-out start delay and of
     * the slide effect; a full tip fade-out therefore takes 250 ms of delay plus 250 ms of
     * animation.
     */
    public static final int ALPHA_TIME = 250;

    public static final String ANIM_ALPHA = "alpha";

    public static final String ANIM_IMAGE_ALPHA = "imageAlpha";

    public static final String ANIM_TRANSLATIONY = "translationY";

    /**
     * The four BEZIER values are the control points (0.33, 0) and (0.67, 1) of the cubic curve
     * that PathInterpolatorCompat builds for both tip image-alpha animations.
     */
    public static final float BEZIER_BEGIN_POINT_POSITION_X = 0.33f;

    public static final float BEZIER_BEGIN_POINT_POSITION_Y = 0.0f;

    public static final float BEZIER_END_POINT_POSITION_X = 0.67f;

    public static final float BEZIER_END_POINT_POSITION_Y = 1.0f;

    /**
     * Threshold on the weighted RGB brightness computed in setButtonColor, on the same 0-255 scale
     * as the colour channels; at or above it the arrow gets the black tint, below it the white
     * one.
     */
    public static final int BRIGHTNESS = 192;

    /**
     * Animated chips alpha above which doChipsFadeIn enables the help-tips entry, so chips accept
     * taps only once they are mostly visible.
     */
    public static final float CHIPS_CLICK_ALPHA_THRESHOLD = 0.8f;

    /**
     * Minimum gap in milliseconds between two accepted taps; isClickTimeValid requires the gap to
     * be strictly larger.
     */
    public static final int CLICK_INTERVAL = 300;

    /**
     * A press counts as a click only if it lifts less than this many milliseconds after
     * ACTION_DOWN.
     */
    public static final long CLICK_LIMIT = 200;

    public static final int DEFAULT_CAPACITY = 2;

    public static final int DIVIDER_SCALE = 2;

    public static final int DOUBLE = 2;

    public static final int ENTERTIP_DELAY_TIME = 1500;

    public static final int ENTERTIP_DELAY_TIME_CHINA = 2250;

    public static final int FLOAT_BACKGROUND_ALPHA_DURATION = 500;

    public static final int FLOAT_BACKGROUND_ASR_DELAY = 100;

    public static final int FLOAT_BACKGROUND_DELAY = 1000;

    public static final int FLOAT_BACKGROUND_TRANSLATE_DURATION = 1000;

    /**
     * Peak image alpha, on the 0-255 ImageView scale, that the tip arrow reaches in doCommonFadeIn
     * and starts from in startTipFadeOut.
     */
    public static final int IMAGE_INT_VALUE = 153;

    public static final long INVALID_CLICK_TIME = -1;

    /**
     * Press time in milliseconds without a handled drag after which the posted check marks the
     * gesture as a long touch, which then stops the lift from counting as a click.
     */
    public static final long LONG_CLICK_LIMIT = 2000;

    public static final int MARGIN_32 = 32;

    /**
     * First Lottie frame played by the click and slide effects; frames before it are skipped.
     */
    public static final int MIN_FRAME = 120;

    public static final float OPAQUE_VALUE = 1.0f;

    public static final String TAG = "BaseFloatWindowView";

    /**
     * Distance in pixels, on either axis, that a move must reach from the down point before it is
     * handled as a drag.
     */
    public static final int TOUCH_SLOP = 20;

    public static final int TRANSLATION_TIME = 1350;

    /**
     * Rise distance in dp for the chips and banner-card fade-ins, converted with dp2px before use.
     */
    public static final int TRANSLATION_Y = 12;

    public static final int TRANSPARENT_INT_VALUE = 0;

    public static final float TRANSPARENT_VALUE = 0.0f;

    /**
     * Pixels removed from the bottom edge of touchableRects, so the lowest strip of the touch
     * target is left out of the window's touchable region.
     */
    public static final int UP_SLOP = 10;

    /**
     * Weights applied to blue, green and red in the brightness sum of setButtonColor.
     */
    public static final double YUV_B = 0.114;

    public static final double YUV_G = 0.578;

    public static final double YUV_R = 0.299;

    public CenterAutoTextLayout asrTextView;

    public List<FloatBannerCard> bannerCardList;

    public LinearLayout bottomHolder;

    public HalfScreenFrameLayoutBackgroundView bottomHolderBg;

    public FrameLayout chipsAsrLayout;

    public AnimatorSet chipsCardFadeInAnimators;

    public Animator chipsCardFadeOutAnimators;

    public RecyclerView chipsDetail;

    public AnimatorSet chipsFadeInAnimators;

    public Animator chipsFadeOutAnimator;

    public ViewGroup chipsLayout;

    public ViewGroup contentParentView;

    public AnimatorSet fadeInAnimatorSet;

    public AnimatorSet fadeOutAnimatorSet;

    public FloatAnimationView floatAnimationView;

    public FloatContentView floatContentView;

    public View floatLayout;

    public FloatTouchLayout floatRootViewLandLayout;

    public HalfScreenLinearLayoutBackgroundView halfScreenParentView;

    public ImageView input;

    public InputView inputBox;

    public ViewStub inputViewSub;

    /**
     * Set only in the up branch of onTouchListener for a timely tap outside the mic and chips, and
     * cleared at the start of every event.
     */
    public boolean isClickOnBackground;

    /**
     * Set by the delayed runnable from postLongTouchStateDelayed and cleared on up or cancel;
     * while true, the lift is not treated as a click.
     */
    public boolean isLongTouch;

    /**
     * True only when the current gesture went down on the content area while isIntentionHandle is
     * set; processTouchMoveEvent drags the view only then.
     */
    public boolean isNeedMoving;

    public boolean isNightMode;

    public boolean isNotchMode;

    /**
     * True from ACTION_DOWN until the first handled drag or the lift; isLongTouch() requires it,
     * so any handled drag rules out a long touch.
     */
    public boolean isTouchingWithOutMove;

    public DisplayAsrPayload lastAsrPayload;

    /**
     * Wall-clock time of the last ACTION_DOWN, the base for both the click and the long-touch
     * timing.
     */
    public long lastDownTime;

    public float lastDownX;

    public float lastDownY;

    /**
     * lastLayoutX and lastLayoutY hold touchableView's position at ACTION_DOWN; updateView adds
     * the finger displacement to them.
     */
    public float lastLayoutX;

    public float lastLayoutY;

    /**
     * Raw screen Y at ACTION_DOWN, truncated to int, used as the vertical drag origin.
     */
    public int lastRawY;

    /**
     * Kept in a field so destroy() can remove this same listener instance from the view tree
     * observer.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public LottieAnimationView lottieView;

    public ImageView mainPage;

    public IassistantMicManager micManager;

    public ImageView minePage;

    /**
     * Handle returned by the TouchUtil registration, held only to pass back when reset()
     * unregisters; it stays null if the registration returned an empty Optional.
     */
    public Object onComputeInternalInsetsLisener;

    public long shownTime;

    public View subClassCardView;

    public ImageView touchFullscreenLayout;

    /**
     * View whose bounds become the touchable region in intention-handle mode and which updateView
     * moves during a drag; set to floatAnimationView in initView and cleared in destroy().
     */
    public View touchableView;

    public ImageView translation;

    public VoiceBallAnimationManager voiceBallAnimationMgt;

    public View voiceBallBg;

    public boolean isChipFadeOutAsrInEnd = true;

    /**
     * Gate for the fade-in animators: the methods that build one start it at once only when this
     * is true, otherwise start() launches the pending sets before setting it.
     */
    public boolean isStart = false;

    /**
     * Created with the view but added to the main looper's idle handlers only in start();
     * addFloatContentView takes the content view it prepared.
     */
    public IdleLoadTask idleLoadTask = new IdleLoadTask();

    /**
     * Reused output array for getLocationInWindow, index 0 for x and 1 for y, so no array is
     * allocated per layout pass.
     */
    public int[] touchableViewPositions = new int[2];

    /**
     * Screen width and height captured once in initView; updateView clamps drags against them and
     * nothing in this class refreshes them.
     */
    public int[] screenSizes = new int[2];

    /**
     * Time of the last accepted tap, or INVALID_CLICK_TIME (-1) before any; isClickTimeValid
     * treats -1 as having no previous tap.
     */
    public long lastClickTime = -1;

    /**
     * Start mode set by setStartMode; the value 2 makes processClickOnContent skip the mic click.
     */
    public int startModel = 0;

    /**
     * Touchable region in window coordinates returned to the insets callback; updateTouchableRect
     * writes into it in place, and the callback may swap in an empty Rect once.
     */
    public Rect touchableRects = new Rect();

    /**
     * Cloud chips keyed by string, replaced as a whole by setCloudChips and applied to the
     * help-tips entry in refreshChips and doShowChips.
     */
    public Map<String, List<OperateChips>> operateChipsMap = new ArrayMap<>();

    /**
     * Becomes true on the first refreshChips call; outside a session, doShowChips reports shown
     * chips only after that.
     */
    public boolean isChipsRefreshed = false;

    public boolean isIgnoreBackEvent = false;

    /**
     * One-shot flag: the next touchable-region query returns an empty region and clears it.
     */
    public boolean isIgnoreTouchEvent = false;

    /**
     * When false, resetChipsAndAsr does not make the tip arrow visible even outside a voice
     * session.
     */
    public boolean isShowTouchFullscreenLayout = true;

    /**
     * Listener on floatRootViewLandLayout that interprets each gesture; its state lives in the
     * last* and is* fields and is reset on every lift or cancel.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A null event is reported as not consumed.
            if (event == null) {
                return false;
            }
            // Cleared on every event so processClickOnBackground fires at most once, on the lift
            // that set the flag.
            isClickOnBackground = false;
            boolean isOnContent = isTouchOnContentArea(event);
            int x = (int) event.getX();
            int y = (int) event.getY();
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Dragging is armed only here, so a gesture that starts off the mic and chips,
                    // or outside intention-handle mode, never moves the view.
                    if (isOnContent && isIntentionHandle) {
                        isNeedMoving = true;
                    }
                    refreshLastTouchInfo(event);
                    isTouchingWithOutMove = true;
                    // Schedules the long-touch check 2000 ms after this down; checks left over
                    // from earlier gestures fail because isLongTouch() measures from the newest
                    // lastDownTime.
                    postLongTouchStateDelayed(LONG_CLICK_LIMIT);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves under 20 px from the down point on both axes are ignored, so finger
                    // jitter neither starts a drag nor clears isTouchingWithOutMove.
                    if (isMoveEnough(x, y)) {
                        processTouchMoveEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A lift counts as a click only if the long-touch check has not fired and the
                    // press lasted under 200 ms; a down at t=0 lifted at t=150 qualifies, one
                    // lifted at t=250 does not.
                    if (!isLongTouch && isClick(event)) {
                        VaLog.debug(TAG, "is click, isTouchOnContentArea={}", isOnContent);
                        // This call also stores the time when it accepts, so it must run once per
                        // candidate click. A tap within 300 ms of the last accepted one skips the
                        // click handling.
                        if (isClickTimeValid(System.currentTimeMillis())) {
                            if (isOnContent) {
                                processClickOnContent();
                            } else {
                                // only a real finger lift counts as a click on the background
                                isClickOnBackground = action == MotionEvent.ACTION_UP;
                            }
                        }
                    }
                    // Runs for every up or cancel, click or not, and then recomputes the touchable
                    // region because a drag may have moved touchableView.
                    resetStateWithActionUp();
                    updateTouchableRect();
                    break;
                default:
                    break;
            }
            // Handled after the switch, once the gesture state has already been reset.
            if (isClickOnBackground) {
                processClickOnBackground(event);
            }
            // Consuming every event, including ones off the content, keeps the rest of the gesture
            // coming to this listener.
            return true;
        }
    };

    public Context context;

    public boolean isIntentionHandle;

    public FloatContract.Presenter floatPresenter;

    public FloatViewSoftInputChangeManager softInputChangeManager;

    public final HwWidgetSafeInsets hwWidgetSafeInsets;

    /**
     * isEnterInputStateDirectly is passed through initView to the mic manager binding.
     */
    public BaseFloatWindowView(Context context, boolean isEnterInputStateDirectly) {
        super(context);
        VaLog.info(TAG, "new FloatWindowView before");
        this.context = context;
        isIntentionHandle = false;
        // initView must run first: it assigns chipsAsrLayout, used by addChipsAsrLayoutListener,
        // and micManager, handed to the presenter below.
        initView(isEnterInputStateDirectly);
        addChipsAsrLayoutListener();
        // Clears the global soft-input flag so handleSoftStatusChange sees the first keyboard show
        // as a change.
        AppManager.RECOGNIZE.setSoftInputShow(false);
        floatPresenter = new FloatPresenter(this, micManager);
        makeWindowStable();
        setComputeInternalInsetsLisener();
        softInputChangeManager = new FloatViewSoftInputChangeManager();
        // Created before the insets listener is installed, since that listener forwards every
        // insets update to it.
        hwWidgetSafeInsets = new HwWidgetSafeInsets(this);
        setOnApplyWindowInsetsListener();
        VaLog.info(TAG, "new FloatWindowView end");
    }

    /**
     * Gives TouchUtil a callback that reports touchableRects whenever the window's touchable
     * region is computed; the returned handle is stored for unregistering in reset().
     */
    private final void setComputeInternalInsetsLisener() {
        Optional<Object> optional = TouchUtil.registerOnComputeInternalInsetsListener(this,
                new TouchUtil.HandlerAdapter() {
                    @Override
                    public Rect getTouchableRect() {
                        VaLog.info(TAG, "current touchableRects=" + String.valueOf(touchableRects));
                        // Honours a one-shot ignore request by reporting an empty region; the
                        // field then holds that empty Rect until the next updateTouchableRect call
                        // writes new bounds into it.
                        if (isIgnoreTouchEvent) {
                            touchableRects = new Rect();
                            isIgnoreTouchEvent = false;
                        }
                        return touchableRects;
                    }
                });
        if (optional.isPresent()) {
            onComputeInternalInsetsLisener = optional.get();
        }
    }

    private void setOnApplyWindowInsetsListener() {
        // Returns the insets unchanged, so children still receive them after the safe-insets
        // helper records them.
        setOnApplyWindowInsetsListener((view, insets) -> {
            hwWidgetSafeInsets.updateWindowInsets(insets);
            return insets;
        });
    }

    /**
     * Sets touchableRects to the window bounds of touchableView in intention-handle mode,
     * otherwise of the whole root layout, minus UP_SLOP at the bottom. Example: a 200x150 view at
     * (100, 800) yields left 100, top 800, right 300, bottom 940. Called on every global layout
     * pass and after each lift.
     */
    private void updateTouchableRect() {
        if (touchableView == null) {
            return;
        }

        if (isIntentionHandle) {
            touchableView.getLocationInWindow(touchableViewPositions);

            int top = touchableViewPositions[1];
            int bottom = top + touchableView.getHeight();
            int left = touchableViewPositions[0];
            int right = left + touchableView.getWidth();
            touchableRects.set(left, top, right, bottom - UP_SLOP);

            VaLog.debug(TAG, "left={} top={} right={} bottom={}", left, top, right, bottom);
        } else {
            floatRootViewLandLayout.getLocationInWindow(touchableViewPositions);

            int top = touchableViewPositions[1];
            int bottom = top + floatRootViewLandLayout.getHeight();
            int left = touchableViewPositions[0];
            int right = left + floatRootViewLandLayout.getWidth();
            touchableRects.set(left, top, right, bottom - UP_SLOP);

            VaLog.debug(TAG, "left={} top={} right={} bottom={}", left, top, right, bottom);
        }
    }

    /**
     * Moves touchableView to follow the finger: the new position is the view's position at down
     * plus the raw finger displacement, clamped so the view stays on screen. Example: screen width
     * 1080 and view width 200 give maxX 880; a computed x of 950 becomes 880 and -30 becomes 0.
     */
    private void updateView(MotionEvent motionEvent) {
        if (touchableView == null) {
            return;
        }

        float maxX = screenSizes[0] - touchableView.getWidth();
        float layoutX;
        // On notched screens in notch mode, the second entry of the notch size array is added to
        // the X position before clamping.
        if (VaUtils.hasNotchInScreen() && isNotchMode) {
            VaLog.debug(TAG, "hasNotchInScreen");
            layoutX = VaUtils.getNotchSize()[1] + (int) (motionEvent.getRawX() - lastDownX) + lastLayoutX;
        } else {
            VaLog.debug(TAG, "No hasNotchInScreen");
            layoutX = (int) (motionEvent.getRawX() - lastDownX) + lastLayoutX;
        }

        // 如果x值小于0（浮窗位置在屏幕左侧），将X坐标位置设置为0，即完全显示在屏幕中，
        // 如果x值大于最大值（超出屏幕右侧），将X坐标位置设置为最大值
        if (layoutX <= 0) {
            layoutX = 0;
        } else if (layoutX > maxX) {
            layoutX = maxX;
        } else {
            VaLog.debug(TAG, "x is in (0,maxX]");
        }
        VaLog.debug(TAG, "Update mLayoutParams.x: {}", layoutX);

        // The vertical limit mirrors the horizontal one: screen height minus view height, for
        // example 2400 - 150 = 2250.
        float maxY = screenSizes[1] - touchableView.getHeight();
        // Uses the raw Y stored at down, so the vertical offset is measured in screen coordinates.
        float layoutY = motionEvent.getRawY() - lastRawY + lastLayoutY;
        // 如果y值小于0（浮窗位置在屏幕上方），将y坐标位置设置为0，即完全显示在屏幕中，
        // 如果y值大于最大值（超出屏幕下侧），将y坐标位置设置为最大值
        if (layoutY <= 0) {
            layoutY = 0;
        } else if (layoutY > maxY) {
            layoutY = maxY;
        } else {
            VaLog.debug(TAG, "y is in (0,maxX]");
        }

        touchableView.setX(layoutX);
        touchableView.setY(layoutY);
    }

    /**
     * Limits the content sheet to the height its parent has after this layout pass; called from
     * the global layout listener.
     */
    private void updateContentMaxHeight() {
        if (floatContentView != null) {
            floatContentView.setMaxHeight(contentParentView.getHeight());
        }
    }

    /**
     * Derives a background alpha from the share of screen height taken by the bottom voice-ball
     * area, rounded up to two decimals and subtracted from 1, and posts it on the UI message bus.
     * Example: height 300 on a 2400 px screen gives 0.125, rounded up to 0.13, so alpha 0.87. The
     * screen height must be nonzero, as BigDecimal division by zero throws.
     */
    private void updateBackgroundAlphaRect() {
        if (voiceBallBg != null) {
            int voiceBallHeight = voiceBallBg.getHeight();
            int screenHeight = VaUtils.getScreenHeight();
            float backGroundAlpha = BigDecimal.ONE.subtract(BigDecimal.valueOf(voiceBallHeight)
                    .divide(BigDecimal.valueOf(screenHeight), 2, RoundingMode.CEILING))
                    .floatValue();
            VaLog.debug(TAG, "updateBackgroundAlphaRect {} {} {}", voiceBallHeight, screenHeight, backGroundAlpha);
            VaMessage vaMessage = new VaMessage(FloatUiEvent.UPDATE_BACKGROUND_ALPHA_END, backGroundAlpha);
            VaMessageBus.sendMessage(VaUnitName.UI, vaMessage);
        }
    }

    /**
     * Undoes updateBlurBgWhenShow: asks for the plain float background, stops clipping and drawing
     * the sheet background and turns blur off on both views. bottomHolderBg is dereferenced
     * without a check, so initBottom must have found it.
     */
    private void updateBlurBgWhenHide() {
        VaMessageBus.sendEvent(VaUnitName.UI, FloatUiEvent.SHOW_FLOAT_BACKGROUND);
        if (halfScreenParentView != null) {
            halfScreenParentView.setClipToOutline(false);
            halfScreenParentView.setDrawBackground(false);
        }
        bottomHolderBg.setDrawBackground(false);
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        emuiService.setBlurEnabled(halfScreenParentView, false);
        emuiService.setBlurEnabled(bottomHolderBg, false);
    }

    /**
     * Enables clipping, backgrounds and blur only when the sheet view, the chips layout and the
     * bottom background all exist; otherwise only the hide-background event is sent and an error
     * is logged.
     */
    public void updateBlurBgWhenShow() {
        VaMessageBus.sendEvent(VaUnitName.UI, FloatUiEvent.HIDE_FLOAT_BACKGROUND);
        if (halfScreenParentView != null && chipsAsrLayout != null && bottomHolderBg != null) {
            halfScreenParentView.setClipToOutline(true);
            halfScreenParentView.setDrawBackground(true);
            bottomHolderBg.setDrawBackground(true);
            EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
            emuiService.setBlurEnabled(halfScreenParentView, true);
            emuiService.setBlurEnabled(bottomHolderBg, true);
            return;
        }
        VaLog.error(TAG, "updateBlurBgWhenShow but view null");
    }

    /**
     * The chips list scrolls horizontally and starts GONE; doChipsFadeIn then makes it visible at
     * alpha 0 and builds its animator, which stays unstarted because isStart is still false during
     * construction.
     */
    private void initChipsViews() {
        chipsLayout = findViewById(R.id.chips_layout);
        chipsDetail = findViewById(R.id.recycler_view);
        chipsDetail.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        chipsDetail.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        chipsDetail.setVisibility(View.GONE);
        doChipsFadeIn();
    }

    private void initAnimationView() {
        VaLog.debug(TAG, "initAnimationView");
        floatAnimationView = findViewById(R.id.float_voice_animation_view);
        // Caps the animation view width at the 64 dp dimension resource.
        floatAnimationView.setMaxWidth((int) context.getResources().getDimension(R.dimen.cs_64_dp));
    }

    private void initMicManager(boolean isEnterInputStateDirectly) {
        VaLog.info(TAG, "init mic begin");
        // The mic manager is a shared instance; binding gives it this window's animation views,
        // and its callback restarts the window's removal countdown.
        micManager = IassistantMicManager.getInstance();
        micManager.bindViewWithListener(floatAnimationView, voiceBallAnimationMgt, () -> FloatWindowCountDownUtil.getInstance().startCountDown(),
                isEnterInputStateDirectly);
        VaLog.info(TAG, "init mic end");
    }

    /**
     * Finds the bottom bar views and attaches click handlers; every button except the keyboard one
     * closes the floating window after starting its target.
     */
    public void initBottom(View view) {
        input = view.findViewById(R.id.bottom_input);
        inputViewSub = view.findViewById(R.id.viewstub_input_view);
        translation = view.findViewById(R.id.bottom_translation);
        voiceBallBg = view.findViewById(R.id.bottom);
        bottomHolder = view.findViewById(R.id.ll_bottom_holder);
        bottomHolderBg = view.findViewById(R.id.ll_bottom_holder_bg);
        mainPage = view.findViewById(R.id.bottom_main_page);
        adaptHwColumn();
        // Opens the main page, closes the window with a type chosen by session state, and sends
        // one report at once and another 500 ms later on the executor.
        mainPage.setOnClickListener(v -> {
            ModeUtils.startMainPage(true, "1", "HomeBottomItem");
            closeFloatWindow(VoiceSession.isSessionActive() ? "2" : "1");
            clickReport("12");

            String eventValue = "10";
            if (VoiceSession.isSessionActive()) {
                eventValue = "11";
            }
            ReportUtils.putEventValue(66138, "type", eventValue);
            // Copied into an effectively final local so the delayed lambda can capture the value
            // chosen at click time.
            String finalEventValue = eventValue;
            AppExecutors.executeDelayed(() -> {
                ReportUtils.putEventValue(66077, "type", finalEventValue);
                ReportUtils.putEventValue(66077, "reportSession", ReportUtils.getCurrentFragmentSession());
                ReportUtils.reportEvent(66077);
            }, 500L, "reportEnterFullScreen");
        });
        minePage = view.findViewById(R.id.bottom_mine);
        // Session state is queried separately for each report value and for the close type.
        minePage.setOnClickListener(v -> {
            ReportUtils.putEventValue(66081, "type", VoiceSession.isSessionActive() ? "6" : "5");
            ModeUtils.floatWindowRightButtonClick();
            closeFloatWindow(VoiceSession.isSessionActive() ? "3" : "2");
            clickReport("2");
            ReportUtils.putEventValue(66138, "type", VoiceSession.isSessionActive() ? "15" : "14");
        });
        translation.setOnClickListener(v -> {
            VoiceUiUtil.startTranslation(context);
            closeFloatWindow("1");
            HalfScreenReportUtil.reportMotionEvent("4");
        });
        // Keyboard button: switches to typed input through doShowSoftInput without closing the
        // window.
        input.setOnClickListener(v -> {
            doShowSoftInput();
            HalfScreenReportUtil.reportMotionEvent("3");
        });
    }

    public void initTouchMoveToMainPageView() {
        touchFullscreenLayout = findViewById(R.id.touch_ll);
        // Starts with image alpha 0 so the tip fade-in animates from fully transparent.
        touchFullscreenLayout.setImageAlpha(TRANSPARENT_INT_VALUE);
    }

    private void clickReport(String type) {
        HalfScreenReportUtil.reportMotionEvent(type);
    }

    /**
     * Reports the window end through the session path when a voice session is active, otherwise
     * through the plain float-window path, then asks the manager to remove the window and exit.
     */
    private void closeFloatWindow(String type) {
        if (VoiceSession.isSessionActive()) {
            HalfScreenReportUtil.updateEndTypeAndReport(type);
        } else {
            HalfScreenReportUtil.reportFloatWindowEnd(type);
        }
        BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
    }

    private void initView(boolean isEnterInputStateDirectly) {
        VaLog.info(TAG, "initView isEnterInputStateDirectly is " + isEnterInputStateDirectly);
        // Inflated without attaching so the root can be added explicitly right after;
        // contentParentView and floatRootViewLandLayout are looked up in this inflated tree.
        floatLayout = LayoutInflater.from(context).inflate(R.layout.va_float_mic_window, this, false);
        VaLog.info(TAG, "inflate end");
        contentParentView = floatLayout.findViewById(R.id.fl_content_parent);
        floatRootViewLandLayout = floatLayout.findViewById(R.id.float_root_view);
        this.addView(floatLayout);
        VaLog.info(TAG, "add view end");
        this.setKeepScreenOn(true);
        // A touch-down on the root cancels the running fade-ins and forces chips and card opaque;
        // a full-screen touch only pauses the tip fade-in.
        floatRootViewLandLayout.setFullSceenListen(new FloatTouchLayout.TouchEventListener() {
            @Override
            public void touchDown() {
                touchDownEvent();
            }

            @Override
            public void touchFullScreen() {
                pauseAnimator();
            }
        });

        initTouchMoveToMainPageView();
        /**
         * 设置文字显示的父布局，控制文字水平居中显示
         */
        asrTextView = findViewById(R.id.asr_tv_layout);
        asrTextView.updateDirection();
        chipsAsrLayout = findViewById(R.id.tips_asr_fl);
        initAnimationView();
        // Screen size is read once here, and drags use these values for the rest of the view's
        // life.
        screenSizes[0] = VaUtils.getScreenWidth();
        screenSizes[1] = VaUtils.getScreenHeight();
        // Must be created before initMicManager, which hands it to the mic manager.
        voiceBallAnimationMgt = new VoiceBallAnimationManager(floatAnimationView);
        initMicManager(isEnterInputStateDirectly);
        floatRootViewLandLayout.setOnTouchListener(onTouchListener);
        // Runs on every global layout pass: recomputes the touchable region, the sheet's maximum
        // height and the background alpha.
        layoutListener = () -> {
            updateTouchableRect();
            updateContentMaxHeight();
            updateBackgroundAlphaRect();
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        touchableView = floatAnimationView;
        initChipsViews();

        isNightMode = IaUtils.isDarkThemeEnabled(context);
        asrTextView.setVisibility(View.INVISIBLE);
        // Builds the tip fade-in; since isStart is false during construction, start() launches it
        // later.
        startTipFadeIn();
        initBottom(floatLayout);
        lottieView = findViewById(R.id.lottieView);
        // Loads the click-effect animation asset used by showClickEffect and showSlidEffect.
        lottieView.setAnimation("vision/click_effect.json");
        VaLog.info(TAG, "initView end");
    }

    private void addChipsAsrLayoutListener() {
        // Tells the sheet how tall the chips and ASR area is on every layout, reporting 0 while
        // that area is not visible.
        chipsAsrLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (floatContentView != null) {
                int height = 0;
                if (chipsAsrLayout.getVisibility() == View.VISIBLE) {
                    height = chipsAsrLayout.getHeight();
                }
                floatContentView.setAsrLayoutHeight(height);
            }
        });
    }

    private boolean isAnimRunning() {
        return floatAnimationView != null && floatAnimationView.isAnimRunning();
    }

    /**
     * Ignores taps while the ball animation runs; otherwise forwards the tap to the mic manager
     * unless the start mode is 2.
     */
    private void processClickOnContent() {
        if (!isAnimRunning()) {
            if (lastClickTime == INVALID_CLICK_TIME) {
                VaUtils.notifyHitouchExit("recognition");
            }
            if (startModel != 2) {
                if (micManager != null) {
                    micManager.onMicClick(isIntentionHandle);
                }
            } else {
                VaLog.debug(TAG, "quick call do not click");
            }
        } else {
            VaLog.debug(TAG, "unuseful click because <CLICK_INTERVAL");
        }
    }

    /**
     * If a push dialog is waiting, hides the window for it and opens the dialog; otherwise the
     * manager handles the background tap.
     */
    private void processClickOnBackground(MotionEvent motionEvent) {
        VaLog.debug(TAG, "processClickOnBackground");
        if (BaseFloatWindowManager.getInstance().isPushDialogPending()) {
            BaseFloatWindowManager.getInstance().hideForPushDialog();
            ModeUtils.startPushDialog();
        } else {
            BaseFloatWindowManager.getInstance().onBackgroundViewClick();
        }
    }

    private void processTouchMoveEvent(MotionEvent motionEvent) {
        if (isNeedMoving) {
            CommonOperationReport.reportMotion("2");
            isTouchingWithOutMove = false;
            updateView(motionEvent);
        }
    }

    /**
     * A touch is on content if its raw screen point lies inside the chips list or inside the mic's
     * hit area; with no animation view only the chips list counts.
     */
    private boolean isTouchOnContentArea(MotionEvent motionEvent) {
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();

        VaLog.debug(TAG, "mChipsDetail area={}", VaUtils.isContainPoint(chipsDetail, rawX, rawY));
        boolean isTouchOnContentArea = true;
        if (!VaUtils.isContainPoint(chipsDetail, rawX, rawY)) {
            if (floatAnimationView == null || !floatAnimationView.isTouchInMic(rawX, rawY)) {
                isTouchOnContentArea = false;
            }
        }

        return isTouchOnContentArea;
    }

    /**
     * Compares the current event coordinates with the down position; either axis reaching
     * TOUCH_SLOP is enough. Example: a down at (100, 100) and a move to (105, 121) passes on Y.
     */
    private boolean isMoveEnough(int downX, int downY) {
        return Math.abs(lastDownX - downX) >= TOUCH_SLOP
            || Math.abs(lastDownY - downY) >= TOUCH_SLOP;
    }

    /**
     * Clears the per-gesture flags so the next gesture starts with no drag or long-touch state.
     */
    private void resetStateWithActionUp() {
        isTouchingWithOutMove = false;
        isLongTouch = false;
        isNeedMoving = false;
    }

    /**
     * Records the drag origin: the finger position, the raw Y, the view's current position and the
     * down time used by the click and long-touch checks.
     */
    private void refreshLastTouchInfo(MotionEvent motionEvent) {
        lastDownX = motionEvent.getX();
        lastDownY = motionEvent.getY();
        lastRawY = (int) motionEvent.getRawY();
        if (touchableView != null) {
            lastLayoutX = touchableView.getX();
            lastLayoutY = touchableView.getY();
        }
        lastDownTime = System.currentTimeMillis();
    }

    /**
     * The posted runnable re-evaluates isLongTouch() when it fires. Example: a down at t=0 and a
     * second down at t=1500; the first runnable fires at t=2000, sees only 500 ms since the newest
     * down, and does nothing.
     */
    private void postLongTouchStateDelayed(long delay) {
        postDelayed(() -> {
            VaLog.debug(TAG, "isLongTouch {}", isLongTouch());
            if (isLongTouch()) {
                VaLog.debug(TAG, "run");
                isLongTouch = true;
            }
        }, delay);
    }

    /**
     * Accepts the first tap and any tap more than 300 ms after the last accepted one. Example:
     * with the last accepted at 1000, a tap at 1250 is rejected and lastClickTime stays 1000; a
     * tap at 1301 is accepted and becomes the new reference.
     */
    private boolean isClickTimeValid(long currentTime) {
        VaLog.debug(TAG, "mLastClickTime:{} time interval {}", lastClickTime, currentTime - lastClickTime);
        boolean isValid =
                (lastClickTime != INVALID_CLICK_TIME && currentTime - lastClickTime > CLICK_INTERVAL)
                        || lastClickTime == INVALID_CLICK_TIME;
        if (isValid) {
            lastClickTime = currentTime;
        }
        return isValid;
    }

    /**
     * Only the time elapsed since the last down decides; the event argument is just logged.
     */
    private boolean isClick(MotionEvent motionEvent) {
        VaLog.debug(TAG, "isClick-MotionEvent is {}", motionEvent);
        return System.currentTimeMillis() - lastDownTime < CLICK_LIMIT;
    }

    /**
     * True when the finger has stayed down without a handled drag for at least 2000 ms.
     */
    private boolean isLongTouch() {
        long currentTime = System.currentTimeMillis();
        return isTouchingWithOutMove && (currentTime - lastDownTime) >= LONG_CLICK_LIMIT;
    }

    /**
     * Stops the tip, chips and card fade-ins and snaps chips and card to full opacity, so an
     * interrupted fade does not leave them half transparent.
     */
    private void touchDownEvent() {
        AnimatorSet animatorSet = fadeInAnimatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        AnimatorSet chipsFadeInAnimators = this.chipsFadeInAnimators;
        if (chipsFadeInAnimators != null) {
            chipsFadeInAnimators.cancel();
        }
        AnimatorSet chipsCardFadeInAnimators = this.chipsCardFadeInAnimators;
        if (chipsCardFadeInAnimators != null) {
            chipsCardFadeInAnimators.cancel();
        }
        chipsDetail.setAlpha(OPAQUE_VALUE);
        subClassCardView.setAlpha(OPAQUE_VALUE);
    }

    /**
     * Shows the half-screen content sheet, creating it on first use and reusing it while attached.
     * Creation prefers the instance built by IdleLoadTask and falls back to building one
     * synchronously.
     */
    public void addFloatContentView() {
        // The bottom margin is set to the bottom bar height only while that bar is visible.
        setContentViewMarginBottom(bottomHolder.getVisibility() == View.VISIBLE);
        if (floatContentView == null) {
            FloatContentView preParentView = idleLoadTask.getPreContentView();
            if (preParentView == null) {
                VaLog.info(TAG, "Pre create FloatContentView not complete");
                floatContentView = new FloatContentView(getContext(), null);
            } else {
                floatContentView = preParentView;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            floatContentView.setLayoutParams(params);
            // Index 0 puts the sheet first among the children of contentParentView, so it draws
            // below the others.
            contentParentView.addView(floatContentView, 0);
            halfScreenParentView = floatContentView.findViewById(R.id.drag_content);
            final int cornerRadius = (int) getResources().getDimension(R.dimen.emui_corner_radius_bottomsheet);
            // The outline extends cornerRadius below the view, so only the top corners show
            // rounded. Example: a 1080x1200 sheet with radius 48 gets a rounded rect from (0, 0)
            // to (1080, 1248).
            halfScreenParentView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    outline.setRoundRect(0, 0, width, height + cornerRadius, cornerRadius);
                }
            });
            floatContentView.setSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
                @Override
                public void onSheetStateChanged(View sheet, HwBottomSheet.SheetState previousState,
                        HwBottomSheet.SheetState newState) {
                    VaLog.debug(TAG, "previousState:{} newState: {}", previousState, newState);
                    // Collapsing the sheet closes the whole floating window.
                    if (newState == HwBottomSheet.SheetState.COLLAPSED) {
                        BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
                    }
                }

                @Override
                public void onSheetSlide(View bottomSheet, float slideOffset) {
                }
            });
        }
        // Runs on every call, so a second call re-shows the existing sheet and re-applies
        // background, buttons and column widths.
        floatContentView.showHalfScreen();
        setBackgroundColor(getResources().getColor(R.color.float_content_bg, null));
        showBottomButton();
        adaptHwColumn();
    }

    /**
     * Turns blur off first, then dismisses and detaches the sheet and clears the field.
     * IdleLoadTask still holds the same instance, so the next addFloatContentView gets it back.
     */
    public void removeFloatContentView() {
        if (floatContentView != null) {
            updateBlurBgWhenHide();
            floatContentView.dismiss();
            contentParentView.removeView(floatContentView);
            floatContentView = null;
        }
    }

    /**
     * Cancels any tip fade-out first; nothing is built while a full activity is on top.
     */
    private void startTipFadeIn() {
        VaLog.debug(TAG, "startTipFadeIn:" + isChinaFadeIn());
        if (fadeOutAnimatorSet != null) {
            fadeOutAnimatorSet.cancel();
        }
        if (VaUtils.isFullActivityRunTop()) {
            return;
        }
        doCommonFadeIn();
    }

    private void doCommonFadeIn() {
        // The translation curve uses control points (0, 0) and (0, 1), so it decelerates.
        Interpolator translationInterpolator = PathInterpolatorCompat.create(0, 0, 0, 1);

        // The tip arrow rises from 24 dp below its place to 0 over 1350 ms while its image alpha
        // goes from 0 to 153 over 250 ms.
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(touchFullscreenLayout, ANIM_TRANSLATIONY,
                AppConfig.getAppContext().getResources().getDimension(R.dimen.cs_24_dp), 0);
        transAnimator.setDuration(TRANSLATION_TIME);
        transAnimator.setInterpolator(translationInterpolator);

        Interpolator alphaInterpolator = PathInterpolatorCompat.create(
                BEZIER_BEGIN_POINT_POSITION_X, BEZIER_BEGIN_POINT_POSITION_Y,
                BEZIER_END_POINT_POSITION_X, BEZIER_END_POINT_POSITION_Y);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(touchFullscreenLayout, ANIM_IMAGE_ALPHA,
                TRANSPARENT_INT_VALUE, IMAGE_INT_VALUE);
        alphaAnimator.setDuration(ALPHA_TIME);
        alphaAnimator.setInterpolator(alphaInterpolator);

        fadeInAnimatorSet = new AnimatorSet();
        fadeInAnimatorSet.playTogether(transAnimator, alphaAnimator);
        // When isChinaFadeIn() is true the set waits 2250 ms and doTipsShow runs at once;
        // otherwise it waits 1500 ms. The base class returns false.
        if (isChinaFadeIn()) {
            fadeInAnimatorSet.setStartDelay(ENTERTIP_DELAY_TIME_CHINA);
            doTipsShow();
        } else {
            fadeInAnimatorSet.setStartDelay(ENTERTIP_DELAY_TIME);
        }
        // Started here only after start(); before that, start() launches it.
        if (isStart && !fadeInAnimatorSet.isStarted()) {
            fadeInAnimatorSet.start();
        }
    }

    /**
     * Fades the tip arrow's image alpha from 153 to 0 over 250 ms after a 250 ms delay, then sets
     * it GONE. A running fade-out is left alone, and any fade-in is cancelled so the two do not
     * act on the same alpha.
     */
    private void startTipFadeOut() {
        if (fadeOutAnimatorSet != null && fadeOutAnimatorSet.isRunning()) {
            VaLog.debug(TAG, "mFadeOutAnimatorSet is running");
            return;
        }
        if (fadeInAnimatorSet != null) {
            fadeInAnimatorSet.cancel();
        }
        Interpolator alphaInterpolator = PathInterpolatorCompat.create(
                BEZIER_BEGIN_POINT_POSITION_X, BEZIER_BEGIN_POINT_POSITION_Y,
                BEZIER_END_POINT_POSITION_X, BEZIER_END_POINT_POSITION_Y);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(touchFullscreenLayout, ANIM_IMAGE_ALPHA,
                IMAGE_INT_VALUE, TRANSPARENT_INT_VALUE);
        alphaAnimator.setDuration(ALPHA_TIME);
        alphaAnimator.setInterpolator(alphaInterpolator);
        fadeOutAnimatorSet = new AnimatorSet();
        fadeOutAnimatorSet.playTogether(alphaAnimator);
        fadeOutAnimatorSet.setStartDelay(ALPHA_TIME);
        fadeOutAnimatorSet.start();
        // Added after start(); the set still reports its end to it, and the null check covers a
        // cleared tip view.
        fadeOutAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                super.onAnimationEnd(anim);
                if (touchFullscreenLayout != null) {
                    touchFullscreenLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Re-applies theme-dependent resources: resets the button icons, recomputes column widths,
     * re-sets the chips adapter so RecyclerView rebinds every row, and refreshes the bottom
     * background drawer.
     */
    @Override
    public void drawLayoutAgain() {
        VaLog.debug(TAG, "drawLayoutAgain");
        resetBottomButton();
        adaptHwColumn(true);
        if (chipsDetail != null) {
            RecyclerView.Adapter<?> adapter = chipsDetail.getAdapter();
            chipsDetail.setAdapter(adapter);
        }
        if (bottomHolderBg != null) {
            bottomHolderBg.refreshDrawer();
        }
    }

    private void resetBottomButton() {
        if (mainPage != null) {
            mainPage.setImageResource(R.drawable.ic_home);
        }
        if (minePage != null) {
            minePage.setImageResource(R.drawable.ic_mine);
        }
        if (input != null) {
            input.setImageResource(R.drawable.ic_float_keyboard);
        }
        if (translation != null) {
            translation.setImageResource(R.drawable.ic_scan);
        }
    }

    private void adaptHwColumn() {
        adaptHwColumn(false);
    }

    /**
     * isLandscape is false on a fold device in display mode 1 and on tablets, and true otherwise.
     * In the true branch bottomHolder gets the suggested width only in landscape; in the false
     * branch chipsAsrLayout gets the suggested width only while the sheet is showing.
     */
    private void adaptHwColumn(boolean configChanged) {
        boolean isLandscape = !(ScreenUtil.isFoldScreenDevice() && ScreenUtil.getFoldDisplayMode() == 1) && !IaUtils.isTablet();
        if (isLandscape) {
            HwColumnSystemHelper.setDefaultColumnSystemWidth(bottomHolderBg);
            HwColumnSystemHelper.setDefaultColumnSystemWidth(floatRootViewLandLayout);
            if (bannerCardList != null) {
                HwColumnSystemHelper.setMatchParentWidth(subClassCardView);
            }
            if (IaUtils.isLandscape()) {
                HwColumnSystemHelper.setSuggestedWidth(bottomHolder);
            } else {
                HwColumnSystemHelper.setDefaultColumnSystemWidth(bottomHolder);
            }
        } else {
            if (isInHalfScreenMode()) {
                HwColumnSystemHelper.setSuggestedWidth(chipsAsrLayout);
            } else {
                HwColumnSystemHelper.setDefaultColumnSystemWidth(chipsAsrLayout);
            }
            HwColumnSystemHelper.setSuggestedWidth(contentParentView);
            if (bannerCardList != null) {
                HwColumnSystemHelper.setMatchParentWidth(subClassCardView);
            }
            HwColumnSystemHelper.setDefaultColumnSystemWidth(bottomHolder);
            HwColumnSystemHelper.setSuggestedWidth(bottomHolderBg);
        }
    }

    /**
     * Switches the chips and ASR area between modes. With isHandleText true it hides the tip arrow
     * and moves to ASR display; with false it restarts the tip fade-in if the arrow is not
     * visible, shows the arrow only outside a session when allowed, clears the ASR text and brings
     * the chips back.
     */
    public void resetChipsAndAsr(boolean isHandleText) {
        if (chipsAsrLayout != null) {
            chipsAsrLayout.setAlpha(OPAQUE_VALUE);
            chipsAsrLayout.setVisibility(VISIBLE);
        }
        if (touchFullscreenLayout == null) {
            return;
        }
        if (isHandleText) {
            touchFullscreenLayout.setVisibility(GONE);
            doChipsFadeOutAsrIn();
            if ((touchFullscreenLayout.getVisibility() != GONE)) {
                startTipFadeOut();
            }
        } else {
            if (touchFullscreenLayout.getVisibility() != VISIBLE) {
                startTipFadeIn();
            }
            if (!VoiceSession.isSessionActive() && isShowTouchFullscreenLayout) {
                touchFullscreenLayout.setVisibility(VISIBLE);
            }
            asrTextView.setText("");
            doChipsFadeInAsrOut();
        }
    }

    /**
     * Puts the mic into state 1, cancels recognition and speech, then shows the input box and
     * binds its listeners, inflating it on first use.
     */
    private void doShowSoftInput() {
        VaLog.debug(TAG, "doShowSoftInput");
        micManager.updateMicState(1);
        AppManager.SDK.cancelRecognize();
        AppManager.SDK.stopSpeak();

        InputView inputBox = getInputView();
        if (inputBox != null) {
            inputBox.setVisibility(VISIBLE);
            inputBox.bindListeners();
        } else {
            VaLog.warn(TAG, "input box is null");
        }
    }

    /**
     * Acts only when the chips are INVISIBLE and the ASR text is VISIBLE; it then clears and hides
     * the text and replays the chips fade-in.
     */
    private void doChipsFadeInAsrOut() {
        if ((chipsDetail.getVisibility() == INVISIBLE) && asrTextView.getVisibility() == VISIBLE) {
            VaLog.debug(TAG, "doChipsFadeInAsrOut");
            asrTextView.setText("");
            asrTextView.setVisibility(GONE);
            chipsDetail.setVisibility(VISIBLE);
            doChipsFadeIn();
        }
    }

    public void doChipsFadeOutAsrIn() {
    }

    /**
     * Rebuilds the chips fade-in on each call: the list rises 12 dp over 1000 ms while its alpha
     * goes from 0 to 1 over 500 ms, both after a 1000 ms delay. The help-tips entry is enabled
     * once alpha passes 0.8 and again at the end, so chips become tappable only when mostly
     * visible.
     */
    public void doChipsFadeIn() {
        // 每次fadein前，取消fadeout动画
        VaLog.debug(TAG, "doChipsFadeIn");
        // A running fade-out would otherwise keep changing alpha against this fade-in.
        if (chipsFadeOutAnimator != null) {
            chipsFadeOutAnimator.cancel();
        }
        chipsDetail.setAlpha(TRANSPARENT_VALUE);
        chipsDetail.setVisibility(VISIBLE);
        chipsFadeInAnimators = new AnimatorSet();

        // 配置平移动画
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(chipsDetail, ANIM_TRANSLATIONY,
                VaUtils.dp2px(AppConfig.getAppContext(), TRANSLATION_Y), 0);
        translationAnimator.setDuration(FLOAT_BACKGROUND_TRANSLATE_DURATION);
        translationAnimator.setInterpolator(AnimatorConstants.standardCurve);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                VaLog.debug(TAG, "onAnimationStart");
            }
        });

        // 配置 ALPHA 动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(chipsDetail, ANIM_ALPHA, TRANSPARENT_VALUE, OPAQUE_VALUE);
        alphaAnimator.setDuration(FLOAT_BACKGROUND_ALPHA_DURATION);
        alphaAnimator.setInterpolator(AnimatorConstants.easeInOutCurve);
        alphaAnimator.addUpdateListener(valueAnimator -> {
            // The type is checked before unboxing because getAnimatedValue returns Object.
            if (valueAnimator.getAnimatedValue() instanceof Float
                    && (float) valueAnimator.getAnimatedValue() > CHIPS_CLICK_ALPHA_THRESHOLD) {
                getHelpTipsEntry().ifPresent(entry -> {
                    entry.setIsEnabled(true);
                });
            }
        });
        // 配置播放顺序
        chipsFadeInAnimators.playTogether(translationAnimator, alphaAnimator);
        chipsFadeInAnimators.setStartDelay(FLOAT_BACKGROUND_DELAY);
        chipsFadeInAnimators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                VaLog.debug(TAG, "mChipsFadeInAnimators onAnimationEnd");
                getHelpTipsEntry().ifPresent(entry -> entry.setIsEnabled(true));
            }
        });
        // Started here only after start(); before that, start() launches the pending set.
        if (isStart && !chipsFadeInAnimators.isStarted()) {
            chipsFadeInAnimators.start();
        }
    }

    /**
     * Empty when the list is missing, its adapter is not a ChipsViewAdapter, or the adapter has no
     * entry.
     */
    private Optional<HelpTipsEntry> getHelpTipsEntry() {
        if (chipsDetail == null) {
            return Optional.empty();
        }
        RecyclerView.Adapter<?> adapter = chipsDetail.getAdapter();
        if (adapter instanceof ChipsViewAdapter) {
            return Optional.ofNullable(((ChipsViewAdapter) adapter).getHelpTipsEntry());
        } else {
            return Optional.empty();
        }
    }

    public void startBannerCardFadeIn() {
        startBannerCardFadeIn(true);
    }

    /**
     * The same rise-and-fade as the chips fade-in, applied to the banner card without click
     * gating; needDelay false starts it without the 1000 ms wait.
     */
    public void startBannerCardFadeIn(boolean needDelay) {
        VaLog.debug(TAG, "doChipsCardFadeIn");

        subClassCardView.setAlpha(TRANSPARENT_VALUE);
        subClassCardView.setVisibility(VISIBLE);
        chipsCardFadeInAnimators = new AnimatorSet();

        // 配置平移动画
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(subClassCardView, ANIM_TRANSLATIONY,
                VaUtils.dp2px(AppConfig.getAppContext(), TRANSLATION_Y), 0);
        translationAnimator.setDuration(FLOAT_BACKGROUND_TRANSLATE_DURATION);
        translationAnimator.setInterpolator(AnimatorConstants.standardCurve);
        // 配置 ALPHA 动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(subClassCardView, ANIM_ALPHA, TRANSPARENT_VALUE,
                OPAQUE_VALUE);
        alphaAnimator.setDuration(FLOAT_BACKGROUND_ALPHA_DURATION);
        alphaAnimator.setInterpolator(AnimatorConstants.easeInOutCurve);
        // 配置播放顺序
        chipsCardFadeInAnimators.playTogether(translationAnimator, alphaAnimator);
        chipsCardFadeInAnimators.setStartDelay(needDelay ? FLOAT_BACKGROUND_DELAY : 0);
        if (isStart && !chipsCardFadeInAnimators.isStarted()) {
            chipsCardFadeInAnimators.start();
        }
    }

    /**
     * Cancels the card fade-in, then a fully opaque visible card fades out with the
     * va_fadeout_alpha animator, a partly transparent card is hidden at once, and an opaque hidden
     * card is left as is. Both hide paths restore alpha to 1.
     */
    public void doChipsCardFadeout() {
        if (chipsCardFadeInAnimators != null) {
            chipsCardFadeInAnimators.cancel();
        }
        if (subClassCardView.getAlpha() == OPAQUE_VALUE) {
            if (subClassCardView.getVisibility() == VISIBLE) {
                VaLog.debug(TAG, "doChipsCardFadeOut");
                chipsCardFadeOutAnimators = AnimatorInflater.loadAnimator(getContext(),
                        R.animator.va_fadeout_alpha);
                chipsCardFadeOutAnimators.setTarget(subClassCardView);
                chipsCardFadeOutAnimators.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (subClassCardView != null) {
                            subClassCardView.setVisibility(GONE);
                            subClassCardView.setAlpha(OPAQUE_VALUE);
                        }
                    }
                });
                chipsCardFadeOutAnimators.start();
            } else {
                VaLog.debug(TAG, "[doChipsCardFadeout]:no need fadeout");
            }
        } else {
            subClassCardView.setVisibility(GONE);
            subClassCardView.setAlpha(OPAQUE_VALUE);
        }
    }

    /**
     * Called from resetArrowAnimatorRunning when the tip arrow has nonzero image alpha.
     */
    public abstract void doTipsHide();

    /**
     * Called from doCommonFadeIn when isChinaFadeIn() is true.
     */
    public abstract void doTipsShow();

    public abstract void handleBannerCard(List<FloatBannerCard> cards);

    /**
     * Called from handleText for "messageVADTimeout" payloads with bannerCardList, which can still
     * be null.
     */
    public abstract void handleDelayBannerCard(List<FloatBannerCard> cards);

    @Override
    public void hideChipsAndAsr(boolean isHide) {
    }

    /**
     * Subclasses can return true to get the longer tip delay and the doTipsShow call.
     */
    public boolean isChinaFadeIn() {
        return false;
    }

    /**
     * Back is dropped without reaching children while isIgnoreBackEvent is set. Otherwise back on
     * key-up closes the window and opens the push dialog, and Enter on key-up is forwarded to the
     * manager; both still go to super, whose result is returned.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        VaLog.debug(TAG, "HANDLE_BACK dispatchKeyEvent, event={}", event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (isIgnoreBackEvent) {
                    VaLog.debug(TAG, "ignore backEvent");
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    VaLog.info(TAG, "KEYCODE_BACK ACTION_UP removeFloatWindowView");
                    VaUtils.notifyHitouchExit(null);
                    CommonOperationReport.setExitType("2");
                    BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
                    ModeUtils.startPushDialog();
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                VaLog.debug(TAG, "KEYCODE_ENTER:{}", event.getKeyCode());
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    BaseFloatWindowManager.getInstance().performKeyEvent(event.getKeyCode());
                }
                break;
            default:
                break;
        }

        boolean isConsumed = super.dispatchKeyEvent(event);
        VaLog.debug(TAG, "HANDLE_BACK dispatchKeyEvent end, isConsumed={}", isConsumed);
        return isConsumed;
    }

    /**
     * Stops the chips animators and hides the chips and ASR area, stops the tip fade-out and hides
     * the arrow, then shows the toast for resId.
     */
    @Override
    public void displayErrorToast(int resId) {
        VaLog.debug(TAG, "displayErrorToast");
        if (chipsAsrLayout != null) {
            if (chipsFadeInAnimators != null) {
                chipsFadeInAnimators.cancel();
            }
            if (chipsFadeOutAnimator != null) {
                chipsFadeOutAnimator.cancel();
            }
            chipsAsrLayout.setVisibility(View.INVISIBLE);
        }
        if (touchFullscreenLayout != null) {
            if (fadeOutAnimatorSet != null) {
                fadeOutAnimatorSet.cancel();
            }
            touchFullscreenLayout.setVisibility(View.GONE);
        }
        ToastUtil.showToastByResId(resId, 1);
    }

    public void setShownTime(long shownTime) {
        this.shownTime = shownTime;
    }

    public long getShownTime() {
        return shownTime;
    }

    public FloatContract.Presenter getFloatPresenter() {
        return floatPresenter;
    }

    /**
     * Pauses rather than cancels, leaving the tip fade-in at its current point.
     */
    private void pauseAnimator() {
        if (fadeInAnimatorSet != null) {
            fadeInAnimatorSet.pause();
        }
    }

    /**
     * Null payloads are ignored. Non-empty text switches to ASR display first; then the type
     * decides: "asr" highlights the new text against the previous asr content, "messageVADTimeout"
     * hands the banner cards to the subclass, "prompt" shows the text as is. The first-ASR delay
     * report runs for every non-null payload.
     */
    @Override
    public void handleText(DisplayAsrPayload payload) {
        if (payload == null) {
            return;
        }
        String text = payload.getContent();
        VaLog.debug(TAG, "handleText {}", text);
        if (!TextUtils.isEmpty(text)) {
            setEnterButtonVisiable(true);
            asrTextView.setVisibility(VISIBLE);
        }
        if (TextUtils.equals(payload.getType(), "asr")) {
            asrTextView.setHighlightedTextWhenReady(
                    lastAsrPayload == null ? "" : lastAsrPayload.getContent(), text);
            // Stored only for "asr" payloads, so prompts never become the base for the next
            // highlight.
            lastAsrPayload = payload;
        } else if (TextUtils.equals(payload.getType(), "messageVADTimeout")) {
            handleDelayBannerCard(bannerCardList);
        } else if (TextUtils.equals(payload.getType(), "prompt")) {
            asrTextView.setText(text);
        } else {
            VaLog.warn(TAG, "unknown asr type: " + payload.getType());
        }
        DelayReporter.getInstance().reportAsrEnd(DelayReporter.DelayState.FIRST_ASR, text);
    }

    /**
     * Moves the Lottie view so its centre lands on screen point (x, y), then plays it from
     * MIN_FRAME. Example: the view at screen x 100, width 200, translation 0, and x 500 give a new
     * translation of 500 - (100 + 100) = 300.
     */
    public void showClickEffect(int x, int y) {
        int[] arrayLocation = new int[2];
        lottieView.getLocationOnScreen(arrayLocation);
        float offsetX = lottieView.getTranslationX() + x - (arrayLocation[0] + lottieView.getMeasuredWidth() / 2);
        float offsetY = lottieView.getTranslationY() + y - (arrayLocation[1] + lottieView.getMeasuredHeight() / 2);

        lottieView.setTranslationX(offsetX);
        lottieView.setTranslationY(offsetY);
        lottieView.setMinFrame(MIN_FRAME);
        lottieView.playAnimation();
    }

    /**
     * Places the effect at (nowX, nowY) as showClickEffect does, then slides it by the distance to
     * (moveX, moveY) over 250 ms while it plays.
     */
    public void showSlidEffect(int nowX, int nowY, int moveX, int moveY) {
        lottieView.setMinFrame(MIN_FRAME);
        int[] arrayLocation = new int[2];
        lottieView.getLocationOnScreen(arrayLocation);
        float offsetX = lottieView.getTranslationX() + nowX - (arrayLocation[0] + lottieView.getMeasuredWidth() / 2);
        float offsetY = lottieView.getTranslationY() + nowY - (arrayLocation[1] + lottieView.getMeasuredHeight() / 2);

        lottieView.setTranslationX(offsetX);
        lottieView.setTranslationY(offsetY);
        lottieView.playAnimation();
        lottieView.animate().translationXBy(moveX - nowX).translationYBy(moveY-nowY).setInterpolator(AnimatorConstants.easeInOutCurve).setDuration(ALPHA_TIME).start();
    }

    /**
     * Opens the text input first so getInputView returns an inflated box, then fills it with the
     * query and the correction type.
     */
    public void doAsrCorrect(String queryText, short correctionType) {
        doShowSoftInput();
        InputView inputView = getInputView();
        if (inputView != null) {
            inputView.onInputClick(queryText, correctionType);
        }
    }

    /**
     * Inflates the ViewStub on first need and caches the result; later calls return the cached
     * box.
     */
    private InputView getInputView() {
        if (inputBox != null) {
            return inputBox;
        }
        if (inputViewSub != null) {
            inputViewSub.inflate();
            inputBox = floatLayout.findViewById(R.id.input_box);
        }
        return inputBox;
    }

    /**
     * Applies only on Android S or later and only when this view is attached with WindowManager
     * layout params; it sets the window alpha to the default ratio and pushes the update.
     */
    @Override
    public void adapterSversionClick() {
        if (!PropertyUtil.isAndroidSOrLater()) {
            return;
        }
        VaLog.info(TAG, "adapterSversionClick");
        WindowManager wm = BaseFloatWindowManager.getInstance().getWindowManager();
        if (wm == null) {
            return;
        }
        if (!(this.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) this.getLayoutParams();
        lp.alpha = PropertyUtil.getDefaultRatio();
        wm.updateViewLayout(this, lp);
        VaLog.info(TAG, "adapterSversionClick updateViewLayout");
    }

    @Override
    public void notifyVolumeChange(int volume) {
        setSoundVolume(volume);
    }

    public void setSoundVolume(int fvolume) {
        if (floatAnimationView != null){
            floatAnimationView.setSoundVolume(fvolume);
        }
    }

    /**
     * Mode 2 suppresses mic taps in processClickOnContent.
     */
    public void setStartMode(int mode) {
        startModel = mode;
        VaLog.debug(TAG, "setStartMode:{}", startModel);
    }

    /**
     * Re-checks the theme, recomputes column widths and records the top activity as fullscreen
     * state, passing empty strings when none is found.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.debug(TAG, "onConfigurationChanged");
        checkNightModeIsChange();
        adaptHwColumn(true);
        Optional<ComponentName> componentNameOp = DmVaUtils.getTopActivityComponentName();
        String pkgName = "";
        String className = "";
        if (componentNameOp.isPresent()) {
            ComponentName componentName = componentNameOp.get();
            pkgName = componentName.getPackageName();
            className = componentName.getClassName();
        }
        VaUtils.setTopFullscreen(pkgName, className);
    }

    /**
     * Redraws only when dark mode differs from the last recorded value, then records the current
     * value.
     */
    private void checkNightModeIsChange() {
        boolean isNow = IaUtils.isDarkThemeEnabled(context);
        if (isNightMode != isNow) {
            drawLayoutAgain();
        }
        isNightMode = isNow;
    }

    /**
     * Unregisters the touchable-region callback, hides the view, cancels the chips and card
     * fade-ins and pauses the ball animation; the tip fade-in is cancelled in destroy().
     */
    public void reset() {
        VaLog.debug(TAG, "reset::");
        TouchUtil.unRegisterOnComputeInternalInsetsListener(this, onComputeInternalInsetsLisener);
        this.setOnSystemUiVisibilityChangeListener(null);
        this.setVisibility(View.GONE);
        if (chipsFadeInAnimators != null) {
            chipsFadeInAnimators.cancel();
        }
        if (chipsCardFadeInAnimators != null) {
            chipsCardFadeInAnimators.cancel();
        }
        if (floatAnimationView != null) {
            floatAnimationView.pauseAnimation();
        }
    }

    /**
     * Full teardown, starting with reset(). It removes the layout listener, stops soft-input
     * tracking and releases presenter, mic manager and animation view, nulling them along with
     * context and touchableView, so no method that needs them may run afterwards.
     */
    public void destroy() {
        VaLog.debug(TAG, "destroy");
        reset();
        GlideUtils.clearGlideCaches(AppConfig.getAppContext());
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        InputMethodUtil.fixInputMethodManagerLeak(context);
        this.setKeepScreenOn(false);
        if (softInputChangeManager != null) {
            softInputChangeManager.stopListen();
            softInputChangeManager = null;
        }
        if (fadeInAnimatorSet != null) {
            fadeInAnimatorSet.cancel();
        }
        if (floatPresenter != null) {
            floatPresenter.destroy();
            floatPresenter = null;
        }

        if (micManager != null) {
            micManager.resetState();
            micManager = null;
        }

        if (floatAnimationView != null) {
            floatAnimationView.removeAllViews();
            floatAnimationView = null;
        }
        removeAllViews();
        InputMethodUtil.fixInputMethodManagerLeak(getContext());
        HalfScreenReportUtil.reportFloatWindowEnd("");
        touchableView = null;
        context = null;
        // lottieView is still referenced after removeAllViews, so a running effect can be
        // cancelled here.
        if (lottieView.isAnimating()){
            lottieView.cancelAnimation();
        }
        if(voiceBallAnimationMgt != null){
            voiceBallAnimationMgt.releaseCompleteListener();
        }
    }

    /**
     * Adjusts the chips margins and the chips area's bottom padding when the keyboard shows or
     * hides. The work is posted on the input box so its measured height reflects the latest
     * layout; without an input box nothing changes.
     */
    private void adjustChipsMarginWhenSoftInputChange(boolean isShow) {
        if (inputBox == null) {
            VaLog.error(TAG, "inputBox null");
            return;
        }
        inputBox.post(() -> {
            if (chipsDetail == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = chipsDetail.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp = null;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                mlp = (ViewGroup.MarginLayoutParams) layoutParams;
            }
            if (mlp == null) {
                return;
            }

            // With the keyboard up, phone landscape drops the top margin and uses a small bottom
            // one, other layouts use the large element margin on both sides, and the chips area is
            // padded by the input box height so the chips sit above it.
            if (isShow) {
                if (VaUtils.isPhoneLandscape()) {
                    mlp.topMargin = 0;
                    mlp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_xs);
                } else {
                    mlp.topMargin = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_horizontal_large);
                    mlp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_horizontal_large);
                }
                chipsDetail.setLayoutParams(mlp);
                if (chipsAsrLayout != null) {
                    chipsAsrLayout.setPadding(chipsAsrLayout.getPaddingLeft(),
                            chipsAsrLayout.getPaddingTop(),
                            chipsAsrLayout.getPaddingRight(),
                            inputBox.getMeasuredHeight());
                }
            } else {
                // With the keyboard down, the padding goes back to 0 and both margins to the large
                // element margin.
                if (chipsAsrLayout != null) {
                    chipsAsrLayout.setPadding(chipsAsrLayout.getPaddingLeft(),
                            chipsAsrLayout.getPaddingTop(),
                            chipsAsrLayout.getPaddingRight(),
                            0);
                }
                mlp.topMargin = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_horizontal_large);
                mlp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_element_horizontal_large);
                chipsDetail.setLayoutParams(mlp);
            }
        });
    }

    @Override
    public void hideAsr() {
        if (asrTextView != null) {
            asrTextView.setText("");
            asrTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCloudChips(Map<String, List<OperateChips>> operateChipsMap) {
        // A null map is ignored; a non-null one replaces the current chips and refreshes them if
        // the list already has an entry.
        if (operateChipsMap != null) {
            this.operateChipsMap = operateChipsMap;
            BaseHelpTipsUtil.getHelpEntry(chipsDetail).ifPresent(entry -> refreshChips(entry));
        }
    }

    /**
     * 刷新卡片内容
     */
    private void refreshChips(HelpTipsEntry helpTipsEntry) {
        // New chips are applied only when shouldShowTips returns false, with each shown chip
        // stamped with the current time before the adapter refresh. The report is sent whenever
        // the adapter and entry exist, and isChipsRefreshed is set even when they do not.
        if (chipsDetail.getAdapter() instanceof ChipsViewAdapter && helpTipsEntry != null) {
            ChipsViewAdapter adapter = (ChipsViewAdapter) chipsDetail.getAdapter();
            if (!HelpTipsUtil.shouldShowTips(helpTipsEntry, operateChipsMap)) {
                HelpTipsUtil.applyTips(helpTipsEntry, operateChipsMap);
                List<OperateChips> operateChips = helpTipsEntry.getNeedShowString();
                if (operateChips != null && !operateChips.isEmpty()) {
                    operateChips.forEach(chip -> {
                        chip.setDisplayTime(System.currentTimeMillis());
                    });
                }
                processAdapterNotifyData(helpTipsEntry, adapter);
            }
            CommonOperationReport.reportOperateChips(helpTipsEntry.getNeedShowString(), "1");
        }
        isChipsRefreshed = true;
    }

    /**
     * 更新chips数据显示
     * @param helpTipsEntry 入口类
     * @param adapter Adapter
     */
    public void processAdapterNotifyData(HelpTipsEntry helpTipsEntry, ChipsViewAdapter adapter) {
        // Subclass hook; the base ignores the entry and rebinds every row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void doHideSoftInput() {
        InputMethodUtil.hideSoftInputFromWindow(this, 0);
    }

    @Override
    public void setEnterButtonVisiable(boolean isHandleText) {
        VaLog.debug(TAG, "setEnterButtonVisiable isHandleText {}", isHandleText);
        // In intention-handle mode the chips and ASR area is left untouched.
        if (isIntentionHandle) {
            VaLog.debug(TAG, "isIntentionHandle is true");
            return;
        }
        resetChipsAndAsr(isHandleText);
    }

    @Override
    public void doShowChips(HelpTipsEntry helpTipsEntry) {
        VaLog.debug(TAG, "doShowChips");
        if (helpTipsEntry == null) {
            return;
        }
        // Chips are not shown over visible ASR text or while the one-shot training guide activity
        // is on top.
        if (asrTextView != null && asrTextView.getVisibility() == VISIBLE) {
            VaLog.info(TAG, "doShowChips asr isShowing return");
            return;
        }

        String activityName =
                DmVaUtils.getTopActivityComponentName().map(ComponentName::getClassName).orElse("");
        if (TextUtils.equals(activityName, VaOneShotTrainingGuideActivity.class.getName())) {
            VaLog.info(TAG, "VaOneShotTrainingGuideActivity isShowing return");
            return;
        }
        chipsAsrLayout.setVisibility(View.VISIBLE);
        chipsDetail.setVisibility(View.VISIBLE);
        if (chipsDetail != null) {
            // A fully opaque list enables the chips at once; otherwise the entry stays disabled
            // until the fade-in passes the alpha threshold.
            if (chipsDetail.getAlpha() == OPAQUE_VALUE) {
                helpTipsEntry.setIsEnabled(true);
            } else {
                helpTipsEntry.setIsEnabled(false);
            }
            HelpTipsUtil.applyTips(helpTipsEntry, operateChipsMap);
            BaseHelpTipsUtil.bindChips(chipsDetail, context, helpTipsEntry);

            // Outside a session the shown chips are reported only after cloud chips have been
            // refreshed; in a session they are reported with the other type and the adapter is
            // rebound.
            if (!VoiceSession.isSessionActive()) {
                // isChipsRefreshed ： true 云侧chips数据下发已刷新
                if (isChipsRefreshed) {
                    CommonOperationReport.reportOperateChips(helpTipsEntry.getNeedShowString(), "1");
                }
            } else {
                CommonOperationReport.reportOperateChips(helpTipsEntry.getNeedShowString(), "2");
                if (chipsDetail.getAdapter() instanceof ChipsViewAdapter) {
                    processAdapterNotifyData(helpTipsEntry, (ChipsViewAdapter) chipsDetail.getAdapter());
                }
            }
        }
    }

    @Override
    public void showSoftInputView() {
        // Goes through the keyboard button's click handler so the same input path and report run.
        if (input != null) {
            input.performClick();
        }
    }

    /**
     * Launches any fade-in sets built before this call, then sets isStart so later sets start as
     * soon as they are built. It also starts soft-input tracking, which drives
     * handleSoftStatusChange and the chips margins, and queues IdleLoadTask for the next idle
     * moment. softInputChangeManager is null after destroy().
     */
    public void start() {
        VaLog.info(TAG, "start()");
        if (fadeInAnimatorSet != null && !fadeInAnimatorSet.isStarted()) {
            fadeInAnimatorSet.start();
        }
        if (chipsFadeInAnimators != null && !chipsFadeInAnimators.isStarted()) {
            chipsFadeInAnimators.start();
        }
        if (chipsCardFadeInAnimators != null && !chipsCardFadeInAnimators.isStarted()) {
            chipsCardFadeInAnimators.start();
        }
        isStart = true;
        softInputChangeManager.startListen(this, (isShow, height) -> {
            handleSoftStatusChange(isShow, height);
            adjustChipsMarginWhenSoftInputChange(isShow);
        });
        if (floatAnimationView != null) {
            floatAnimationView.initAnimator();
        }
        if (micManager != null) {
            micManager.refreshMicState();
        }
        Looper.myQueue().addIdleHandler(idleLoadTask);
    }

    /**
     * Reports matching the current global soft-input flag are ignored, so repeated notifications
     * do nothing. Keyboard shown: the removal countdown is cancelled, the content margin cleared,
     * the input box shown and focused, the bottom bar hidden and the ball animation paused.
     * Keyboard hidden: the reverse, plus restoring the system UI flags and restarting the
     * countdown.
     */
    private void handleSoftStatusChange(boolean isShow, int offset) {
        if (AppManager.RECOGNIZE.isSoftInputShow() == isShow) {
            VaLog.error(TAG, "handleSoftStatusChange soft status not change:" + isShow);
            return;
        }
        VaLog.debug(TAG, "handleSoftStatusChange {}", isShow);
        AppManager.RECOGNIZE.setSoftInputShow(isShow);
        if (chipsDetail != null) {
            RecyclerView.Adapter<?> adapter = chipsDetail.getAdapter();
            if (adapter instanceof ChipsViewAdapter) {
                ((ChipsViewAdapter) adapter).setSoftShow(isShow);
            }
        }
        if (isShow) {
            FloatWindowCountDownUtil.getInstance().cancelRemoveTimer();
            setContentViewMarginBottom(false);
            if (inputBox != null) {
                inputBox.setVisibility(View.VISIBLE);
                inputBox.focusInput();
            }
            if (bottomHolder != null) {
                bottomHolder.setVisibility(View.GONE);
            }
            if (voiceBallAnimationMgt != null) {
                voiceBallAnimationMgt.pauseAnimation();
            }
        } else {
            makeWindowStable();
            FloatWindowCountDownUtil.getInstance().startCountDown();
            setContentViewMarginBottom(true);
            if (voiceBallAnimationMgt != null) {
                voiceBallAnimationMgt.resumeIdle();
            }
            if (inputBox != null) {
                inputBox.setVisibility(View.GONE);
            }
            if (bottomHolder != null) {
                bottomHolder.setVisibility(View.VISIBLE);
            }
        }
        if (floatContentView != null) {
            floatContentView.handleSoftStatusChange(isShow);
        }
    }

    /**
     * ORs the flags into the current value so other system UI flags stay set.
     */
    private void makeWindowStable() {
        this.setSystemUiVisibility(
                this.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * true sets the bottom margin to the bottom bar's measured height, which is 0 before its first
     * measure; false sets it to 0. Only RelativeLayout params are changed.
     */
    private void setContentViewMarginBottom(boolean hasSoftInput) {
        if (contentParentView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = contentParentView.getLayoutParams();
        if (bottomHolder == null || !(lp instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams llLp = (RelativeLayout.LayoutParams) lp;
        llLp.bottomMargin = hasSoftInput ? bottomHolder.getMeasuredHeight() : 0;
        contentParentView.setLayoutParams(llLp);
    }

    /**
     * Sets 12 dp top and bottom margins on the tip arrow when it sits in a LinearLayout, then
     * tints it for the background behind it.
     */
    public void setTouchFullScreenLayoutParam() {
        if (touchFullscreenLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) touchFullscreenLayout.getLayoutParams();
            layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.cs_12_dp);
            layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.cs_12_dp);
            touchFullscreenLayout.setLayoutParams(layoutParams);
            setButtonColor(touchFullscreenLayout);
        }
    }

    /**
     * On a pool thread, captures the screen and samples the pixel at the view's X and Y, skipping
     * points outside the bitmap. Brightness is 0.299R + 0.578G + 0.114B: pure white gives about
     * 252.7, at least 192, so the black tint is used; grey (50, 50, 50) gives about 49.6, so the
     * white tint.
     */
    public void setButtonColor(ImageView view) {
        if (view == null) {
            return;
        }
        MultiThreadPool.getInstance().execute(() -> {
            float x = view.getX();
            float y = view.getY();

            Context context = AppConfig.getAppContext();
            Bitmap bitmap = ScreenUtil.captureScreen(context);
            if (bitmap == null) {
                return;
            }

            if (y < 0 || x < 0 || x > bitmap.getWidth() || y > bitmap.getHeight()) {
                return;
            }

            int pixel = bitmap.getPixel((int) x, (int) y);
            double brightness = YUV_R * Color.red(pixel) + YUV_G * Color.green(pixel)
                + YUV_B * Color.blue(pixel);

            if (brightness >= BRIGHTNESS) {
                view.setColorFilter(context.getColor(R.color.up_arrow_black));
            } else {
                view.setColorFilter(context.getColor(R.color.up_arrow_white));
            }
        }, "setButtonColor");
    }

    /**
     * Hides only the keyboard and scan buttons; hideAllBottomButton also hides home and mine.
     */
    public void hideBottomButton() {
        input.setVisibility(GONE);
        translation.setVisibility(GONE);
    }

    public void hideAllBottomButton() {
        hideBottomButton();
        mainPage.setVisibility(GONE);
        minePage.setVisibility(GONE);
    }

    /**
     * In simple mode the buttons are left as they are.
     */
    public void showAllBottomButton() {
        if (!VoiceSession.isSimpleMode()) {
            showBottomButton();
            mainPage.setVisibility(View.VISIBLE);
            minePage.setVisibility(View.VISIBLE);
        }
    }

    public void showBottomButton() {
        if (!VoiceSession.isSimpleMode()) {
            input.setVisibility(View.VISIBLE);
            translation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTouchFullscreenText(boolean isVaWalkerLaunching) {
    }

    /**
     * Re-checks the theme in case it changed while the view was detached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkNightModeIsChange();
    }

    /**
     * False when no sheet has been added or after removeFloatContentView cleared it.
     */
    public boolean isInHalfScreenMode() {
        return floatContentView == null ? false : floatContentView.isShowing();
    }

    public void setNotchMode(boolean notchMode) {
        isNotchMode = notchMode;
    }

    public void setIgnoreBackEvent(boolean isIgnoreBackEvent) {
        this.isIgnoreBackEvent = isIgnoreBackEvent;
    }

    /**
     * Consumed by the next touchable-region query, which then reports an empty region once.
     */
    public void setIgnoreTouchEvent(boolean isIgnoreTouchEvent) {
        this.isIgnoreTouchEvent = isIgnoreTouchEvent;
    }

    public void setShowTouchFullscreenLayout(boolean isShowTouchFullscreenLayout) {
        this.isShowTouchFullscreenLayout = isShowTouchFullscreenLayout;
    }

    /**
     * Acts only when the tip arrow has nonzero image alpha: hides it, cancels a running fade-in
     * and lets the subclass hide its tips.
     */
    public void resetArrowAnimatorRunning() {
        if (touchFullscreenLayout == null) {
            return;
        }
        if (touchFullscreenLayout.getImageAlpha() > TRANSPARENT_INT_VALUE) {
            VaLog.info(TAG, "resetArrowAnimatorRunning");
            touchFullscreenLayout.setVisibility(View.GONE);
            if (fadeInAnimatorSet != null && fadeInAnimatorSet.isRunning()) {
                fadeInAnimatorSet.cancel();
            }
            doTipsHide();
        }
    }

    /**
     * Creates the FloatContentView ahead of time while the main thread is idle.
     */
    private class IdleLoadTask implements MessageQueue.IdleHandler {
        /**
         * The view built ahead of time; it is kept after being handed out, so getPreContentView
         * returns the same instance each time.
         */
        public FloatContentView preContentView;

        /**
         * Synchronized and guarded by a null check, so at most one view is built.
         */
        public final synchronized void createView() {
            if (preContentView == null) {
                VaLog.info(TAG, "IdleLoadTask createView");
                preContentView = new FloatContentView(BaseFloatWindowView.this.getContext(), null);
            }
        }

        /**
         * Builds the view on demand when the idle pass has not run yet.
         */
        public FloatContentView getPreContentView() {
            VaLog.info(TAG, "IdleLoadTask getPreContentView");
            if (preContentView == null) {
                createView();
            }
            return preContentView;
        }

        /**
         * Returning false removes this handler from the queue after one run.
         */
        @Override
        public boolean queueIdle() {
            VaLog.info(TAG, "IdleLoadTask queueIdle");
            createView();
            return false;
        }
    }
}
