/*
 * Screen helpers for the assistant: injecting a tap, capturing and rotating a screenshot, querying
 * fold-screen and extended-display state, and waking the screen or holding it on. captureScreen
 * reads the real display size and rotation, takes a portrait-sized shot through screenshot, then
 * turns it upright with rotateBitmap. Fold queries go through isFoldScreenDevice before
 * getFoldDisplayMode, and each turns failures into false or 0. The static wakeLock is created
 * lazily by initWakeLock; keepScreenOn and releaseScreenOn create, acquire and release it only
 * inside LOCK.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.PowerManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenrecorder.activities.SurfaceControlEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * class to deal with screen in assistant app context
 */
public class ScreenUtil {
    /**
     * Single screen wake lock shared by keepScreenOn and releaseScreenOn. It stays null while no
     * PowerManager is found, and both methods retry creating it on their next call.
     */
    public static PowerManager.WakeLock wakeLock = null;
    /**
     * Monitor that makes the held check and the following acquire or release one step, so two
     * threads cannot both acquire or both release.
     */
    public static final Object LOCK = new Object();

    /**
     * Injects a tap at the event's raw screen position: a DOWN copy, then an UP copy, each sent
     * with Instrumentation.sendPointerSync, which waits until the event is handled, so the call
     * blocks. The caller's event is not modified, because copies are obtained and recycled after
     * sending. A null event only logs.
     */
    public static void simulatePress(MotionEvent motionEvent) {
        if (motionEvent == null) {
            VaLog.debug("ScreenUtil", "motionEvent is null", new Object[0]);
            return;
        }
        long beginTime = System.currentTimeMillis();
        VaLog.debug("ScreenUtil", "pressSync begin: {}", Long.valueOf(beginTime));
        Instrumentation instrumentation = new Instrumentation();

        MotionEvent eventBack = MotionEvent.obtain(motionEvent);
        eventBack.setAction(MotionEvent.ACTION_DOWN);
        // Raw coordinates are screen coordinates, which injection expects, while the copied
        // event's own location can be relative to a view.
        eventBack.setLocation(motionEvent.getRawX(), motionEvent.getRawY());
        instrumentation.sendPointerSync(eventBack);
        eventBack.recycle();

        MotionEvent eventBackUp = MotionEvent.obtain(motionEvent);
        eventBackUp.setAction(MotionEvent.ACTION_UP);
        eventBackUp.setLocation(motionEvent.getRawX(), motionEvent.getRawY());
        instrumentation.sendPointerSync(eventBackUp);
        eventBackUp.recycle();
        if (VaLog.isDebug()) {
            VaLog.debug("ScreenUtil", "send point consume {}ms", System.currentTimeMillis() - beginTime);
        }
    }

    /**
     * getRotation
     *
     * @param wm .
     * @return int
     */
    public static int getRotation(WindowManager wm) {
        // A missing WindowManager is treated as the natural orientation.
        if (wm == null) {
            return Surface.ROTATION_0;
        }
        Display display = wm.getDefaultDisplay();
        int orientation = display.getRotation();
        // Any value other than the four Surface.ROTATION_* constants also falls back to
        // ROTATION_0, so callers get an index from 0 to 3.
        if (orientation != Surface.ROTATION_0
            && orientation != Surface.ROTATION_90
            && orientation != Surface.ROTATION_180
            && orientation != Surface.ROTATION_270) {
            return Surface.ROTATION_0;
        }
        return orientation;
    }

