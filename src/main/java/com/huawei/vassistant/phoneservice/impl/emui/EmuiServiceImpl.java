/*
 * Wraps EMUI framework calls behind EmuiService so callers keep working on devices whose EMUI API
 * level is too old or whose framework lacks a method. Most methods first compare the level they
 * need with BuildEx.VERSION.EMUI_SDK_INT through isEmuiApiUnavailable. When the device is too old
 * they return a neutral value or a plain-Android fallback, usually after logging through
 * logApiUnavailable; a few also catch NoSuchMethodError or NoClassDefFoundError at call time.
 * resolveColor and resolveDimension fall back from a theme attribute to an explicit resource id,
 * and isDarkTheme uses resolveColor before Android Q. The class keeps no state beyond its log tag.
 */
package com.huawei.vassistant.phoneservice.impl.emui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.android.app.LocaleHelperEx;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.android.os.BuildEx;
import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.ViewEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.android.view.inputmethod.InputMethodManagerEx;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.emui.DisplaySideMode;
import com.huawei.vassistant.service.api.emui.EmuiService;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.util.Locale;
import java.util.Optional;

@Router(isLazy = false, target = EmuiService.class)
public class EmuiServiceImpl implements EmuiService {
    private static final String TAG = "EmuiServiceImpl";

    /**
     * True when the device's EMUI SDK level is below the required one; e.g. with EMUI_SDK_INT 21,
     * a check for 25 reports unavailable while a check for 21 does not.
     */
    public final boolean isEmuiApiUnavailable(int emuiLevel) {
        return emuiLevel > BuildEx.VERSION.EMUI_SDK_INT;
    }

    /**
     * Fills the two message placeholders with the method name and the EMUI level it needs.
     */
    public final void logApiUnavailable(String apiName, int apiLevel) {
        VaLog.logIfEnabled(TAG, "{}() is not available below EMUI api {}", apiName, apiLevel);
    }

    /**
     * Delegates to HwVibrateHelper, which returns false when the vibrator extension could not be
     * loaded or the effect type is not supported.
     */
    @Override
    public boolean doHwVibrator(String type) {
        return HwVibrateHelper.doHwVibrate(type);
    }

    @Override
    public boolean getBlurFeatureEnabled() {
        if (isEmuiApiUnavailable(25)) {
            logApiUnavailable("getBlurFeatureEnabled", 25);
            return false;
        }
        // The catch still covers devices that pass the level check but lack the method or class at
        // run time, turning that into false instead of a crash.
        try {
            return WindowManagerEx.getBlurFeatureEnabled();
        } catch (NoSuchMethodError | NoClassDefFoundError ne) {
            VaLog.logError(TAG, "getBlurFeatureEnabled error");
            return false;
        }
    }

    /**
     * A null locale gives an empty string and a null inLocale means the default locale; below
     * level 15 or on a link error the plain Locale.getDisplayName is used, which ignores the
     * sentence flag.
     */
    @Override
    public String getDisplayName(@NonNull Locale locale, @Nullable Locale inLocale, boolean sentence) {
        if (locale == null) {
            return "";
        }
        Locale displayLocale = inLocale;
        if (inLocale == null) {
            displayLocale = Locale.getDefault();
        }
        if (isEmuiApiUnavailable(15)) {
            return locale.getDisplayName(displayLocale);
        }
        try {
            return LocaleHelperEx.getDisplayName(locale, displayLocale, sentence);
        } catch (NoSuchMethodError | NoClassDefFoundError ne) {
            VaLog.logError(TAG, "getDisplayName error");
            return locale.getDisplayName(displayLocale);
        }
    }

    /**
     * ofNullable turns a null from the framework into an empty Optional, so callers see empty both
     * on old devices and when no safe insets are reported.
     */
    @Override
    public Optional<Rect> getDisplaySafeInsets(WindowInsets insets) {
        if (isEmuiApiUnavailable(21)) {
            logApiUnavailable("getDisplaySafeInsets", 21);
            return Optional.empty();
        }
        return Optional.ofNullable(WindowManagerEx.LayoutParamsEx.getDisplaySafeInsets(insets));
    }

