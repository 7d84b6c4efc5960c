/*
 * Screen measurement helpers for layout. They convert dp to pixels, read status, action and
 * navigation bar heights and the real display size, test for a near-square screen, ask the column
 * system for a suggested width, and choose a column count from the screen width in dp. Each call
 * reads the current resources or display, and nothing is cached. Most methods that take a context
 * or activity return 0, false or 4 columns when it is null.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.product.ProductService;

/**
 * ScreenSizeUtil
 */
public class ScreenSizeUtil {
    private static final String TAG = "ScreenSizeUtil";

    private static final String DIMEN_ELEMENT = "dimen";

    private static final String REF_STATUS_BAR_HEIGHT = "status_bar_height";

    private static final String REF_NAVIGATION_BAR_HEIGHT = "navigation_bar_height";

    private static final String REF_PKG_ANDROID = "android";

    /**
     * Column counts returned by getGridColumnCount.
     */
    private static final int GRID_COLUMN_LEVEL_SHIFT_TWELVE = 12;

    private static final int GRID_COLUMN_LEVEL_SHIFT_EIGHT = 8;

    private static final int GRID_COLUMN_LEVEL_SHIFT_FOUR = 4;

    /**
     * Width thresholds in dp for 12 and 8 columns; both are compared against the screen width.
     */
    private static final int ONDEVICE_POP_THRESHOLD_WIDTH = 840;

    private static final int ONDEVICE_POP_THRESHOLD_HEIGHT = 600;

    /**
     * dp to px
     *
     * @param dipValue dp值
     * @param context 上下文
     * @return px 需要的px
     */
    public static int dpToPx(float dipValue, Context context) {
        if (context == null) {
            return 0;
        }
        // The cast truncates, e.g. 10 dp at density 2.75 is 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Get height of status bar
     *
     * @param context context
     * @return height
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (context == null) {
            return 0;
        }

        // Looks up the framework dimen by name; an identifier of 0 means it is not defined, giving
        // 0.
        int resourceId = context.getResources().getIdentifier(REF_STATUS_BAR_HEIGHT, DIMEN_ELEMENT,
                REF_PKG_ANDROID);
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Get height of action bar
     *
     * @param context context
     * @return height
     */
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts it from complex dimension
        // form; an unresolved attribute gives 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        return 0;
    }


    /**
     * 判断是否是近似方形屏
     *
     * @param displayContext activity上下文
     * @return 结果 boolean
     */
    public static boolean isNearSquareScreen(Context displayContext) {
        if (displayContext == null) {
            return false;
        }
        int squareWidth = 0;
        int squareHeight = 0;
        // Only an Activity supplies a window manager here; any other context leaves both sizes 0
        // and returns false below.
        if (displayContext instanceof Activity) {
            Activity activity = (Activity) displayContext;
            squareWidth = getScreenRealWidth(activity);
            squareHeight = getScreenRealHeight(activity);
        }
        VaLog.logInfoOrError(TAG, "getScreenRealWidth: " + squareWidth
                + "getScreenRealHeight: " + squareHeight);
        // Guards the division below.
        if (squareHeight == 0) {
            return false;
        }
        float wPerH = (float) squareWidth / squareHeight;
        // The product's portrait aspect ratio sets the band; 0 would make the upper bound
        // infinite, so it returns false.
        float squareRatio = VoiceRouter.getService(ProductService.class).getAspectRatioPortrait();
        if (squareRatio == 0) {
            return false;
        }
        // Accepts width over height within r to 1/r: for r 0.8 the band is 0.8 to 1.25, so 1800 by
        // 2000 (0.9) passes and 1080 by 2340 (about 0.46) fails.
        return wPerH >= squareRatio && wPerH <= 1 / squareRatio;
    }

    /**
     * 宽屏布局下建议的宽度
     *
     * @param columnCount 格子数 int
     * @param activity 上下文 activity
     * @return 目前建议的宽度 int
     */
    public static int getSuggestWidth(int columnCount, Activity activity) {
        if (activity == null) {
            return 0;
        }
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        int width = layoutParams.width;
        int height = layoutParams.height;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        // A window width of 0 or a negative size constant such as MATCH_PARENT means no fixed
        // size, so the display metrics are used instead.
        if (width <= 0) {
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(activity, columnCount);

        VaLog.logIfEnabled(TAG, "getSuggestWidth width:{} height: {}", width, height);
        // The column system works out the suggested width for columnCount columns from this size
        // and density.
        return columnSystem.updateConfigation(activity,width,height,dm.density);
    }

    /**
     * 获取屏幕的真实宽度
     *
     * @param activity activity上下文
     * @return 屏幕真实宽度 int
     */
    public static int getScreenRealWidth(Activity activity) {
        if (activity != null) {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            // getRealMetrics reports the full display, including areas taken by system bars.
            display.getRealMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }
        return 0;
    }

    /**
     * 获取屏幕的真实高度
     *
     * @param activity activity上下文
     * @return 屏幕真实高度 int
     */
    public static int getScreenRealHeight(Activity activity) {
        if (activity != null) {
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        }
        return 0;
    }

    /**
     * get layout columns: 12 columns for width >= 840dp, 8 columns for width >= 600dp, else 4 columns.
     *
     * @param context Context.
     * @return columns count.
     */
    public static int getGridColumnCount(Context context) {
        if (context == null) {
            return GRID_COLUMN_LEVEL_SHIFT_FOUR;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel width is compared with thresholds scaled to pixels: at density 2.5, 2200 px passes
        // 840 dp (2100 px) and gets 12 columns, while at density 3, 1080 px is 360 dp and gets 4.
        if (Float.valueOf(dm.widthPixels) >= (ONDEVICE_POP_THRESHOLD_WIDTH * dm.density)) {
            return GRID_COLUMN_LEVEL_SHIFT_TWELVE;
        } else if (Float.valueOf(dm.widthPixels) >= (ONDEVICE_POP_THRESHOLD_HEIGHT * dm.density)) {
            return GRID_COLUMN_LEVEL_SHIFT_EIGHT;
        } else {
            return GRID_COLUMN_LEVEL_SHIFT_FOUR;
        }
    }

    /**
     * Get height of navi bar
     *
     * @return h int
     */
    public static int getNavigationBarHeight() {
        // Uses the application context rather than any activity; an identifier of 0 gives 0.
        Context context = AppConfig.getAppContext();
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(REF_NAVIGATION_BAR_HEIGHT, DIMEN_ELEMENT,
            REF_PKG_ANDROID);
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

}