    /**
     * method for rotaing bitmap
     *
     * @param origin    .
     * @param alpha     .
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap origin, float alpha) {
        // Null input is returned as is.
        if (origin == null) {
            return origin;
        }

        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // createBitmap shifts the rotated bounds back into view, so a 90 or 270 degree turn swaps
        // the dimensions: 1080x2400 becomes 2400x1080.
        matrix.setRotate(alpha);

        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);

        // createBitmap can hand back the very same object, for example for a zero-degree turn of
        // an immutable bitmap, and recycling origin then would recycle the result too. Otherwise
        // origin is recycled, so callers must not use it after this call.
        if (newBM.equals(origin)) {
            return newBM;
        }

        origin.recycle();
        return newBM;
    }

    /**
     * Captures the top-left width x height region at that size through SurfaceControlEx and
     * returns a mutable ARGB_8888 copy. Any exception, or a null capture, yields null.
     */
    public static Bitmap screenshot(int width, int height) {
        Bitmap bitmap = null;
        Rect crop = new Rect(0, 0, width, height);
        try {
            bitmap = SurfaceControlEx.screenshot(crop, width, height, 0);
            if (bitmap != null) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (IllegalArgumentException illegalException) {
            VaLog.error("ScreenUtil", "screenshot IllegalArgumentException");
        } catch (Exception exception) {
            VaLog.error("ScreenUtil", "screenshot Exception");
        }
        return bitmap;
    }

    /**
     * method for capturing screen
     *
     * @param context .
     * @return Bitmap
     */
    public static Bitmap captureScreen(Context context) {
        // If the window service is unavailable, the metrics keep their zero defaults and
        // getRotation reports ROTATION_0.
        WindowManager windowManager = ClassUtil.castOptional(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class).orElse(null);
        DisplayMetrics metrics = new DisplayMetrics();

        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        VaLog.debug("ScreenUtil", "scale density = " + metrics.density + ", getDefaultDisplay: "
                + metrics.widthPixels + ", " + metrics.heightPixels);
        int rotation = getRotation(windowManager);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        Bitmap bmp = null;

        // The capture is always requested portrait-sized, with the shorter side as width. A
        // landscape 2400x1080 display is captured as 1080x2400 and turned by the rotation step
        // below.
        if (width <= height) {
            bmp = screenshot(width, height);
        } else {
            bmp = screenshot(height, width);
        }

        // Undoes the display rotation: ROTATION_90 (1) gives 360 - 90 = 270 degrees, ROTATION_180
        // (2) gives 180, and ROTATION_270 (3) gives 90.
        if (rotation != Surface.ROTATION_0) {
            // rotation is a Surface.ROTATION_* index, each step is 90 degrees
            bmp = rotateBitmap(bmp, 360 - rotation * 90);
        }
        return bmp;
    }

    /**
     * check if is fold screen device
     *
     * @return boolean
     */
    public static boolean isFoldable() {
        // Any Exception from HwFoldScreenManagerEx counts as not foldable. NoClassDefFoundError is
        // an Error, so it passes through to callers such as isFoldScreenDevice.
        boolean isFoldable;
        try {
            isFoldable = HwFoldScreenManagerEx.isFoldable();
        } catch (Exception exception) {
            VaLog.error("ScreenUtil", "getFoldScreenIsFoldable error");
            isFoldable = false;
        }
        return isFoldable;
    }

    /**
     * is lio device
     *
     * @return boolean
     */
    public static boolean isLioBuild() {
        // Case-sensitive prefix test on the build display string.
        return Build.DISPLAY.startsWith("LIO");
    }

    /**
     * Returns HwFoldScreenManagerEx's display mode, or 0 if the call throws an Exception.
     * NoClassDefFoundError is left to the caller, as getDisplayMode handles it.
     */
    public static int getFoldDisplayMode() {
        int displayMode;
        try {
            displayMode = HwFoldScreenManagerEx.getDisplayMode();
            return displayMode;
        } catch (Exception exception) {
            displayMode = 0;
            VaLog.error("ScreenUtil", "getFoldScreenDisplayMode error");
        }
        return displayMode;
    }

    /**
     * check if is fold screen device
     *
     * @return boolean
     */
    public static boolean isFoldScreenDevice() {
        // Wraps isFoldable so that a missing fold manager class reports false instead of failing.
        boolean isFoldScreen = false;
        try {
            isFoldScreen = isFoldable();
        } catch (NoClassDefFoundError error) {
            VaLog.error("ScreenUtil", "HwFoldScreenManagerEx NoClassDefFoundError");
        }
        VaLog.debug("ScreenUtil", "is Foldable: {}", isFoldScreen);
        return isFoldScreen;
    }

    /**
     * get user activity to wake up
     */
    public static void userActivity() {
        VaLog.debug("ScreenUtil", "userActivity");
        // Does nothing when no PowerManager is available. Otherwise it reports an "other" user
        // activity at the current uptime with no flags, which restarts the screen-off timeout.
        getPowerManager().ifPresent(powerManager -> {
            PowerManagerEx.userActivity(powerManager, SystemClock.uptimeMillis(),
                PowerManagerEx.getUserActivityEventOther(), 0);
        });
    }

    /**
     * Empty when the application context's power service is not a PowerManager.
     */
    public static Optional<PowerManager> getPowerManager() {
        return ClassUtil.castOptional(AppConfig.getAppContext().getSystemService(Context.POWER_SERVICE), PowerManager.class);
    }

    /**
     * wake up the screen, or report user activity if it is already interactive
     */
    public static void wakeUpScreen() {
        Context context = AppConfig.getAppContext();
        // Checks the type itself instead of using getPowerManager; with no PowerManager nothing
        // happens.
        Object powerService = context.getSystemService(Context.POWER_SERVICE);
        if (powerService instanceof PowerManager) {
            PowerManager powerManager = (PowerManager) powerService;
            try {
                // A non-interactive device is woken, while an interactive one only gets a user
                // activity report so its screen-off timer restarts. Runtime failures from either
                // call are logged and swallowed.
                if (!powerManager.isInteractive()) {
                    VaLog.info("ScreenUtil", "PowerManagerEx wakeUp");
                    PowerManagerEx.wakeUp(powerManager, SystemClock.uptimeMillis(), "wakeUp");
                } else {
                    userActivity();
                }
            } catch (RuntimeException exception) {
                VaLog.error("ScreenUtil", "wakeup screen error");
            }
        }
    }

    /**
     * get the display mode of the fold screen
     *
     * @return display mode, 0 if not available
     */
    public static int getDisplayMode() {
        VaLog.debug("ScreenUtil", "getDisplayMode");
        // Older EMUI SDKs and non-foldable devices report mode 0 without asking the fold manager
        // for its display mode.
        if (!RomVersionUtil.isEmuiSdkAtLeast20()) {
            return 0;
        }
        int displayMode = 0;
        try {
            boolean isFold = ScreenUtil.isFoldScreenDevice();
            if (isFold) {
                displayMode = getFoldDisplayMode();
            }
        } catch (NoClassDefFoundError error) { // it happens that phone do not have this class
            VaLog.error("ScreenUtil", "HwFoldScreenManagerEx NoClassDefFoundError");
        }
        VaLog.debug("ScreenUtil", "getDisplayMode: {}", displayMode);
        return displayMode;
    }

    /**
     * use custom logic if the device has multiple screens
     *
     * @return boolean
     */
    public static boolean isDualDisplayDevice() {
        // The property is split on commas and the ninth token (index 8) decides: only a parsed
        // value of 1 returns true. An unset property gives the empty default, which splits into
        // one token, so the result is false.
        String hwFoldDispString = SystemPropertiesEx.get("ro.config.hw_fold_disp", "");
        String[] hwFoldDisplayTokens = hwFoldDispString.split(",");
        if (hwFoldDisplayTokens != null && hwFoldDisplayTokens.length >= 9) {
            int dualMode = NumberUtil.parseInt(hwFoldDisplayTokens[8]);
            if (dualMode == 1) {
                VaLog.info("ScreenUtil", "isDualDisplayDevice true");
                return true;
            }
        }
        return false;
    }

    /**
     * 获取扩展屏的displayId
     * @return 扩展屏displayId或默认displayId
     */
    public static int getExtendDisplayId() {
        // Picks the first display in the EXTEND_BUILTIN category. When the display service is
        // missing or the category is empty, it returns Display.DEFAULT_DISPLAY (0).
        return ClassUtil.castOptional(AppConfig.getAppContext().getSystemService(Context.DISPLAY_SERVICE),
            DisplayManager.class)
            .map(displayManager -> displayManager.getDisplays("android.hardware.display.category.EXTEND_BUILTIN"))
            .filter(displays -> displays.length > 0)
            .map(displays -> displays[0])
            .map(Display::getDisplayId)
            .orElse(Display.DEFAULT_DISPLAY);
    }

    /**
     * keep screen on
     *
     * @param timeout timeout in ms
     */
    public static void keepScreenOn(long timeout) {
        // Creates the lock on first use, then acquires only if it is not already held, so a second
        // call while held neither stacks a count nor extends the timeout. A timeout of 0 holds the
        // lock until releaseScreenOn; any other value releases it automatically after that many
        // milliseconds.
        synchronized (LOCK) {
            if (wakeLock == null) {
                initWakeLock();
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                VaLog.info("ScreenUtil", "keepScreenOn acquire");
                if (timeout == 0L) {
                    wakeLock.acquire();
                } else {
                    wakeLock.acquire(timeout);
                }
            }
        }
    }

    /**
     * release screen on
     */
    public static void releaseScreenOn() {
        // Release is skipped when the lock is not held, which avoids the exception PowerManager
        // raises for an unbalanced release. Creating the lock here leaves it ready for the next
        // keepScreenOn.
        synchronized (LOCK) {
            if (wakeLock == null) {
                initWakeLock();
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                VaLog.info("ScreenUtil", "keepScreenOff release");
                wakeLock.release();
            }
        }
    }

    public static void initWakeLock() {
        getPowerManager().ifPresent(powerManager -> {
            // Full wake lock that turns the screen on when acquired and, through ON_AFTER_RELEASE,
            // keeps it lit a little longer after release. Both callers in this class invoke this
            // while holding LOCK.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "vassistant:Screen");
        });
    }
}