    @Override
    public Optional<Rect> getDisplaySideRegion(WindowInsets insets) {
        if (isEmuiApiUnavailable(21)) {
            logApiUnavailable("getDisplaySideRegion", 21);
            return Optional.empty();
        }
        // The side region is unwrapped to its safe-inset rectangle; a null region or a null
        // rectangle both give an empty Optional.
        DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        if (displaySideRegionEx != null) {
            return Optional.ofNullable(displaySideRegionEx.getSafeInsets());
        }
        return Optional.empty();
    }

    /**
     * A null manager and an old EMUI level both return 0 without logging, the same value as no
     * visible input-method window.
     */
    @Override
    public int getInputMethodWindowVisibleHeight(InputMethodManager imms) {
        if (imms == null) {
            return 0;
        }
        if (isEmuiApiUnavailable(15)) {
            return 0;
        }
        return InputMethodManagerEx.getInputMethodWindowVisibleHeight(imms);
    }

    @Override
    @NonNull
    public ContextThemeWrapper getThemeEmui(@NonNull Context context) {
        // EMUI framework theme resource
        return new ContextThemeWrapper(context, 33947656);
    }

    /**
     * On old devices the result is an empty string, so callers can tell the unavailable case from
     * a real UDID.
     */
    @Override
    public String getUdid() {
        if (isEmuiApiUnavailable(15)) {
            logApiUnavailable("getUdid", 15);
            return "";
        }
        return BuildEx.getUDID();
    }

    /**
     * True when the running SDK is at least sdkInt, so equal levels count; e.g. sdkInt 29 on an
     * SDK 29 device returns true.
     */
    @Override
    public boolean isAboveAndroidSdk(int sdkInt) {
        return sdkInt <= Build.VERSION.SDK_INT;
    }

