/*
 * Holds the pieces needed to show the float window (its window view, background view, window
 * layout params and screen height) and builds each one lazily on first request. Each getter is
 * synchronized on the bean and builds only while its field is still empty. That lets
 * FloatViewFactory fill different pieces from several threads, and a consumer later gets whatever
 * was built or builds the rest itself. releaseViews destroys the window view when a prepared bean
 * is discarded.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.service.api.emui.DisplaySideMode;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;

public class FloatViewBean {
    public FloatBackgroundView floatBackgroundView;
    public FloatWindowView floatWindowView;
    public WindowManager.LayoutParams layoutParams;
    public int screenHeight;
    public WindowManager windowManager;
    public Context context;

    /**
     * Leaves every piece unset, so all of them are built by the getters on demand.
     */
    public FloatViewBean() {
        this(null, null, null, 0);
    }

    public FloatViewBean(FloatBackgroundView bg, FloatWindowView view, WindowManager.LayoutParams params, int height) {
        this.context = AppConfig.getAppContext();
        // windowManager is used only by computeScreenHeight.
        Object windowManageObject = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManageObject instanceof WindowManager) {
            windowManager = (WindowManager) windowManageObject;
        }
        this.floatWindowView = view;
        this.floatBackgroundView = bg;
        this.layoutParams = params;
        this.screenHeight = height;
    }

    public final FloatWindowView buildFloatWindowView(boolean showChips) {
        // Wraps the app context in the VaTheme style so the view's attributes resolve against that
        // theme.
        ContextThemeWrapper themeContext = new ContextThemeWrapper(context, R.style.VaTheme);
        FloatWindowView view = new FloatWindowView(themeContext, showChips);
        VaLog.i("FloatViewBean", "create FloatWindowView");
        return view;
    }

    public final FloatBackgroundView buildBackgroundView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View background = layoutInflater.inflate(R.layout.va_float_background_view, null);
        FloatBackgroundView floatBackgroundView = null;
        // Returns null if the inflated root is not a FloatBackgroundView; the getter then tries
        // again on its next call, since its field stays null.
        if (background instanceof FloatBackgroundView) {
            floatBackgroundView = (FloatBackgroundView) background;
        }
        VaLog.i("FloatViewBean", "create Background");
        return floatBackgroundView;
    }

    public final int computeScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        VaLog.i("FloatViewBean", "create screenHeight");
        return height;
    }

    /**
     * Full-screen window anchored bottom-start. FLAG_NOT_TOUCH_MODAL lets touches outside the
     * window reach the windows behind it, and FLAG_KEEP_SCREEN_ON keeps the display awake while
     * the window is shown.
     */
    public final WindowManager.LayoutParams buildLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.setTitle("FloatVoiceContentView");
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // The lock state is read only when the params are built; getLayoutParams caches them, so a
        // bean built while unlocked keeps the overlay type.
        boolean keyGuardLocked = KeyguardUtil.isLocked();
        // 锁屏时使用锁屏窗口类型，否则使用悬浮窗类型
        if (keyGuardLocked) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        VaLog.d("FloatViewBean", "isKeyGuardLocked:{},Size:{},{}", keyGuardLocked,
                layoutParams.width, layoutParams.height);
        // Lets the window draw into the short-edge cutout area and asks EmuiService to always lay
        // it out into the display sides.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        emuiService.setDisplaySideMode(layoutParams, DisplaySideMode.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        // Blur flags and the blur style are added only when the service reports the blur feature
        // as enabled.
        if (emuiService.getBlurFeatureEnabled()) {
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
            // FLAG_HWBLUR_ENABLE
            int FLAG_HWBLUR_ENABLE = 1 << 25;
            layoutParamsEx.addHwFlags(FLAG_HWBLUR_ENABLE);
            layoutParamsEx.setBlurStyle(102);
        }
        VaLog.i("FloatViewBean", "create params");
        return layoutParams;
    }

    public synchronized FloatBackgroundView getFloatBackgroundView() {
        if (floatBackgroundView == null) {
            floatBackgroundView = buildBackgroundView();
        }
        return floatBackgroundView;
    }

    public synchronized WindowManager.LayoutParams getLayoutParams() {
        if (layoutParams == null) {
            layoutParams = buildLayoutParams();
        }
        return layoutParams;
    }

    public synchronized int getScreenHeight() {
        // Zero doubles as "not computed yet", so a constructor height of 0 triggers a lookup on
        // first request.
        if (screenHeight == 0) {
            screenHeight = computeScreenHeight();
        }
        return screenHeight;
    }

    public synchronized FloatWindowView getFloatWindowView(boolean showChips) {
        // showChips matters only on the first call; later calls return the cached view whatever
        // they pass.
        if (floatWindowView == null) {
            floatWindowView = buildFloatWindowView(showChips);
        }
        return floatWindowView;
    }

    public void releaseViews() {
        // Only the window view is destroyed; the fields keep their references.
        if (floatWindowView != null) {
            floatWindowView.destroy();
        }
    }
}
