/*
 * Full-screen frame layout behind the floating window that switches between a half-screen
 * background and a blurred navigation-bar background in response to UI message bus events. After
 * inflation it requests immersive, layout-fullscreen system UI flags, finds both background views
 * and builds its event listener. Attaching to a window registers that listener on the UI bus, and
 * detaching unregisters it. On configuration changes it resizes its own window to the display's
 * real size and recomputes the navigation background height.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenBackgroundView;
import com.huawei.vassistant.platform.ui.common.widget.HalfScreenRelativeLayoutBackgroundView;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;

public class FloatBackgroundView extends FrameLayout {
    public HalfScreenBackgroundView halfScreenBg;
    public HalfScreenRelativeLayoutBackgroundView navigateBg;

    /**
     * Created in onFinishInflate and registered on attach, so inflation must happen before the
     * view is attached.
     */
    public BackgroundEventListener eventListener;

    public FloatBackgroundView(Context context) {
        super(context);
    }

    public FloatBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Logs the insets and defers to the framework; the two overrides below do the same, and none
     * of them alter the insets.
     */
    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        VaLog.d("FloatBackgroundView", "computeSystemWindowInsets, in={}; outLocalInsets={}",
                in, outLocalInsets);
        return super.computeSystemWindowInsets(in, outLocalInsets);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        VaLog.d("FloatBackgroundView", "dispatchApplyWindowInsets, insets={}", insets);
        return super.dispatchApplyWindowInsets(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        VaLog.d("FloatBackgroundView", "onApplyWindowInsets, insets={}", insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        VaLog.d("FloatBackgroundView", "onAttachedToWindow");
        // Registration is tied to attachment and paired with the unregister in
        // onDetachedFromWindow, so events reach this view only while it is in a window.
        VaMessageBus.register(VaUnitName.UI, eventListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a view added directly through WindowManager has params of this type; for any other
        // parent there is no window to resize.
        if (!(getLayoutParams() instanceof WindowManager.LayoutParams)) {
            VaLog.d("FloatBackgroundView",
                    "layoutParams is not windowManager.layoutParms,don't update params");
            return;
        }

        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        Object obj = AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (obj instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) obj;
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize includes the system bar areas, which matches the layout-fullscreen flags
            // set in onFinishInflate.
            display.getRealSize(point);
            layoutParams.width = point.x;
            layoutParams.height = point.y;
            windowManager.updateViewLayout(this, layoutParams);
        }

        // Runs even when the window service lookup does not yield a WindowManager.
        adjustNavigateBarHeight();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VaLog.d("FloatBackgroundView", "onDetachedFromWindow");
        VaMessageBus.unregister(VaUnitName.UI, eventListener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        VaLog.d("FloatBackgroundView"
                , "onFinishInflate, fitsSystemWindows false FULLSCREEN SYSTEM_UI_FLAG_HIDE_NAVIGATION");
        // The new flags are ORed into the existing ones, so earlier flags are kept while content
        // is laid out under the status and navigation bars.
        setSystemUiVisibility(getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        halfScreenBg = findViewById(R.id.float_half_screen_bg);
        navigateBg = findViewById(R.id.bg_navigate);

        // Built after both background views are found, so the handlers registered in the
        // listener's constructor can use them.
        eventListener = new BackgroundEventListener();
    }

    public final void adjustNavigateBarHeight() {
        // Applies only while the navigation background is visible: height 0 in phone landscape,
        // otherwise the navigation bar height.
        if (navigateBg != null && navigateBg.getVisibility() == VISIBLE) {
            if (VaUtils.isPhoneLandscape()) {
                setViewHeight(navigateBg, 0);
            } else {
                setViewHeight(navigateBg, ScreenSizeUtil.getNavigationBarHeight());
            }
        }
    }

    public void showFloatBackground() {
        VaLog.d("FloatBackgroundView", "showFloatBackground");
        if (halfScreenBg != null) {
            halfScreenBg.setVisibility(VISIBLE);
        }
        if (navigateBg != null) {
            navigateBg.setVisibility(GONE);
        }
    }

    public final void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Assumes the view already has layout params.
        lp.height = height;
        view.setLayoutParams(lp);
    }

    private class BackgroundEventListener implements VaEventListener {
        /**
         * Maps an event type to the handler registered for it in registerEvents.
         */
        public SwitchConsumer<VaMessage> switchConsumer = new SwitchConsumer<>();
        public BackgroundEventListener() {
            registerEvents();
        }

        public final void registerEvents() {
            switchConsumer.register(FloatUiEvent.SHOW_FLOAT_BACKGROUND.type(), message -> {
                VaLog.d("FloatBackgroundView", "SHOW_FLOAT_BACKGROUND");
                showFloatBackground();
            });

            switchConsumer.register(FloatUiEvent.HIDE_FLOAT_BACKGROUND.type(), message -> {
                VaLog.d("FloatBackgroundView", "HIDE_FLOAT_BACKGROUND");
                // Both views are needed for the swap; if either is missing, the event is only
                // logged.
                if (halfScreenBg != null && navigateBg != null) {
                    halfScreenBg.setVisibility(GONE);
                    // Drawing and blur are enabled before the view becomes visible, and the height
                    // is set for the current orientation afterwards.
                    navigateBg.setDrawBackground(true);
                    VoiceRouter.getService(EmuiService.class).setBlurEnabled(navigateBg, true);
                    navigateBg.setVisibility(VISIBLE);
                    adjustNavigateBarHeight();
                } else {
                    VaLog.d("FloatBackgroundView", "HIDE_FLOAT_BACKGROUND but view null");
                }
            });

            switchConsumer.register(FloatUiEvent.UPDATE_BACKGROUND_ALPHA_END.type(), message -> {
                // Acts only when the payload is a Float; any other payload is ignored through the
                // empty Optional.
                message.payloadAs(Float.class).ifPresent(alphaEnd -> {
                    VaLog.d("FloatBackgroundView", "UPDATE_BACKGROUND_ALPHA_END {} {}", alphaEnd,
                            BaseFloatWindowManager.getInstance().isInHalfScreenMode());
                    // Applied only outside half-screen mode and while the half-screen background
                    // is visible; halfScreenBg is dereferenced without a null check here, so it
                    // must have been found.
                    if (!BaseFloatWindowManager.getInstance().isInHalfScreenMode() &&
                            halfScreenBg.getVisibility() == View.VISIBLE) {
                        halfScreenBg.setAlphaEndHeight(alphaEnd);
                    }
                });
            });
            switchConsumer.register(FloatUiEvent.BALI_SCREEN_CONFIG_CHANGE.type(),
                    this::onBaliScreenConfigChange);
        }

        @Override
        public void onReceive(VaMessage message) {
            switchConsumer.dispatch(message.getEvent().type(), message);
        }

        public final void onBaliScreenConfigChange(VaMessage vaMessage) {
            if (halfScreenBg != null) {
                // postInvalidate queues a redraw and may be called from any thread.
                halfScreenBg.postInvalidate();
            }
        }
    }
}