    @Override
    public boolean isDarkTheme(Context context) {
        if (context == null) {
            VaLog.logWarning(TAG, "isDarkTheme context is null");
            return false;
        }
        // Masks uiMode down to its night bits so other uiMode flags cannot affect the comparisons
        // below.
        int flagResult = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Before Android Q the theme also counts as dark when ImmersionStyle returns style 1 for
        // the theme's colorBackground, resolved with fallback 0; from Q on only the night flag
        // decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            int normalBackgroundColor = resolveColor(context, android.R.attr.colorBackground, 0);
            return ImmersionStyle.getSuggestionForgroundColorStyle(normalBackgroundColor) == 1
                    || flagResult == Configuration.UI_MODE_NIGHT_YES;
        } else {
            return flagResult == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    @Override
    public boolean isHarmonyOs() {
        if (isEmuiApiUnavailable(25)) {
            logApiUnavailable("isHarmonyOs", 25);
            return false;
        }
        // TextUtils.equals gives false for a null brand, and the match against the brand string is
        // case-sensitive.
        try {
            return TextUtils.equals("harmony", com.huawei.system.BuildEx.getOsBrand());
        } catch (NoSuchMethodError e) {
            VaLog.logError(TAG, "isHarmonyOs NoSuchMethodError");
        }
        return false;
    }

    @Override
    public boolean isTopFullscreen() {
        if (isEmuiApiUnavailable(15)) {
            logApiUnavailable("isTopFullscreen", 15);
            return false;
        }
        // Fully qualified because the imported WindowManagerEx is the view-package class, while
        // this call needs the app-package one.
        return com.huawei.android.app.WindowManagerEx.isTopFullscreen();
    }

    @Override
    public void lockNow(Bundle bundle) {
        if (isEmuiApiUnavailable(17)) {
            logApiUnavailable("lockNow", 17);
            return;
        }
        // The same app-package class as above; the bundle is passed through as given, and below
        // level 17 nothing is locked.
        com.huawei.android.app.WindowManagerEx.lockNow(bundle);
    }

    /**
     * Resolves attr against the context theme, then reads that resource's color. A theme without
     * the attribute leaves resourceId at 0, which makes getColor throw NotFoundException and
     * triggers the fallback. The fallback returns 0 when resId is 0 and otherwise reads resId,
     * giving 0 if it is missing too. A null context also gives 0.
     */
    @Override
    public int resolveColor(Context context, int attr, int resId) {
        if (context == null) {
            return 0;
        }
        int color;
        try {
            Resources.Theme theme = context.getTheme();
            TypedValue colorAttribute = new TypedValue();
            // Passing true follows references, so resourceId names the final resource rather than
            // another attribute.
            theme.resolveAttribute(attr, colorAttribute, true);
            color = context.getResources().getColor(colorAttribute.resourceId, theme);
        } catch (Resources.NotFoundException e) {
            if (resId == 0) {
                return 0;
            }
            try {
                return ContextCompat.getColor(context, resId);
            } catch (Resources.NotFoundException re) {
                VaLog.logError(TAG, "resolveDimension error");
                return 0;
            }
        }
        return color;
    }

    /**
     * Uses the same fallback order as resolveColor but returns a pixel size scaled by the display
     * metrics; e.g. a 16dp dimension on a density-3 screen gives 48.0.
     */
    @Override
    public float resolveDimension(Context context, int attr, int resId) {
        if (context == null) {
            return 0;
        }
        float pixel;
        try {
            Resources.Theme theme = context.getTheme();
            TypedValue pixelAttribute = new TypedValue();
            theme.resolveAttribute(attr, pixelAttribute, true);
            pixel = context.getResources().getDimension(pixelAttribute.resourceId);
        } catch (Resources.NotFoundException e) {
            if (resId == 0) {
                return 0;
            }
            try {
                return context.getResources().getDimension(resId);
            } catch (Resources.NotFoundException re) {
                VaLog.logError(TAG, "resolveDimension error");
                return 0;
            }
        }
        return pixel;
    }

    /**
     * Below level 22 the toolbar's column setting is left as it is.
     */
    @Override
    public void setActionBarColumnEnabled(HwToolbar hwToolbar, boolean isEnable) {
        if (isEmuiApiUnavailable(22)) {
            logApiUnavailable("setActionBarColumnEnabled", 22);
            return;
        }
        ActionBarEx.setColumnEnabled(hwToolbar, isEnable);
    }

    /**
     * A null action bar returns before the level check, so nothing is logged for it; hwToolbar,
     * drawable and listener reach ActionBarEx as given.
     */
    @Override
    public void setActionBarEndIcon(ActionBar actionBar, HwToolbar hwToolbar,
                                    boolean isEnable, Drawable drawable, View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        if (isEmuiApiUnavailable(7)) {
            logApiUnavailable("setActionBarEndIcon", 7);
            return;
        }
        ActionBarEx.setEndIcon(actionBar, hwToolbar, isEnable, drawable, listener);
    }

    /**
     * Below level 21 the split bar keeps its current background.
     */
    @Override
    public void setActionBarSplitBackgroundDrawable(HwToolbar hwToolbar, Drawable drawable) {
        if (isEmuiApiUnavailable(21)) {
            logApiUnavailable("setActionBarSplitBackgroundDrawable", 21);
            return;
        }
        ActionBarEx.setSplitBackgroundDrawable(hwToolbar, drawable);
    }

    /**
     * Mirrors setActionBarEndIcon for the start side, with the same null and level-7 guards.
     */
    @Override
    public void setActionBarStartIcon(ActionBar actionBar, HwToolbar hwToolbar,
                                      boolean isEnable, Drawable drawable, View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        if (isEmuiApiUnavailable(7)) {
            logApiUnavailable("setActionBarStartIcon", 7);
            return;
        }
        ActionBarEx.setStartIcon(actionBar, hwToolbar, isEnable, drawable, listener);
    }

    /**
     * Blur is applied only when getBlurFeatureEnabled passes its level and link checks; otherwise
     * the call does nothing beyond that method's own log.
     */
    @Override
    public void setBlurEnabled(View tab, boolean enablePaint) {
        if (tab == null) {
            VaLog.logWarning(TAG, "setBlurEnabled view null");
            return;
        }
        if (getBlurFeatureEnabled()) {
            ViewEx.setBlurEnabled(tab, enablePaint);
        }
    }

    /**
     * Applies the always mode to the activity's current window attributes; a null activity is
     * ignored.
     */
    @Override
    public void setDisplaySideMode(Activity activity) {
        if (activity != null) {
            setDisplaySideMode(activity.getWindow().getAttributes(),
                    DisplaySideMode.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        }
    }

    /**
     * The mode is written through a LayoutParamsEx wrapper around params; below level 21 params
     * are not touched.
     */
    @Override
    public void setDisplaySideMode(WindowManager.LayoutParams params, int mode) {
        if (isEmuiApiUnavailable(21)) {
            logApiUnavailable("setDisplaySideMode", 21);
            return;
        }
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(params);
        layoutParamsEx.setDisplaySideMode(mode);
    }
}
