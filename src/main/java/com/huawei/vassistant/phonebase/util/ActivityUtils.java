/*
 * Configures how activities and windows draw system bars, cutouts and insets, and starts
 * activities so that a missing target or a permission failure is only logged. Most window helpers
 * first add the window flag Integer.MIN_VALUE and make the status bar transparent, then set system
 * UI visibility. The light-status-bar bit comes from getSystemUiFlags, which asks EmuiService for
 * the theme background colour and ImmersionStyle for a foreground style. Inset changes go through
 * applyWindowInsets to RingDeviceFit and CutoutFit, so the listener installed by
 * setWindowInsetsListener keeps their safe areas current.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 设置活动页面的属性
 *
 */
public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    /**
     * Returns true only when the global setting "navigationbar_is_min" reads 0. A missing setting
     * falls back to -1 and gives false, as does a null context.
     */
    public static boolean isMinNavigationBar(Context context) {
        if (context == null) {
            return false;
        }

        return (Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", -1) == 0);
    }

    /**
     * A null activity yields only the light-status-bar flag. Otherwise the result is the window's
     * current visibility, with that one bit set or cleared by getSystemUiFlags.
     */
    public static int getActivitySystemUiFlags(Activity activity) {
        if (activity == null) {
            return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return getSystemUiFlags(activity.getWindow());
    }

    public static void initWindowAttributes(Activity activity) {
        VaLog.i(TAG, "initWindowAttributes activity");
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);

        View decoveView = window.getDecorView();
        // LAYOUT_FULLSCREEN and LAYOUT_STABLE are ORed onto the theme-adjusted flags, so content
        // lays out behind the status bar while keeping the existing bits.
        decoveView.setSystemUiVisibility(getActivitySystemUiFlags(activity) | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setAttributesWithoutNavigationBar(Activity activity) {
        VaLog.i(TAG, "setAttributesWithoutNavigationBar");
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setSystemUiVisibility(getActivitySystemUiFlags(activity));
    }

    public static void applyRingDeviceFit(Activity activity) {
        RingDeviceFit.getInstance().applyDisplaySideMode(activity);
    }

    /**
     * Returns false for a null activity. Otherwise it passes a null visibility, so
     * setLowStatusBarWindow picks flags from the orientation and screen type.
     */
    public static boolean setLowStatusBarActivity(Activity activity) {
        if (activity == null) {
            VaLog.i(TAG, "setLowStatusBar activity is null");
            return false;
        }

        return setLowStatusBarWindow(activity.getWindow(), null);
    }

    public static void setWindowInsetsListener(final Activity activity) {
        if (activity == null) {
            VaLog.i(TAG, "activity is null");
            return;
        }

        // The ring-device display mode is applied before the listener is attached.
        applyRingDeviceFit(activity);
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Insets are forwarded to the decor view's own handling only while it has
                // LAYOUT_FULLSCREEN. They always reach applyWindowInsets and are returned
                // unchanged.
                if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                        == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                    activity.getWindow().getDecorView().onApplyWindowInsets(insets);
                }
                applyWindowInsets(insets);
                return insets;
            }
        });
    }

    public static void setFullscreenFlag(Activity activity) {
        if (activity == null) {
            return;
        }

        // Below Android Q this also sets the low status bar. Its return value is ignored here.
        setLowStatusBarActivity(activity);

        // 利用全面屏的特性,非tablet与广宽屏的场景,则在landscape下使用全面屏
        boolean notTableOrWBroadSquare = !(IaUtils.isTablet() || IaUtils.isSquareScreen());
        // Fullscreen is used only in landscape on a device that is neither a tablet nor a square
        // screen. For example, a phone in landscape gets FLAG_FULLSCREEN, while a tablet in
        // landscape has it cleared.
        final boolean isSuitableForFullScreen = IaUtils.isLandscape() && notTableOrWBroadSquare;
        if (isSuitableForFullScreen) {
            VaLog.i(TAG, "Configuration.ORIENTATION_LANDSCAPE");
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
        } else {
            // 非横屏或非全面屏
            VaLog.i(TAG, "Configuration.ORIENTATION_PORTRAIT");  
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            // Clearing the flag explicitly undoes a fullscreen flag left over from an earlier
            // landscape call.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
        }
    }

    public static void setWindowAttributes(Activity activity) {
        VaLog.i(TAG, "setWindowAttributes");
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(Integer.MIN_VALUE);
        // Unlike initWindowAttributes, both bars become transparent and LAYOUT_HIDE_NAVIGATION is
        // added, so content extends under the navigation bar as well.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        View decoveView = window.getDecorView();
        decoveView.setSystemUiVisibility(getActivitySystemUiFlags(activity) | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 设置挖孔区域显示适配
     *
     * @param activity 设置挖孔activity
     */
    public static void setDisplayCutoutMode(Activity activity) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // SHORT_EDGES lets the window's content extend into the cutout area on the screen's short
        // edges.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    public static void initWindow(Window window) {
        VaLog.i(TAG, "initWindowAttributes window");
        if (window == null) {
            return;
        }
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        View decoveView = window.getDecorView();
        // Both light bits are cleared whatever the theme, and the other existing visibility bits
        // are kept. Immersive and layout-behind-bars flags are then added.
        decoveView.setSystemUiVisibility(
                (decoveView.getSystemUiVisibility()  
                        & ~ (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)) 
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void applyWindowInsets(WindowInsets insets) {
        // The same insets go to RingDeviceFit and then to CutoutFit.
        RingDeviceFit.getInstance().updateSafeRect(insets);
        CutoutFit.getInstance().updateSafeRect(insets);
    }

    public static void applyRingDeviceFitToView(View view) {
        RingDeviceFit.getInstance().applySafePadding(view);
    }

    public static void applyInsetsListener(View targetView, Context aContext) {
        // This is the same as applyInsetsListenerWithFlag without bottom padding.
        applyInsetsListenerWithFlag(targetView, false, aContext);
    }

    /**
     * 为targetView设置padding属性
     */
    public static void applyInsetsListenerWithFlag(View targetView, boolean addBottomPadding, Context aContext) {
        
        if (targetView != null) {
            // A view holds one insets listener, so this replaces any listener set earlier. A null
            // view is ignored.
            targetView.setOnApplyWindowInsetsListener(new CustomOnApplyWindowInsetsListener(aContext, targetView, addBottomPadding));
        }
    }

    public static boolean setLowStatusBarWindow(Window window, Integer systemUiVisibility) {
        if (window == null) {
            VaLog.i(TAG, "setLowStatusBar window is null");
            return false;
        }

        // Acts only below Android Q: it returns true after applying the flags and false on Q and
        // later, where nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            View decoveView = window.getDecorView();

            // An explicit visibility overrides the choice based on orientation.
            if (systemUiVisibility != null) {
                decoveView.setSystemUiVisibility(systemUiVisibility);
            } else {
                // 全面屏 非tablet与广宽屏的场景,则使用全面屏
                boolean notTableOrWBroadSquare = !(IaUtils.isTablet() || IaUtils.isSquareScreen());

                final boolean isSuitableForFullScreen = IaUtils.isLandscape() && notTableOrWBroadSquare;
                if (isSuitableForFullScreen) {
                    // A phone in landscape hides the status bar. Other cases lay out behind it
                    // instead.
                    decoveView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN); // 全面屏
                } else {
                    decoveView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }

            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);
            // getSystemUiFlags reads the visibility that was just set, so the final value is the
            // chosen flags with the light-status-bar bit set or cleared from the theme.
            decoveView.setSystemUiVisibility(getSystemUiFlags(window));

            return true;
        }
        return false;
    }

    public static int getSystemUiFlags(Window window) {
        if (window == null) {
            return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        int systemUiFlags = window.getDecorView().getSystemUiVisibility();
        int backColor = VoiceRouter.getService(EmuiService.class)
                .resolveColor(window.getContext(), android.R.attr.colorBackground, R.color.emui_color_bg);
        // A suggestion of 0 sets LIGHT_STATUS_BAR, and any other value clears it. Every other bit
        // keeps its current state.
        if (ImmersionStyle.getSuggestionForgroundColorStyle(backColor) == 0) {
            systemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiFlags &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return systemUiFlags;
    }

    /**
     * 保护下启动组件
     *
     * @param context 上下文对象
     * @param intent 对象
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // Null arguments mean nothing is started.
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // A context that is not an Activity cannot start an activity without NEW_TASK. This
            // flag is added to the caller's intent object itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG, "activity is not found");
        } catch (SecurityException e) {
            VaLog.e(TAG, "not have the permission for the app");
        }
    }

    /**
     * 用Bundle启动activity
     *
     * @param context     context
     * @param intent      intent
     * @param options     options
     */
    public static void startActivityWithOptions(Context context, Intent intent, Bundle options) {
        // Unlike startActivitySafely, a null options bundle also aborts the launch, with a
        // warning.
        if (context == null || intent == null || options == null) {
            VaLog.w(TAG, "param is null");
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent, options);
        } catch (ActivityNotFoundException e) {
            VaLog.e(TAG, "activity is not found");
        } catch (SecurityException e) {
            VaLog.e(TAG, "not have the permission for the app");
        }
    }

    /**
     * An activity that is missing, finishing or destroyed is invalid.
     *
     * @param activity activity
     * @return whether the activity can no longer be used
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
