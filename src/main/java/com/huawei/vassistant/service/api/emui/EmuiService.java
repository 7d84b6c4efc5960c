package com.huawei.vassistant.service.api.emui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import huawei.android.widget.HwToolbar;

import java.util.Locale;
import java.util.Optional;

/**
 * Emui tools, this is interface
 */
public interface EmuiService {
    /**
     * Set the key arrangement property of the action bar
     *
     * @param hwToolbar HwToolbar object of action bar
     * @param isEnabled true to open, false to close
     */
    void setActionBarColumnEnabled(HwToolbar hwToolbar, boolean isEnabled);

    /**
     * Sets the background of the action bar split interface
     *
     * @param toolbar the toolbar to apply
     * @param drawable the drawable to set
     */
    void setActionBarSplitBackgroundDrawable(HwToolbar toolbar, Drawable drawable);

    /**
     * Determine whether the device is running on HarmonyOS
     * @return true if the device is running on HarmonyOS, false otherwise.
     */
    boolean isHarmonyOs();

    /**
     * Check whether the current mobile phone is in full screen mode
     *
     * @return true:full screen mode, false:non-full screen mode
     */
    boolean isTopFullscreen();

    /**
     * Set the screen to turn off the properties and power button long press to start the application
     *
     * @param context options bundle
     */
    void lockNow(Bundle context);

    /**
     * Set the starting icon for the action bar
     *
     * @param actionBar   action bar
     * @param toolbar     this HwToolbar
     * @param isEnabled   isEnable, if true ,show on the toolbar
     * @param icon        outside the icon to be set
     * @param listener    Click event
     */
    void setActionBarStartIcon(ActionBar actionBar, HwToolbar toolbar, boolean isEnabled, Drawable icon,
        View.OnClickListener listener);

    /**
     * Set the ending icon for the action bar
     *
     * @param actionBar   action bar
     * @param toolbar     this HwToolbar
     * @param isEnabled   isEnable, if true ,show on the toolbar
     * @param icon        outside the icon to be set
     * @param listener    Click event
     */
    void setActionBarEndIcon(
        ActionBar actionBar, HwToolbar toolbar, boolean isEnabled, Drawable icon, View.OnClickListener listener);

    /**
     * judge if hms blur effect is enabled or not.
     */
    boolean getBlurFeatureEnabled();

    /**
     * Enable Huawei's Gaussian blur effect
     * @param targetView The view to which the blur effect is preferred
     * @param isEnabled true to open, false to close
     */
    void setBlurEnabled(View targetView, boolean isEnabled);

    /**
     * Get the height that the soft keyboard controlled by InputMethodManager needs to occupy
     *
     * @param inputMethodManager Soft keyboard manager
     * @return height
     */
    int getInputMethodWindowVisibleHeight(InputMethodManager inputMethodManager);

    /**
     * Get the theme themeWrapper for EMUI
     *
     * @param context Context
     * @return themeWrapper
     */
    @NonNull
    ContextThemeWrapper getThemeEmui(@NonNull Context context);

    /**
     * getUdid
     */
    String getUdid();

    /**
     * isAboveAndroidSdk
     *
     * @param sdkVersion sdkVersion
     * @return boolean
     */
    boolean isAboveAndroidSdk(int sdkVersion);

    /**
     * judge whether theme is in darkTheme or not
     */
    boolean isDarkTheme(Context context);

    /**
     * do HdVibrator
     *
     * @param effectStr effectStr
     * @return boolean
     */
    boolean doHwVibrator(String effectStr);

    /**
     * Set the display side mode
     *
     * @param window window
     * @param mode mode
     */
    void setDisplaySideMode(WindowManager.LayoutParams window, int mode);

    /**
     * Set the display side mode
     *
     * @param activity activity
     */
    void setDisplaySideMode(Activity activity);

    /**
     * Gets the safe area display parameters
     *
     * @param insets insets
     * @return safe area display parameters
     */
    Optional<Rect> getDisplaySafeInsets(WindowInsets insets);

    /**
     * Obtains the exception display parameters
     *
     * @param insets insets
     * @return exception display parameters
     */
    Optional<Rect> getDisplaySideRegion(WindowInsets insets);

    /**
     * Querying the display name of a country or language code.
     * @param locale The Locale to query.
     * @param inLocale The Locale returned.
     * @param isNoSymbol isNoSymbol
     * @return countryOrLanguageName
     */
    String getDisplayName(Locale locale, Locale inLocale, boolean isNoSymbol);

    /**
     * 读取资源文件中颜色配置
     *
     * @param context    上下文
     * @param colorId    颜色资源
     * @param colorIndex 均匀化指定列表中的颜色 第几项 没有传0
     * @return 颜色
     */
    int resolveColor(Context context, int colorId, int colorIndex);

    /**
     * 读取资源文件中尺寸配置
     *
     * @param context  上下文
     * @param attr     属性数据
     * @param typedVal 尺寸资源
     * @return 尺寸值
     */
    float resolveDimension(Context context, int attr, int typedVal);

}
