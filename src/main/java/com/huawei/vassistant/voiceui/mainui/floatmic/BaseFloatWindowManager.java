package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AudioRecoderManager;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PhoneStateChangeManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.phonebase.util.SimulatingClickUtil;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.AppBenchmark;
import com.huawei.vassistant.platform.ui.common.util.DismissKeyguardUtil;
import com.huawei.vassistant.platform.ui.common.util.SlideCoverManager;
import com.huawei.vassistant.platform.ui.common.util.StatusBarUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.floatmic.FloatContract;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.startup.VoiceStateSession;
import com.huawei.vassistant.ui.main.VAssistantActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * 浮窗管理基类
 *
 */
public class BaseFloatWindowManager {
    private static final String TAG = "FloatWindowManager";

    /**
     * Upper bound in milliseconds used by removeFloatWindowDelayed. A window shown for at least
     * the requested delay but for less than this is removed at once; a window shown for longer
     * gets the full delay scheduled instead.
     */
    private static final int DELAY_INTERVAL = 2000;

    /**
     * Message codes handled by handler on the main looper. Every sender removes pending messages
     * with the same code before sending, so only the latest request of each kind is queued.
     */
    private static final int MSG_DESTROY_MIC_VIEW = 13;

    private static final int MSG_START_WORK = 14;

    private static final int MSG_SET_CHIPS = 15;

    private static final int MSG_CHECK_VOICE_VIEW_VISIBLE = 16;

    private static final int MSG_STOP_PRESENTER = 17;

    private static final int MSG_CLOCK_MIC_VOICEBALL = 18;

    private static final int MSG_SAY_TIPS_AT_BEGIN = 20;

    private static final int MSG_SHOW_BUTTON = 23;

    /**
     * Holds the FloatWindowManager built by getInstance. It is volatile so the double-checked
     * locking there publishes a fully constructed object to other threads.
     */
    private static volatile FloatWindowManager instance;

    private final Context context;

    private WindowManager windowManager;

    private FloatWindowView floatWindowView;

    // true 表示浮窗已添加
    private volatile boolean floatViewAdded = false;

    // 锁屏时已暂停指纹认证，移除浮窗时需要恢复
    private volatile boolean keyguardDismissPending = false;

    /**
     * Params of the content window, taken from the FloatViewBean in createFloatWindowView and
     * nulled on removal. removeLockScreenWindowFlags and setContentNotFocusable edit this object
     * in place and push it with updateViewLayout.
     */
    private WindowManager.LayoutParams contentLayoutParams;

    /**
     * Full-screen background window. It is kept after a fade-out started with isUncompleted true
     * so addFloatBackgroundView can re-add the same view. It is nulled when the fade-out ends with
     * isUncompleted false.
     */
    private FloatBackgroundView backgroundView;

    /**
     * Rebuilt from scratch on every createBackgroundLayoutParams call, so the window type and size
     * follow the lock state and display size at that moment.
     */
    private WindowManager.LayoutParams backgroundLayoutParams;

    // 浮窗待添加标志
    private volatile boolean toBeAddedFloatWindow = false;

    /**
     * Set by each start request in enterFloatViewMode. When true, the voice ball is clicked after
     * the window is added, or after an add that was declined because a window already exists.
     */
    private boolean autoRecord = false;

    /**
     * Combined with autoRecord in createFloatWindowView: either flag alone makes FloatViewFactory
     * build the view in its input state.
     */
    private boolean showInputStateDirectly = false;

    private MySlideCoverListener slideCoverListener;

    private boolean slideCoverRegistered = false;

    /**
     * True from the moment the background is added until the end of its fade-out animation. It
     * stays true while the view fades, so the end callback is the only place that detaches it.
     */
    private boolean backgroundViewAdded = false;

    /**
     * Kept so a second fade of the same kind is skipped and an opposite fade can be ended.
     * removeFloatBackgroundView ends a running fade-in, and addFloatBackgroundView ends a running
     * fade-out.
     */
    private Animator fadeInAnimator;

    private Animator fadeOutAnimator;

    /**
     * Screen height reported by the FloatViewBean; updateFloatView uses it as the bottom limit
     * when clamping the window's y position.
     */
    private int screenHeight;

    /**
     * Start model of the last request, with 10 and 11 folded to 0. canAddFloatView reads it to
     * decide whether the window may be added over the top activity.
     */
    private int startMode = 0;

    /**
     * Whether recommendation chips are fetched when the window is added. Every start request sets
     * it, and removeFloatWindowView clears it.
     */
    private boolean requestChips = true;

    /**
     * Window adds, removals and presenter start/stop all run through this main-looper handler.
     * Work done on pool threads, such as picking tips, returns here before it touches any view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            VaLog.debug(TAG, "handleMessage what {}", msg.what);
            switch (msg.what) {
                case MSG_START_WORK:
                    startWork(msg);
                    break;
                case MSG_DESTROY_MIC_VIEW:
                    removeFloatWindowAndNotify();
                    break;
                case MSG_STOP_PRESENTER:
                    stopPresenter();
                    break;
                case MSG_CLOCK_MIC_VOICEBALL:
                    handleVoiceBallMessage(msg);
                    break;
                case MSG_SAY_TIPS_AT_BEGIN:
                    sayTipsAtBegin();
                    break;
                case MSG_SET_CHIPS:
                    handleChips(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created only on screens with a notch. It is kept only if the sensor can detect orientation,
     * and unregisterReceivers disables and drops it.
     */
    private OrientationEventListener orientationListener;

    private HiTouchNotifyReceiver hiTouchNotifyReceiver;
    private FloatReceiver floatReceiver;

    private boolean floatReceiverRegistered = false; // 浮窗信息广播 receiver 注册标志
    private boolean hiTouchReceiverRegistered = false; // hitTouch 广播 receiver 注册标志

    // 延迟点击麦克风的时间
    private int delayRecordTime = 0;

    /**
     * A single Runnable instance, so addFloatWindowView can cancel a delayed removal posted by
     * removeFloatWindowDelayed with removeCallbacks.
     */
    private final Runnable delayedRemoveTask = this::removeFloatWindowWithAppExit;

    /**
     * Counted down at the end of each background fade-out while its count is above zero, so a
     * thread awaiting it is released once the background window is detached.
     */
    private CountDownLatch countDownLatch;

    public FloatWindowView getFloatWindowView() {
        return floatWindowView;
    }

    /**
     * FloatWindowManager 实例
     *
     * @return FloatWindowManager
     */
    public static FloatWindowManager getInstance() {
        // Double-checked locking. The unsynchronized read skips the lock once the instance exists,
        // and the second check inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the application context, so the manager is not tied to any activity. windowManager
     * stays null if the service is not a WindowManager; updateFloatView and updateWindowViewType
     * check for that.
     */
    public BaseFloatWindowManager() {
        this.context = AppConfig.getAppContext();
        Object serviceObj = this.context.getSystemService(Context.WINDOW_SERVICE);
        if (serviceObj instanceof WindowManager) {
            this.windowManager = (WindowManager) serviceObj;
        }
    }

    /**
     * Reached from ACTION_DOWN on the background. It records exit type "2" before teardown and, if
     * a voice session is still active, reports card state "8". It does nothing once backgroundView
     * is null.
     */
    public void onBackgroundViewClick() {
        VaLog.info(TAG, "onClickBackgroundView");
        if (backgroundView != null) {
            CommonOperationReport.setExitType("2");
            removeFloatWindowWithAppExit();
            if (VoiceSession.isSessionActive()) {
                HalfScreenReportUtil.reportCardState("8");
            }
            VaLog.info(TAG, " background touch app exit");
        }
    }

    /**
     * Each receiver is created and registered only while its field is null, so repeated calls from
     * addFloatWindowView do not register it twice; unregisterReceivers nulls the fields again. One
     * FloatReceiver instance is registered under four filters, two of which only accept senders
     * that hold a named permission.
     */
    private void registerReceivers() {
        VaLog.debug(TAG, "registerReceiver");
        if (floatReceiver == null) {
            floatReceiver = new FloatReceiver();
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.setPriority(Integer.MAX_VALUE);
            intentFilter1.addAction(Intent.ACTION_USER_PRESENT);
            IntentFilter intentFilter2 = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            IntentFilter intentFilter3 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            IntentFilter intentFilter4 = new IntentFilter("com.huawei.hiassistantoversea.action.DEVICE_SHUTDOWN_SIGNAL");
            context.registerReceiver(floatReceiver, intentFilter1);
            // Close-system-dialogs broadcasts reach the receiver only from senders that hold
            // INJECT_EVENTS.
            context.registerReceiver(floatReceiver, intentFilter2, "android.permission.INJECT_EVENTS", null);
            context.registerReceiver(floatReceiver, intentFilter3);
            context.registerReceiver(floatReceiver, intentFilter4,
                    "com.huawei.hiassistantoversea.permission.SHUTDOWN_SIGNAL_SEND", null);
            VaLog.debug(TAG, "Registered mFloatReceiver");
            floatReceiverRegistered = true;
        }

        // A separate receiver for the exit-event action, registered at maximum priority and
        // accepting only senders that hold the stated permission.
        if (hiTouchNotifyReceiver == null) {
            hiTouchNotifyReceiver = new HiTouchNotifyReceiver();
            IntentFilter intentFilter5 = new IntentFilter();
            intentFilter5.setPriority(Integer.MAX_VALUE);
            intentFilter5.addAction("com.huawei.hivoice.exitevent");
            context.registerReceiver(hiTouchNotifyReceiver, intentFilter5,
                    "com.huawei.hitouch.permission.HITOUCH_COMPONENT", null);
            VaLog.debug(TAG, "Registered mHiTouchNotifyReceiver");
            hiTouchReceiverRegistered = true;
        }

        // If the sensor cannot report orientation, the listener is disabled and the field left
        // null, so a later call creates a fresh listener and checks again.
        if (VaUtils.hasNotchInScreen()) {
            VaLog.debug(TAG, "mOrientationListener = {}", orientationListener);
            if (orientationListener == null) {
                orientationListener = new MyOrientationEventListener(AppConfig.getAppContext());
                if (orientationListener.canDetectOrientation()) {
                    VaLog.debug(TAG, "Can detect orientation");
                    orientationListener.enable();
                } else {
                    VaLog.debug(TAG, "Cannot detect orientation");
                    orientationListener.disable();
                    orientationListener = null;
                }
            }
        }
    }

    /**
     * Stops the presenter asynchronously on the main looper. Removing the pending message first
     * folds repeated requests into one stop.
     */
    private void requestReleasePresenter() {
        VaLog.debug(TAG, "releasePresenter");
        handler.removeMessages(MSG_STOP_PRESENTER);
        handler.sendEmptyMessage(MSG_STOP_PRESENTER);
    }

    /**
     * Closes any tracked FindPhoneActivity by its class name. It is called from wakeupOperate on a
     * pool thread.
     */
    private void excludeFindPhoneActivity() {
        ArrayList<String> className = new ArrayList<>();
        className.add("com.huawei.vassistant.platform.ui.findphone.activity.FindPhoneActivity");
        IaActivityManager.getInstance().removeActivitiesByNames(className);
    }

    /**
     * removeContentWindowFlagForLockScreen
     */
    public void removeLockScreenWindowFlags() {
        // Clears the show-when-locked and dismiss-keyguard flags on the content window's params
        // and applies them at once. Nothing happens unless the window manager, the view and
        // contentLayoutParams all exist.
        if (windowManager != null && floatWindowView != null && contentLayoutParams != null) {
            VaLog.info(TAG, "removeContentWindowFlagForLockScreen");
            contentLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            contentLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            windowManager.updateViewLayout(floatWindowView, contentLayoutParams);
        }
    }

    /**
     * removeContentWindowFlagNotFocusable
     */
    public void requestContentFocus() {
        // Focus is requested only after FLAG_NOT_FOCUSABLE is cleared and a layout pass shows it
        // gone, because a window still marked not focusable cannot take focus.
        VaLog.debug(TAG, "removeContentWindowFlagNotFocusable, set to focusable and request focus");
        requestFocusWhenLaidOut(new Task() {
            @Override
            public void start() {
                if (floatWindowView != null) {
                    VaLog.debug(TAG, "jdoe removeContentWindowFlagNotFocusable");
                    floatWindowView.requestFocus();
                }
            }
        });
    }

    /**
     * remove float
     */
    public void removeFloatContentView() {
        FloatWindowView floatWindowView = this.floatWindowView;
        if (floatWindowView != null) {
            floatWindowView.removeFloatContentView();
        }
    }

    /**
     * Used by the one-shot phone-state and recording listeners. It releases the voice business,
     * resets the window and shows the idle-start toast.
     */
    private void closeFloatWithAppExit() {
        AppAdapter.getInstance().releaseVoiceBusiness();
        resetFloatWindow();
        ToastUtil.showIdleStartToast();
    }

    /**
     * removeMsgAndStopPresenter
     */
    public void resetFloatWindow() {
        // Order matters here. Pending voice-ball clicks are dropped so none fires on a window that
        // is going away. The presenter stop is then queued ahead of the destroy message, so the
        // handler runs stopPresenter before removeFloatWindowAndNotify. On hall-supported devices
        // the pending-add flag is cleared, so a later showFloatWindowView finds nothing pending.
        if (PropertyUtil.isHallSupported()) {
            toBeAddedFloatWindow = false;
        }
        handler.removeMessages(MSG_CLOCK_MIC_VOICEBALL);
        unregisterSlideCoverListener();
        requestReleasePresenter();
        handler.removeMessages(MSG_DESTROY_MIC_VIEW);
        Message msg = handler.obtainMessage(MSG_DESTROY_MIC_VIEW);
        handler.sendMessage(msg);
        clearPendingTask();
    }

    /**
     * Runs on the main looper via MSG_DESTROY_MIC_VIEW. The background fades out with
     * isUncompleted false, so backgroundView is dropped when the fade ends. The content window is
     * then destroyed, detached and the fields set by createFloatWindowView are cleared. Receivers
     * and the secondary phone and recording listeners are released even when no content window
     * existed.
     */
    private void removeFloatWindowView() {
        requestChips = false;
        MemoryCache.putCached("isShowIcon", false);
        VaLog.info(TAG, "removeFloatWindowViewMain");
        //移除WhiteList
        SystemManagerUtil.removePowerSaveWhitelist(context.getPackageName());
        FloatWindowCountDownUtil.getInstance().cancelRemoveTimer();
        removeFloatBackgroundView(false);
        if (floatWindowView != null) {
            // Finishes tracked VAssistantActivity instances before the content view is destroyed
            // and detached.
            IaActivityManager.getInstance().removeActivitiesByClass(VAssistantActivity.class);
            floatWindowView.destroy();
            // Immediate removal detaches the view synchronously, so floatViewAdded can be cleared
            // and reported right after.
            VaUtils.removeViewImmediate(windowManager, floatWindowView);
            floatViewAdded = false;
            VoiceSession.setFloatBallActive(floatViewAdded);
            CommonOperationReport.setState("2");
            floatWindowView = null;
            contentLayoutParams = null;
            VaUtils.setProcessForeground(false);
        }
        unregisterReceivers();
        PhoneStateChangeManager.getInstance().setSecondaryListener(null);
        AudioRecoderManager.getInstance().setSecondaryRecordingListener((AudioRecoderManager.AudioRecordingListener) null);
        WakeupStateManager.getInstance().recordLastUseTime();
        CommonOperationReport.resetT1Time();
    }

    /**
     * remove float window,reset animation status and clear resources<br>
     * do release dialog manager and voice kit sdk <br>
     * exit app and clear resources<br>
     */
    public void removeFloatWindowWithAppExit() {
        // Chooses how to stop voice work from the top activity's package. If DmVaUtils does not
        // match it and isFloatWindowSupported returns false (as it does here), the float-ball flag
        // is cleared and the SDK release is tried. If it matches, all business is stopped with the
        // stopAllBusiness extra. In both cases the window is then reset and the top-fullscreen
        // record cleared.
        VaLog.info(TAG, "removeFloatWindowViewWithAppExit");
        if (!DmVaUtils.isHiVoice(DmVaUtils.getTopActivityPackageName())) {
            if (!isFloatWindowSupported()) {
                VoiceSession.setFloatBallActive(false);
                AppAdapter.getInstance().tryReleaseVoiceKitSdk();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("ext_stop_type", "stopAllBusiness");
            AppManager.SDK.stopBusiness(intent);
        }
        resetFloatWindow();
        VaUtils.clearTopFullscreen();
    }

    /**
     * Stops business with an empty intent that carries no stop-type extra, then resets the window
     * through the same queued stop and destroy sequence.
     */
    public void stopBusinessAndReset() {
        // stop business
        AppManager.SDK.stopBusiness(new Intent());
        // reset display
        resetFloatWindow();
    }

    /**
     * Returns false here. removeFloatWindowWithAppExit reads it to decide whether to clear the
     * float-ball flag and release the voice kit SDK.
     */
    public boolean isFloatWindowSupported() {
        return false;
    }

    /**
     * Tips are chosen on a pool thread and handed back through MSG_SET_CHIPS, so handleChips shows
     * them on the main looper. Nothing is sent when the guide card should not be shown. On the
     * lock screen the keyguard tip set is used; otherwise tips for the top package are used.
     */
    public void sayTipsAtBegin() {
        if (floatWindowView == null) {
            VaLog.error(TAG, "sayTipsAtBeginMain float is null");
            return;
        }
        MultiThreadPool.getInstance().execute(() -> {
            VaLog.debug(TAG, "startWork:set start text");
            if (!GuideRecommendationManager.getInstance().shouldShowGuideCard()) {
                VaLog.warn(TAG, "no need to show recommendation");
                return;
            }
            VaLog.debug(TAG, "show recommendation chips");
            Set<String> tipList = KeyguardUtil.isLocked()
                    ? GuideRecommendationManager.getInstance().getTipsForPackage("keyguard")
                    : GuideRecommendationManager.getInstance().getTopPackageTips();
            List<OperateChips> sentences = new ArrayList<>();
            // Each tip string becomes one OperateChips with only its content set; an empty set
            // sends an empty list.
            for (String item : tipList) {
                OperateChips sentence = new OperateChips();
                sentence.setContent(item);
                sentences.add(sentence);
            }
            sendChipsMessage(sentences);
        }, "sayTipsAtBeginMain");
    }

    /**
     * One-shot listener: the first time AudioRecoderManager calls it, the window is torn down and
     * the listener unregisters itself. removeFloatWindowView also clears it.
     */
    private void registerRecordingListener() {
        AudioRecoderManager.getInstance().setSecondaryRecordingListener(() -> {
            closeFloatWithAppExit();
            AudioRecoderManager.getInstance().setSecondaryRecordingListener((AudioRecoderManager.AudioRecordingListener) null);
        });
    }

    /**
     * One-shot like the recording listener: the first phone-state callback closes the window and
     * removes the listener. removeFloatWindowView also clears it.
     */
    private void registerPhoneStateListener() {
        PhoneStateChangeManager.getInstance().setSecondaryListener(() -> {
            closeFloatWithAppExit();
            PhoneStateChangeManager.getInstance().setSecondaryListener(null);
        });
    }

    /**
     * Makes the content window not touchable through addConfirmRunCmdListener. Once a layout pass
     * shows FLAG_NOT_TOUCHABLE applied, a confirmRunCmd UI action is submitted 30 ms later.
     * enableFloatViewTouch brings touch back.
     */
    private void disableFloatViewTouch() {
        addConfirmRunCmdListener(() -> {
            VaLog.debug(TAG, "setFloatViewNotTouchable, do confirmRunCmd");
            handler.postDelayed(() -> {
                Payload payload = new Payload();
                payload.getJsonObject().addProperty("confirmRunCmd",
                        true);
                AppManager.SDK.submitUiAction(
                        new SimulatingClickUtil.SimulatingClickActionContent(
                                "confirmRunCmd", "HiVassistant", payload));
            }, 30L);
        });
    }

    /**
     * Clears FLAG_NOT_TOUCHABLE on the view's current window params, then makes the window
     * focusable again through requestContentFocus. Nothing happens if the view is gone or its
     * params are not window params.
     */
    private void enableFloatViewTouch() {
        if (floatWindowView != null) {
            ViewGroup.LayoutParams layoutParams = floatWindowView.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) layoutParams;
                windowLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                windowManager.updateViewLayout(floatWindowView, windowLayoutParams);
                setFloatViewFocusable(true);
            }
        }
    }

    /**
     * When the system UI becomes visible, a visibility check is queued 100 ms later, replacing any
     * check not yet handled.
     */
    private void listenSystemUiVisibility() {
        //监听系统UI可见性变化
        floatWindowView.setOnSystemUiVisibilityChangeListener((int visibility) -> {
            VaLog.debug(TAG, "onSystemUiVisibilityChange visibility is {}", visibility);
            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                handler.removeMessages(MSG_CHECK_VOICE_VIEW_VISIBLE);
                Message msg = handler.obtainMessage(MSG_CHECK_VOICE_VIEW_VISIBLE);
                handler.sendMessageDelayed(msg,100);
            }
        });
    }

    /**
     * Sets alpha to 0 first, then animates the background's alpha with the values from
     * R.animator.va_fadein_value. A fade-in that is already running is left alone. If the resource
     * is not a ValueAnimator, the method returns after alpha was set to 0, so the view stays
     * transparent.
     */
    private void fadeInBackgroundView() {
        VaLog.debug(TAG, "showBackgroundViewFadeIn");
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            VaLog.debug(TAG, "showBackgroundViewFadeIn running");
            return;
        }
        backgroundView.setAlpha(0.0f);
        Animator animator = AnimatorInflater.loadAnimator(context, R.animator.va_fadein_value);
        if (!(animator instanceof ValueAnimator)) {
            return;
        }
        ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                Object value = animation.getAnimatedValue();
                if (value instanceof Float) {
                    float animatedValue = (Float) value;
                    VaLog.debug(TAG, "showBackgroundViewFadeIn animatedValue: {}", animatedValue);
                    backgroundView.setAlpha(animatedValue);
                } else {
                    VaLog.error(TAG, "showBackgroundViewFadeIn ValueAnimator was set up wrong");
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On the lock screen, fingerprint authentication is suspended and
                // keyguardDismissPending is set, so removeFloatWindowAndNotify resumes it exactly
                // once. Ending a running fade-in with end() still fires this callback, so the flag
                // is set before removal proceeds.
                if (KeyguardUtil.isLocked()) {
                    // 暂停指纹识别
                    VaLog.info(TAG, "FingerprintManagerEx.suspendAuthentication");
                    DismissKeyguardUtil.updateFingerPrint(1);
                    keyguardDismissPending = true;
                }

                IaActivityManager.getInstance().removeActivitiesByName(
                        "com.huawei.vassistant.voiceui.opreate.TransparentOperateWebActivity");
                VaLog.info(TAG, "showBackgroundViewFadeIn End");
            }
        });
        fadeInAnimator = animator;
        fadeInAnimator.start();
    }

    /**
     * showFloatBottomButtonIfNotSimulating
     */
    public void showBottomButtonIfNotSimulating() {
        // The bottom button stays hidden while the cached SimulatingSession id equals the current
        // business session id; otherwise it is shown.
        if (floatWindowView == null) {
            return;
        }
        String session = MemoryCache.getCached("SimulatingSession", "");
        // 模拟点击会话中不显示底部按钮
        if (!session.equals(BusinessSession.getSessionId())) {
            floatWindowView.showBottomButton();
        }
    }

    /**
     * Skipped in vision mode. Otherwise the content view is added, chips and ASR are hidden with
     * isCloud false, and end type "3" is reported.
     */
    public void showFloatContent() {
        if (floatWindowView == null) {
            VaLog.debug(TAG, "showFloatContentView floatWindowView null");
            return;
        }
        if (VoiceSession.isVisionMode()) {
            VaLog.debug(TAG, "ignore showFloatContentView in vision mode");
            return;
        }
        floatWindowView.addFloatContentView();
        floatWindowView.hideChipsAndAsr(false);
        HalfScreenReportUtil.updateEndTypeAndReport("3");
    }

    /**
     * On hall-supported devices the window is added only if addFloatWindowView set
     * toBeAddedFloatWindow, and the flag is consumed here. Without the flag, the window is torn
     * down instead. On other devices the add always goes ahead.
     */
    private void showFloatWindowView() {
        boolean isAdd = true;
        if (PropertyUtil.isHallSupported()) {
            VaLog.debug(TAG, "onServiceConnected mToBeAddedFloatWindow = {}", toBeAddedFloatWindow);
            if (toBeAddedFloatWindow) {
                isAdd = true;
                toBeAddedFloatWindow = false;
            } else {
                isAdd = false;
                VaLog.error(TAG, "already add");
            }
        }
        if (isAdd) {
            addFloatWindowViewMain();
        } else {
            VaLog.info(TAG, "showFloatWindowView:: no need add, return directly.");
            removeFloatWindowWithAppExit();
        }
    }

    /**
     * Refuses to show during a busy phone line or a VoIP recording; in that case it tears down and
     * shows the idle toast. Otherwise it shows the window only if the current region's privacy
     * terms are agreed, and does nothing if they are not.
     */
    private void showFloatWindowIfIdle() {
        if (VoiceStateSession.getInstance().isPhoneBusy() || VoiceStateSession.getInstance().isRecordingInVoip()) {
            VaLog.info(TAG, "showFlowView:: phone busy or in recording, return directly.");
            removeFloatWindowWithAppExit();
            // show toast
            ToastUtil.showIdleStartToast();
        } else {
            if (PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
                showFloatWindowView();
            }
        }
    }

    /**
     * startSlideCoverEventListening
     */
    public void startSlideCoverListening() {
        // Registers only on hall-supported devices, only when not already registered, and only
        // with a slide cover that is set for the assistant and currently open.
        // slideCoverRegistered is set only when registration returns true, so a failed attempt is
        // tried again on the next call.
        boolean check = PropertyUtil.isHallSupported() && !slideCoverRegistered &&
                SlideCoverManager.getInstance().isSlideCoverForVassistant() &&
                SlideCoverManager.getInstance().isSlideCoverOpen();
        if (check) {
            //注册滑动开关监听
            if (slideCoverListener == null) {
                slideCoverListener = new MySlideCoverListener();
            }
            if (SlideCoverManager.getInstance().registerSlideCoverListener(slideCoverListener)) {
                VaLog.debug(TAG, "startSlideCoverEventListening resident mode.");
                slideCoverRegistered = true;
            }
        }
    }

    /**
     * sayTipsAtBegin
     */
    public void requestSayTips() {
        // Posts sayTipsAtBegin to the main looper and drops any tips request still queued.
        handler.removeMessages(MSG_SAY_TIPS_AT_BEGIN);
        Message msg = handler.obtainMessage(MSG_SAY_TIPS_AT_BEGIN);
        handler.sendMessage(msg);
    }

    private void stopPresenter() {
        BaseFloatWindowView floatWindowView = this.floatWindowView;
        if (floatWindowView == null || floatWindowView.getFloatPresenter() == null) {
            return;
        }
        this.floatWindowView.getFloatPresenter().stop();
    }

    /**
     * Always asks SlideCoverManager to unregister, even if nothing was registered. It then drops
     * the listener, so the next start creates a new one.
     */
    public void unregisterSlideCoverListener() {
        SlideCoverManager.getInstance().unRegisterSlideCoverListener();
        slideCoverRegistered = false;
        slideCoverListener = null;
    }

    /**
     * An IllegalArgumentException from unregisterReceiver is logged and ignored. The field is
     * nulled either way, so registerReceivers creates and registers a new instance next time.
     */
    private void unregisterReceivers() {
        VaLog.debug(TAG, "unRegisterReceiver");
        if (floatReceiver != null && floatReceiverRegistered) {
            try {
                context.unregisterReceiver(floatReceiver);
            } catch (IllegalArgumentException ex) {
                VaLog.warn(TAG, "unregisterReceiver exception");
            }
            VaLog.debug(TAG, "unRegister mFloatReceiver");
            floatReceiver = null;
        }

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        if (hiTouchNotifyReceiver != null && hiTouchReceiverRegistered) {
            try {
                context.unregisterReceiver(hiTouchNotifyReceiver);
            } catch (IllegalArgumentException ex) {
                VaLog.warn(TAG, "unregisterReceiver exception");
            }
            VaLog.debug(TAG, "unRegister mHiTouchNotifyReceiver");
            hiTouchNotifyReceiver = null;
        }
    }

    /**
     * Recipients for float UI events: the FUSION unit first when the bus has one, followed by
     * VOICE_UI and UI. Without a FUSION unit only the last two receive them.
     */
    private List<VaUnitNameInterface> getUnitNames() {
        return VaMessageBus.getUnitByType("FUSION")
                .map(unit -> Arrays.<VaUnitNameInterface>asList(unit.unitName(), PhoneUnitName.VOICE_UI, VaUnitName.UI))
                .orElse(Arrays.<VaUnitNameInterface>asList(PhoneUnitName.VOICE_UI, VaUnitName.UI));
    }

    public void updateBlurBackground() {
        if (floatWindowView != null) {
            floatWindowView.updateBlurBgWhenShow();
        }
    }

    /**
     * The background gets TYPE_KEYGUARD_DIALOG when it is created on the lock screen. This moves
     * both windows to TYPE_APPLICATION_OVERLAY by removing and re-adding them in
     * updateWindowViewType.
     */
    public void updateWindowTypesToNormal() {
        VaLog.debug(TAG, "updateTypeToNormal");
        // 设置为TYPE_APPLICATION_OVERLAY
        updateWindowViewType(backgroundView, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        updateWindowViewType(floatWindowView, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }

    public WindowManager.LayoutParams getContentLayoutParams() {
        return contentLayoutParams;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * createFloatWindowView returns true on failure, so a missing bean or view ends here. On
     * success: chips are fetched if requested, the start mode and shown time are stamped, the
     * one-shot phone and recording listeners are installed, and with autoRecord the voice ball is
     * clicked. clickVoiceBallDelayed(true) needs floatViewAdded, which createFloatWindowView has
     * just set.
     */
    private void addFloatWindowViewMain() {
        VaLog.info(TAG, "handleShowFloatWindowView");
        if (createFloatWindowView()) {
            return;
        }
        VaLog.info(TAG, "add view end");
        if (requestChips) {
            sayTipsAtBegin();
        }
        floatWindowView.setStartMode(startMode);
        floatWindowView.setVisibility(View.VISIBLE);
        floatWindowView.setShownTime(System.currentTimeMillis());
        registerPhoneStateListener();
        registerRecordingListener();
        clearPendingTask();
        if (autoRecord) {
            clickVoiceBallDelayed(true);
        }
        // 更新浮窗显示次数
        increaseShowCount();
        CommonOperationReport.setT4Time(System.currentTimeMillis());
        AppBenchmark.logWakeupBenchmark(TAG, "addFloatWindowViewMain end");
    }

    private void removeFloatWindowAndNotify() {
        // Authentication was suspended when the background faded in on the lock screen. It must be
        // resumed exactly once, after removal has ended any running fade-in.
        removeFloatWindowView();
        if (keyguardDismissPending) {
            DismissKeyguardUtil.updateFingerPrint(0);
            keyguardDismissPending = false;
        }
        // Other units hear of the removal only after the window, receivers, listeners and
        // fingerprint state have been cleaned up.
        VaMessageBus.postMessageToAll(getUnitNames(), new VaMessage(FloatUiEvent.REMOVE_FLOAT_VIEW));
    }

    public boolean isBackgroundViewAdded() {
        return backgroundViewAdded;
    }

    /**
     * Whether the notification notice dialog may be due: notifications are still off and the user
     * has not turned the dialog down. ModeUtils.startPushDialog applies the remaining checks.
     */
    public boolean isPushDialogPending() {
        // Both keys default to false, so when neither has been stored the dialog counts as
        // pending.
        return !AppManager.BaseStorage.appSharePrefsKv.getBoolean("key_all_notice_switch", false)
                && !AppManager.BaseStorage.appSharePrefsKv.getBoolean("key_notice_dialog_disable_by_user", false);
    }

    /**
     * The float window gives way to the notice dialog.
     */
    public void hideForPushDialog() {
        removeFloatWindowWithAppExit();
    }

    /**
     * Recognition has started: the chips fade out and the ASR text fades in.
     */
    public void onStartListening() {
        if (floatWindowView != null) {
            floatWindowView.doChipsFadeOutAsrIn();
        }
    }

    public void hideAsrView() {
        if (floatWindowView != null) {
            floatWindowView.hideAsr();
        }
    }

    /**
     * hideBottomButton
     */
    public void hideBottomButton() {
        if (floatWindowView == null) {
            return;
        }
        floatWindowView.hideBottomButton();
    }

    /**
     * A missing count reads as 0, so the first show stores 1 and each later show adds one.
     */
    private void increaseShowCount() {
        int count = AppManager.BaseStorage.appShareKv.getInt("float_window_show_count", 0);
        AppManager.BaseStorage.appShareKv.set("float_window_show_count", count + 1);
    }

    /**
     * Returns true when no window could be built (no bean or no view), and false when one was
     * built or already existed. The background is added before the content view is fetched. A view
     * that is already attached skips start and addView, but its flags, focus and visibility
     * listener are still set.
     */
    private boolean createFloatWindowView() {
        if (floatWindowView == null) {
            CommonOperationReport.setT3Time(System.currentTimeMillis());
            // autoRecord alone is enough to build the view in its input state, even when
            // showInputStateDirectly is false.
            boolean isShowInputStateDirectly = autoRecord || showInputStateDirectly;
            VaLog.info(TAG, "isShowInputStateDirectly is " + isShowInputStateDirectly);
            FloatViewBean floatViewBean = FloatViewFactory.getInstance().getView(isShowInputStateDirectly);
            if (floatViewBean == null) {
                VaLog.warn(TAG, "FloatViewFactory getView is null");
                return true;
            }
            addFloatBackgroundView(floatViewBean);
            contentLayoutParams = floatViewBean.getLayoutParams();
            screenHeight = floatViewBean.getScreenHeight();
            floatWindowView = floatViewBean.getFloatWindowView(isShowInputStateDirectly);
            if (floatWindowView == null) {
                VaLog.warn(TAG, "floatWindowView is null");
                return true;
            }
            if (!floatWindowView.isAttachedToWindow()) {
                floatWindowView.start();
                VaLog.info(TAG, "floatWindowView start end");
                VaUtils.addView(windowManager, floatWindowView, contentLayoutParams);
            }
            floatViewAdded = true;
            VoiceSession.setFloatBallActive(floatViewAdded);
            CommonOperationReport.setState("1");
            setFloatViewFocusable(true);
            listenSystemUiVisibility();
        }
        return false;
    }

    public boolean isFloatViewAdded() {
        return floatViewAdded;
    }

    /**
     * isInHalfScreenMode
     *
     * @return isInHalfScreenMode
     */
    public boolean isInHalfScreenMode() {
        if (floatWindowView == null) {
            return false;
        }
        return floatWindowView.isInHalfScreenMode();
    }

    public boolean isRequestChips() {
        VaLog.info(TAG, "isRequestChips : " + requestChips);
        return requestChips;
    }

    /**
     * Reads isFloatViewAdded from the singleton instance as well as this object's view, so the
     * keyboard is hidden only when both say a window exists.
     */
    private void hideSoftInputIfFloatAdded() {
        if (FloatWindowManager.getInstance().isFloatViewAdded() && floatWindowView != null) {
            floatWindowView.doHideSoftInput();
        }
    }

    /**
     * performKeyEvent
     *
     * @param keyCode keyCode
     */
    public void performKeyEvent(int keyCode) {
        // The key is injected only after the content window is focusable and laid out, so the
        // injected key can reach the float window as the focused window.
        VaLog.debug(TAG, "performKeyEvent, keyCode={}", keyCode);
        requestFocusWhenLaidOut(new Task() {
            @Override
            public void start() {
                injectKeyEvent(keyCode);
            }
        });
    }

    /**
     * msg.obj must be a Boolean (the isShowRecLayout argument of requestStartWork); any other
     * object is ignored. The presenter starts and the status bar collapses only when the view and
     * its presenter exist, and true also fetches tips.
     */
    private void startWork(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof Boolean) {
            boolean shouldSayTips = (Boolean) obj;
            VaLog.debug(TAG, "startWorkMain");
            if (floatWindowView != null && floatWindowView.getFloatPresenter() != null) {
                VaLog.info(TAG, "float presenter start");
                floatWindowView.getFloatPresenter().start();
                StatusBarUtil.collapseStatusBar();
                if (shouldSayTips) {
                    VaLog.debug(TAG, "set start text");
                    sayTipsAtBegin();
                }
            }
        }
    }

    /**
     * Keeps only the OperateChips items of msg.obj, so a non-list object gives an empty list. The
     * chips are shown only when the presenter is a FloatPresenter.
     */
    private void handleChips(Message msg) {
        if (msg == null) {
            return;
        }
        Object obj = msg.obj;
        List<OperateChips> chipsList = new ArrayList<>();
        if (obj instanceof List) {
            for (Object item : (List<?>) obj) {
                if (item instanceof OperateChips) {
                    chipsList.add((OperateChips) item);
                }
            }
        }
        if (floatWindowView == null) {
            return;
        }
        FloatContract.Presenter floatPresenter = floatWindowView.getFloatPresenter();
        if (floatPresenter instanceof FloatPresenter) {
            ((FloatPresenter) floatPresenter).showRecommendChips(chipsList);
        }
    }

    /**
     * setTouchFullscreenText
     *
     * @param enable enable
     */
    public void setTouchFullscreenText(boolean enable) {
        if (floatWindowView != null) {
            floatWindowView.setTouchFullscreenText(enable);
        }
    }

    /**
     * Same as startFloatView with showInputMode false. The stored delay is read later by
     * clickVoiceBallDelayed when the voice ball is clicked.
     */
    public void startFloatViewWithChips(int startModel, boolean shouldClickBall, int delayTime) {
        VaLog.info(TAG, "start float view with chips, delay record time " + delayRecordTime);
        delayRecordTime = delayTime;
        enterFloatViewMode(startModel, shouldClickBall, true, false);
    }

    /**
     * Builds new full-screen params on each call. They are not focusable, so the background never
     * takes key input, and they keep the screen on while it is shown. The window type follows the
     * lock state at build time.
     */
    private WindowManager.LayoutParams createBackgroundLayoutParams() {
        VaLog.debug(TAG, "getFloatViewBackgroundLayoutParams:{}", backgroundLayoutParams);
        backgroundLayoutParams = new WindowManager.LayoutParams();

        //设置标题
        backgroundLayoutParams.setTitle("FloatVoiceBgView");
        backgroundLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        backgroundLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        backgroundLayoutParams.format = PixelFormat.RGBA_8888;

        backgroundLayoutParams.gravity = Gravity.TOP | Gravity.START;
        backgroundLayoutParams.x = 0;

        backgroundLayoutParams.y = 0;
        // The real size includes the areas under the system bars; for example, a 1080x2340 panel
        // gives width 1080 and height 2340 whatever bars are showing.
        Display display = windowManager.getDefaultDisplay();
        Point pointWidth = new Point();
        display.getRealSize(pointWidth);
        backgroundLayoutParams.width = pointWidth.x;
        backgroundLayoutParams.height = pointWidth.y;

        if (KeyguardUtil.isLocked()) {
            backgroundLayoutParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
            VaLog.debug(TAG, "BackgroundLayoutParamsParamsWidthIs:{}", backgroundLayoutParams);
        } else {
            backgroundLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            VaLog.debug(TAG, "BackgroundLayoutParamsParamsWidthIs:{}", backgroundLayoutParams);
        }

        // When the blur feature is on, the extended params add a platform flag and a blur style to
        // the same params object; the constants are passed on unchanged.
        if (VoiceRouter.getService(EmuiService.class).getBlurFeatureEnabled()) {
            // 启用背景模糊
            WindowManagerEx.LayoutParamsEx lpEx = new WindowManagerEx.LayoutParamsEx(backgroundLayoutParams);
            lpEx.addHwFlags(33554432);
            lpEx.setBlurStyle(102);
        }
        VaLog.info(TAG, "getFloatViewBackgroundLayoutParams end");
        return backgroundLayoutParams;
    }

    /**
     * The wait is delayRecordTime plus the cached play_respond_time minus now. With a 1500 ms
     * delay and a respond time recorded 400 ms ago, 1100 ms remain and MSG_CLOCK_MIC_VOICEBALL is
     * scheduled; it is sent at once when checkRomVersionSupport is true. If a term is zero or the
     * time has passed, an initial request clicks now and other requests trigger a mic click.
     * delayRecordTime is cleared only on the scheduled path.
     */
    public void clickVoiceBallDelayed(boolean isOnInitial) {
        VaLog.info(TAG, "try delay click voice ball, isOnInitial " + isOnInitial + ", delayTime " + delayRecordTime + " isFloatFlag " + floatViewAdded);
        // An initial click needs the window added. Without it the method returns before
        // play_respond_time is removed, so the cached value stays for a later call.
        if (isOnInitial && !floatViewAdded) {
            return;
        }

        Long mTimeStamp = MemoryCache.getCached("play_respond_time", (long) 0);
        long clickTime = System.currentTimeMillis();
        long delayInterval = delayRecordTime + mTimeStamp - clickTime;

        if (delayRecordTime != 0 && mTimeStamp != 0 && delayInterval > 0) {
            if (handler != null) {
                VaLog.info(TAG, "send click voice ball message, isOnInital:" + isOnInitial + " delayTime: " + delayInterval);
                handler.removeMessages(MSG_CLOCK_MIC_VOICEBALL);

                Message msg = handler.obtainMessage(MSG_CLOCK_MIC_VOICEBALL, isOnInitial);
                long delayTime = delayInterval;
                if (PropertyUtil.checkRomVersionSupport()) {
                    delayTime = 0;
                }
                handler.sendMessageDelayed(msg, delayTime);
            }
            delayRecordTime = 0;
        } else if (isOnInitial) {
            clickMicVoiceball();

        } else {
            IassistantMicManager.getInstance().triggerMicClick(false);
        }
        MemoryCache.removeCached("play_respond_time");

    }

    /**
     * Runs on a pool thread. It collapses the status bar, tells the reader unit to exit, wakes the
     * screen unless startModel is 2, and closes the find-phone activity.
     */
    private void wakeupOperate(int startModel) {
        MultiThreadPool.getInstance().execute(() -> {
            StatusBarUtil.collapseStatusBar();
            // close reader voice
            VaMessageBus.postEvent(PhoneUnitName.READER, PhoneEvent.EXIT_READER_VIEW);
            if (startModel != 2) {
                // wake up screen
                ScreenUtil.wakeUpScreen();
            }
            // excludeActivity
            excludeFindPhoneActivity();
        }, "wakeupOperateAsync");
    }

    /**
     * startFloatViewMain
     *
     * @param startModel    startModel
     * @param autoRecord    auto record or not
     * @param delayTime     delay time
     * @param showInputMode show input mode
     */
    public void startFloatView(int startModel, boolean autoRecord, int delayTime, boolean showInputMode) {
        // delayRecordTime must be set before enterFloatViewMode, because adding the window may
        // already call clickVoiceBallDelayed, which reads it.
        delayRecordTime = delayTime;
        enterFloatViewMode(startModel, autoRecord, true, showInputMode);
    }

    public void setFloatViewFocusable(boolean isFocusable) {
        VaLog.info(TAG, "setFloatViewFocusable, isFocusable=" + isFocusable + "; mFloatWindowView=" + floatWindowView);
        if (floatWindowView == null) {
            return;
        }
        if (isFocusable) {
            requestContentFocus();
        } else {
            setContentNotFocusable();
        }
    }

    /**
     * Queues startWork on the main looper and keeps only the latest request; the boolean travels
     * as msg.obj.
     */
    public void requestStartWork(boolean isShowRecLayout) {
        handler.removeMessages(MSG_START_WORK);
        handler.obtainMessage(MSG_START_WORK, isShowRecLayout).sendToTarget();

    }

    /**
     * Starts with no auto record, no chips, no input state and a zero click delay.
     */
    public void startFloatViewSimple(int startModel) {
        delayRecordTime = 0;
        enterFloatViewMode(startModel, false, false, false);
    }

    /**
     * While the startup page shows, nothing starts except dropping foreground priority. Otherwise
     * the request flags are stored, and a ringing call tears down and returns. The top activity's
     * package and class, empty when no top component is found, feed both the fullscreen record and
     * canAddFloatView. START_FLOAT_VIEW_COMPLETE is posted after addFloatWindowView returns, even
     * when that call declined to add a window.
     */
    private void enterFloatViewMode(int startModel, boolean autoRecord, boolean requestChips, boolean showInputStateDirectly) {
        AppBenchmark.logLaunchBenchmark(TAG, "enterFloatViewMode begin");
        if (VoiceStateSession.getInstance().isOnStartupPage()) {
            VaUtils.setProcessForeground(false);
            return;
        }
        VaLog.info(TAG, "enterFloatViewMode::startModel: " + startModel + "，autoRecord: " + autoRecord);
        this.autoRecord = autoRecord;
        this.showInputStateDirectly = showInputStateDirectly;
        this.requestChips = requestChips;
        // Start models 10 and 11 are stored as 0, so canAddFloatView treats them like model 0,
        // which it allows.
        if (startModel == 10 ||
                startModel == 11) {
            this.startMode = 0;
        } else {
            this.startMode = startModel;
        }

        boolean isCallRinging = VoiceStateSession.getInstance().isCallRinging();
        if (isCallRinging) {
            VaLog.info(TAG, "enterFloatViewMode:: isCallRinging true, return directly.");
            removeFloatWindowWithAppExit();
            ToastUtil.showIdleStartToast();
            VaUtils.setProcessForeground(false);
            return;
        }
        VaLog.info(TAG, "enterFloatViewMode:: isCallRinging end.");
        Optional<ComponentName> topComponentOp = DmVaUtils.getTopActivityComponentName();
        String topPackageName = "";
        String topClassName = "";
        if (topComponentOp.isPresent()) {
            ComponentName componentName = topComponentOp.get();
            topPackageName = componentName.getPackageName();
            topClassName = componentName.getClassName();
        }
        wakeupOperate(startModel);
        VaUtils.setTopFullscreen(topPackageName, topClassName);
        addFloatWindowView(new ManualFloatWindowCallback(startModel), topPackageName, topClassName);
        AppBenchmark.logLaunchBenchmark(TAG, "enterFloatViewMode end");
        setTouchFullscreenText(RealMachineTestUtil.isEnabled());
        VaMessageBus.postMessageToAll(getUnitNames(), new VaMessage(FloatUiEvent.START_FLOAT_VIEW_COMPLETE));
    }

    /**
     * A running fade-in is ended first, so its end callback runs before the fade-out starts. The
     * fade-out starts only if the background is attached. isUncompleted true keeps backgroundView
     * for reuse.
     */
    public void removeFloatBackgroundView(boolean isUncompleted) {
        VaLog.debug(TAG, "removeFloatBackgroundView::isUncompleted {}", isUncompleted);
        if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
            fadeInAnimator.end();
        }

        if (backgroundView != null && backgroundViewAdded) {
            VaLog.debug(TAG, "removeFloatBackgroundView removeView mFloatBackgroundView");
            fadeOutBackgroundView(isUncompleted);
        }
        hideSoftInputIfFloatAdded();
    }

    private void clearPendingTask() {
        VaLog.debug(TAG, "clearPendingTask");
        handler.removeMessages(MSG_SHOW_BUTTON);
    }

    /**
     * If a fade-out is already running, this call does nothing, and the running fade-out's own
     * isUncompleted value decides whether backgroundView is kept.
     */
    private void fadeOutBackgroundView(boolean isUncompleted) {
        VaLog.debug(TAG, "removeBackgroundViewFadeOut");
        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            VaLog.debug(TAG, "fadeOutValueAnimator is running");
            return;
        }
        Animator animator = AnimatorInflater.loadAnimator(context, R.animator.va_fadeout_value);
        ValueAnimator valueAnimator = null;
        if (animator instanceof ValueAnimator) {
            valueAnimator = (ValueAnimator) animator;
        }
        if (valueAnimator == null) {
            VaLog.debug(TAG, "fadeOutValueAnimator is null");
            return;
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                Object value = animation.getAnimatedValue();
                if (value instanceof Float) {
                    float animatedValue = (Float) value;
                    backgroundView.setAlpha(animatedValue);
                } else {
                    VaLog.error(TAG, "removeBackgroundViewFadeOut ValueAnimator was set up wrong");
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is detached only here at the end, so it stays on screen while it fades.
                // backgroundViewAdded stops a second removal of the same view.
                if (backgroundViewAdded) {
                    VaLog.debug(TAG, "onAnimationEnd, removeFloatBackgroundView");
                    VaUtils.removeViewImmediate(windowManager, backgroundView);
                    backgroundViewAdded = false;
                }
                if (!isUncompleted) {
                    VaLog.debug(TAG, "mFloatBackgroundView = null;");
                    backgroundView = null;
                }

                // The latch is counted down only while it still has a count, so extra fade-outs do
                // nothing to it.
                if (countDownLatch != null && countDownLatch.getCount() > 0) {
                    countDownLatch.countDown();
                }
            }
        });
        fadeOutAnimator = valueAnimator;
        fadeOutAnimator.start();
    }

    /**
     * sendKeyDownUpSync blocks and may not be called on the main thread, so it runs on the pool.
     * Focus is then requested again through the main-looper handler.
     */
    public void injectKeyEvent(int action) {
        AppExecutors.multiThreadPool.execute(() -> {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(action);
            VaLog.debug(TAG, "injectKeyEventEndKeyCode={}", action);

            if (floatWindowView != null) {
                Handler handlerlist = handler;
                if (handlerlist != null) {
                    handlerlist.post(() -> requestContentFocus());
                }
            }
        }, "injectKeyEvent");
    }

    /**
     * The window is first made not touchable, so the simulated press at the event's raw position
     * lands on what lies beneath it. Touch comes back 100 ms after the press.
     */
    public void performClickPoint(final MotionEvent event) {
        VaLog.debug(TAG, "performClickPoint, x={} y={}", event.getRawX(), event.getRawY());
        addConfirmRunCmdListener(() -> {
            AppExecutors.multiThreadPool.execute(() -> {
                ScreenUtil.simulatePress(event);
                //模拟点击后恢复浮窗可点击
                handler.postDelayed(() -> enableFloatViewTouch(), 100L);
            }, "pressSync");
        });
    }

    /**
     * 获取FLAG_NOT_FOCUSABLE标志位去掉时的回调
     */
    private void requestFocusWhenLaidOut(final Task task) {
        // Clears FLAG_NOT_FOCUSABLE in the view's params. It registers the layout listener before
        // updateViewLayout, so the layout pass that call triggers is seen. The task runs on the
        // first layout pass where the flag is off, and the listener is then removed. With no view
        // the task runs at once; if the params are not window params, the task never runs.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                VaLog.debug(TAG, "debug focus, remove FLAG_NOT_FOCUSABLE flag");
                ViewGroup.LayoutParams layoutParams = floatWindowView != null ? floatWindowView.getLayoutParams() : null;
                if (layoutParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) layoutParams;
                    VaLog.debug(TAG, "layoutParams : {}", windowLayoutParams);
                    if ((windowLayoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                        VaLog.debug(TAG, "debug focus, remove FLAG_NOT_FOCUSABLE flag, done");
                        task.start();
                        floatWindowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        };
        if (floatWindowView != null) {
            ViewGroup.LayoutParams layoutParams = floatWindowView.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) layoutParams;
                windowLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                floatWindowView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                windowManager.updateViewLayout(floatWindowView, windowLayoutParams);
            }
        } else {
            task.start();
        }
    }

    /**
     * 点击VoiceBall
     */
    public void clickMicVoiceball() {
        if (!floatViewAdded) {
            return;
        }
        VaLog.info(TAG, "clickMicVoiceballOnInitial");
        IassistantMicManager.getInstance().autoStartRecognition();
    }

    /**
     * 设置浮窗的不可点击和可点击
     *
     * @param isTouchable 是否可点击 是或否
     */
    public void setFloatViewTouchable(boolean isTouchable) {
        VaLog.debug(TAG, "setFloatViewTouchable isTouchable : {}", isTouchable);
        if (isTouchable) {
            enableFloatViewTouch();
        } else {
            disableFloatViewTouch();
        }
    }

    /**
     * Clamps y to at least 0. If view height plus status bar height plus y exceeds screenHeight, y
     * is set to one less than the largest value that fits. Example: screenHeight 2340, a 600 px
     * view, an 80 px status bar and y 1800 give 2480, which is too high, so y becomes
     * 2340-600-80-1 = 1659. Only attached views are updated.
     */
    public void updateFloatView(View view, WindowManager.LayoutParams floatLayoutParams) {
        // 限制浮窗不超出屏幕底部
        if (floatLayoutParams != null && floatLayoutParams.y < 0) {
            floatLayoutParams.y = 0;
        }

        int currentStatusBarHeight = VaUtils.getStatusBarHeight();
        if (floatLayoutParams != null && view != null) {
            VaLog.debug(TAG, "updateFloatView,floatLayoutParams.yIs" + floatLayoutParams.y + ";viewHeightIs" +
                            view.getHeight() + ";mScreenHeightIs " + screenHeight + ";currentStatusBarHeightIs " +
                            currentStatusBarHeight);
            int totalHeight = view.getHeight() + currentStatusBarHeight + floatLayoutParams.y;
            if (totalHeight > screenHeight) {
                floatLayoutParams.y = screenHeight - view.getHeight() - currentStatusBarHeight;
                floatLayoutParams.y--;
                VaLog.debug(TAG, "updateFloatView, max floatLayoutParams.y is {}", floatLayoutParams.y);
            }
        }

        if (windowManager != null && floatLayoutParams != null && view != null) {
            boolean attached = view.isAttachedToWindow();
            if (attached) {
                windowManager.updateViewLayout(view, floatLayoutParams);
            }
        }
    }

    /**
     * show float window view and registers receivers
     *
     * @param callback 弹窗添加后的回调函数
     * @param topPackageName 顶层应用包名
     * @param topClassName 顶层Activity类名
     */
    public void addFloatWindowView(FloatWindowCallbackInterface callback, String topPackageName, String topClassName) {
        // Pending destroy messages and delayed removals are cancelled first, so a new start wins
        // over a queued teardown. When canAddFloatView declines, the existing window is refreshed:
        // slide-cover listening, the callback, a new removal timer and an auto-record click.
        // Otherwise the overlay permission is checked, the window is shown if the phone is idle,
        // and receivers are registered.
        AppBenchmark.logWakeupBenchmark(TAG, "addFloatWindowView");
        //添加WhiteList
        SystemManagerUtil.addPowerSaveWhitelist(context.getPackageName());
        handler.removeMessages(MSG_DESTROY_MIC_VIEW);
        handler.removeCallbacks(delayedRemoveTask);
        hideSoftInputIfFloatAdded();
        if (!canAddFloatView(topPackageName, topClassName)) {
            if (floatViewAdded) {
                startSlideCoverListening();
            }

            if (callback != null) {
                callback.onFloatWindowAdded();
            }
            if (floatWindowView != null) {
                FloatWindowCountDownUtil.getInstance().startRemoveTimer();
            }
            if (autoRecord) {
                VaLog.info(TAG, "click voice ball");
                clickVoiceBallDelayed(false);
            }
            VaUtils.setProcessForeground(false);
            return;
        }
        // Without overlay permission the settings page opens and nothing else happens; foreground
        // priority is not raised.
        boolean canDraw = Settings.canDrawOverlays(context);
        if (!canDraw) {
            VaLog.debug(TAG, "can not DrawOverlays");
            ActivityUtil.openOverlayPermissionSettings();
            return;
        }
        VaUtils.setProcessForeground(true);
        if (PropertyUtil.isHallSupported()) {
            toBeAddedFloatWindow = true;
            handler.removeMessages(MSG_DESTROY_MIC_VIEW);
            if (handler.hasMessages(MSG_STOP_PRESENTER)) {
                handler.removeMessages(MSG_STOP_PRESENTER);
            }
        }
        startSlideCoverListening();
        VaLog.debug(TAG, "[addFloatWindowView]");
        showFloatWindowIfIdle();
        registerReceivers();
    }

    /**
     * When the top package matches the DmVaUtils package check, only start modes 0, 2, 4, 5 and 30
     * may continue, and never over the drive-mode activity; for example, mode 3 returns false. In
     * every case, a window that is already built and added blocks a second add.
     */
    private boolean canAddFloatView(String topPackageName, String topClassName) {
        VaLog.info(TAG, "canAddFloatView topPackageName=" + topPackageName + ",currentStartModel=" + startMode);
        if (DmVaUtils.isHiVoice(topPackageName)) {
            boolean check = startMode != 4
                    && startMode != 2
                    && startMode != 5
                    && startMode != 0
                    && startMode != 30;
            if (check) {
                VaLog.info(TAG, "can NOT add float ui, top activity is hivoice and start mode is not one shoot");
                return false;
            }
            boolean isDriveModeActivityTop = VaUtils.isDriveModeActivityRunTop(topClassName);
            if (isDriveModeActivityTop) {
                VaLog.info(TAG, "DriveMode activity run on top");
                return false;
            }
        }
        VaLog.debug(TAG, "canAddFloatView, floatWindowView={}; isFloatFlag={}", floatWindowView, floatViewAdded);
        if (floatWindowView != null && floatViewAdded) {
            VaLog.info(TAG, "can NOT add float ui, added already");
            return false;
        }
        return true;
    }

    /**
     * Waits only for the rest of the requested time. Asked for 1000 ms after the window has shown
     * 300 ms, it posts removal in 700 ms. If the window has shown at least the delay but under
     * DELAY_INTERVAL, it is removed now. Otherwise the full delay is used: shown for
     * DELAY_INTERVAL or longer, a clock gone backwards, or no view (shown time 0, so shownMillis
     * is the whole clock value).
     */
    public void removeFloatWindowDelayed(long delayTimeMillis) {
        long showTime = Optional.ofNullable(floatWindowView)
                .map(BaseFloatWindowView::getShownTime).orElse(0L);
        long shownMillis = System.currentTimeMillis() - showTime;
        if (shownMillis > 0 && shownMillis < delayTimeMillis) {
            long delayTime = delayTimeMillis - shownMillis;
            VaLog.info(TAG, "delay " + delayTime + "ms to remove float");
            handler.postDelayed(delayedRemoveTask, delayTime);
        } else if (shownMillis >= delayTimeMillis && shownMillis < DELAY_INTERVAL) {
            VaLog.info(TAG, "remove float now");
            removeFloatWindowWithAppExit();
        } else {
            VaLog.warn(TAG, "unexpected time " + showTime + ", delay " + delayTimeMillis);
            handler.postDelayed(delayedRemoveTask, delayTimeMillis);
        }
    }

    /**
     * Replaces any chips message not yet handled, so only the newest list reaches handleChips.
     */
    private void sendChipsMessage(List<OperateChips> sentences) {
        handler.removeMessages(MSG_SET_CHIPS);
        Message msg = handler.obtainMessage(MSG_SET_CHIPS);
        msg.obj = sentences;
        handler.sendMessage(msg);
    }

    /**
     * A running fade-out is ended first; its end callback detaches the old view before it may be
     * re-added here. The view from the bean is used only if none is kept. The view is added and
     * faded in only when it is not already attached.
     */
    private void addFloatBackgroundView(FloatViewBean floatViewBean) {
        VaLog.debug(TAG, "addFloatBackgroundView from LayoutInflater");

        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
            fadeOutAnimator.end();
        }
        if (floatViewBean == null) {
            return;
        }
        if (backgroundView == null) {
            backgroundView = floatViewBean.getFloatBackgroundView();
            if (backgroundView == null) {
                return;
            }
            backgroundView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent == null) {
                        return false;
                    }

                    VaLog.debug(TAG, "background touch listener, event={}", motionEvent);
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (backgroundView != null) {
                            onBackgroundViewClick();
                        } else {
                            // If backgroundView has been nulled but this view still gets a touch,
                            // the view is removed from the window manager directly; the
                            // ACTION_DOWN is still consumed.
                            if (view instanceof FloatBackgroundView && windowManager != null) {
                                VaLog.info(TAG, " remove FloatBackgroundView");
                                VaUtils.removeView(windowManager, view);
                            } else {
                                VaLog.info(TAG, "else");
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        VaLog.debug(TAG, "mAddBackground:{}", backgroundViewAdded);
        if (!backgroundViewAdded) {
            VaUtils.addView(windowManager, backgroundView, createBackgroundLayoutParams());
            backgroundView.showFloatBackground();
            VaLog.info(TAG, "floatBackgroundView addview end");
            backgroundViewAdded = true;
            fadeInBackgroundView();
        }
    }

    /**
     * The type is changed by removing the view and re-adding it with a copy of its params that
     * carries the new type. The add is posted to the view's queue, so it runs after the removal.
     * Views whose params are not window params are removed and not re-added.
     */
    private void updateWindowViewType(View view, int type) {
        if (windowManager == null || view == null) {
            VaLog.warn(TAG, "updateWindowViewType view null");
            return;
        }
        VaUtils.removeView(windowManager, view);
        ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
        if (viewLayoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom((WindowManager.LayoutParams) viewLayoutParams);
            layoutParams.type = type;
            view.post(() -> {
                VaLog.warn(TAG, "updateWindowViewType AppExecutors");
                VaUtils.addView(windowManager, view, layoutParams);
            });
        }
    }

    public void correctAsr(String asrText, short correctResult) {
        if (floatWindowView != null) {
            floatWindowView.doAsrCorrect(asrText, correctResult);
        }
    }

    /**
     * Works like requestFocusWhenLaidOut in reverse: it sets not-touchable, not-focusable and
     * not-touch-modal and drops focus. The task runs on the first layout pass where
     * FLAG_NOT_TOUCHABLE is set, and the listener is then removed. With no view or non-window
     * params, the task runs immediately.
     */
    private void addConfirmRunCmdListener(final Task task) {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                VaLog.debug(TAG, "createContentViewObservable(), onGlobalLayout in");
                ViewGroup.LayoutParams layoutParams = floatWindowView != null ? floatWindowView.getLayoutParams() : null;
                if (layoutParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) layoutParams;
                    VaLog.debug(TAG, "layoutParams : {}", windowLayoutParams);
                    if ((windowLayoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
                        VaLog.debug(TAG, "onGlobalLayout in, layoutListener go to confirmRunCmd");
                        task.start();
                        floatWindowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        };
        ViewGroup.LayoutParams layoutParams = floatWindowView != null ? floatWindowView.getLayoutParams() : null;
        if (floatWindowView != null && layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams windowLayoutParams = (WindowManager.LayoutParams) floatWindowView.getLayoutParams();
            windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            floatWindowView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            if (floatWindowView.hasFocus()) {
                floatWindowView.clearFocus();
            }
            windowManager.updateViewLayout(floatWindowView, windowLayoutParams);
        } else {
            task.start();
        }
    }

    /**
     * setContentNotFocusable
     */
    private void setContentNotFocusable() {
        // Edits contentLayoutParams, the params the window was added with, rather than reading
        // them back from the view, then drops any focus the view holds.
        VaLog.debug(TAG, "addContentWindowFlagNotFocusable, window not focusable. " +
                "mFloatWindowView={}", floatWindowView);
        if (windowManager != null && floatWindowView != null) {
            contentLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.updateViewLayout(floatWindowView, contentLayoutParams);
            if (floatWindowView.hasFocus()) {
                floatWindowView.clearFocus();
            }
        }
    }

    /**
     * hideChipsAndAsr
     */
    public void hideChipsAndAsr(boolean isCloud) {
        if (floatWindowView != null) {
            floatWindowView.hideChipsAndAsr(isCloud);
        }
    }

    /**
     * msg.obj carries isOnInitial from clickVoiceBallDelayed. true calls clickMicVoiceball, which
     * needs the window added; false triggers a plain mic click.
     */
    private void handleVoiceBallMessage(Message msg) {
        if (msg != null && msg.obj instanceof Boolean) {
            boolean isClick = (boolean) msg.obj;
            if (isClick) {
                clickMicVoiceball();
            } else {
                IassistantMicManager.getInstance().triggerMicClick(false);
            }
        } else {
            VaLog.error(TAG, "process delay clock mic voice ball message failed.");
        }
    }

    /**
     * A deferred action that requestFocusWhenLaidOut and addConfirmRunCmdListener run once the
     * window flags have taken effect, or at once when there is no view.
     */
    private interface Task {
        void start();
    }
}
