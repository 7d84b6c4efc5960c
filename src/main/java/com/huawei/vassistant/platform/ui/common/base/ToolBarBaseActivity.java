/*
 * Sets up an HwToolbar and the window's system bars for the activities that extend this class.
 * Both setContentView overloads call super first and then handleToolbar, so the toolbar is looked
 * up only once the layout is in place. Subclasses steer the toolbar by overriding getTitleId,
 * isNeedToolbarPadding and toolbarTransparent. onCreate and onConfigurationChanged apply the
 * full-screen status bar. Public helpers OR visibility flags into window attributes, toggle
 * focusability, keep a dialog's navigation bar hidden and record the lock state for showing over
 * the keyguard.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;

import huawei.android.widget.HwToolbar;

/**
 * 带ToolBar的activity父类
 */
public class ToolBarBaseActivity extends BaseActivity {
    public static final String TAG = "ToolBarBaseActivity";

    /**
     * Bit flags ORed into the window's systemUiVisibility by hideSystemBars; they are added to the
     * bits already set, never replacing them.
     */
    public static final int DEFAULT_IMMERSIVE_FLAGS = 0x00001002;

    public static final int STATUS_BAR_DISABLE_BACK = 0x00400000;

    /**
     * 是否在锁屏状态下启动
     */
    public boolean isStartFormKeyLock = false;

    /**
     * Assigned by handleToolbar on each setContentView call; it stays null before that, and also
     * when the layout has no R.id.hwtoolbar view.
     */
    public HwToolbar toolbar;

    /**
     * 子类返回toolbar的标题资源id
     *
     * @return 标题资源id
     */
    public int getTitleId() {
        return 0;
    }

    /**
     * 子类可以重写此方法决定toolbar是否需要padding
     *
     * @return true 需要padding
     */
    public boolean isNeedToolbarPadding() {
        // Also decides whether onConfigurationChanged recomputes the toolbar height.
        return true;
    }

    /**
     * 返回toolbar的是否透明色
     *
     * @return true 透明
     */
    public boolean toolbarTransparent() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.setFullScreenStatusBar(this);

        // 隐藏导航栏返回键和系统栏
        if (PrivacyBaseUtil.isOnStartupPage(this)) {
            // On the startup page both flag sets are ORed into the same window attributes, so the
            // back button and the system bars are hidden together.
            hideNaviBackButton(getWindow());
            hideSystemBars(getWindow());
        }
    }

    /**
     * 基类在子类activity中调用setContentView时会回调此方法，处理toolbar相关，各个子类不需要再单独处理toolbar
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so findViewById can see the views the new layout just added; running it
        // first would find no toolbar.
        handleToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        handleToolbar();
    }

    /**
     * 隐藏状态栏和导航栏
     */
    public void hideSystemBars(Window window) {
        if (window != null) {
            addVisibilityFlag(window, DEFAULT_IMMERSIVE_FLAGS);
        }
    }

    /**
     * 设置窗口属性
     */
    public void setWindowAttributes() {
        ActivityUtils.setWindowAttributes(this);
    }

    private void addVisibilityFlag(Window window, int systemUiVisibilityFlags) {
        // Read-modify-write: the flags are ORed into the current attributes and written back with
        // setAttributes, which makes the window apply them while keeping bits that are already
        // set.
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility |= systemUiVisibilityFlags;
        window.setAttributes(params);
    }

    private void handleToolbar() {
        toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);

        // Called even when the lookup found nothing, so setupHwToolbar can receive a null toolbar;
        // the null check comes only after it.
        ActivityUtil.setupHwToolbar(this, getTitleId(), toolbar, isNeedToolbarPadding());

        if (toolbar == null) {
            return;
        }

        /**
         * 设置透明背景
         * */
        if (toolbarTransparent()) {
            toolbar.setBackgroundResource(R.color.transparent);
        }

        setTitleTextColor();
    }

    private void setTitleTextColor() {
        // On EMUI SDK 25 or later the title colors are left untouched.
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            return;
        }
        Resources surfaceRes = Resources.getSystem();
        // Resolved by name from the system resources at run time; if no TextView is found, only a
        // warning is logged and the toolbar is still colored below.
        int actionBarTitleId = surfaceRes.getIdentifier("action_bar_title", "id", "android");
        View actionBarTitle = findViewById(actionBarTitleId);
        if (actionBarTitle instanceof TextView) {
            final TextView textView = (TextView) actionBarTitle;
            textView.setTextColor(getColor(R.color.emui_appbar_title));
        } else {
            VaLog.logWarning(TAG, "view not instanceof TextView");
        }
        if (toolbar == null) {
            VaLog.logWarning(TAG, "setTitleTextColor() toolbar is null");
            return;
        }
        toolbar.setTitleTextColor(getColor(R.color.emui_appbar_title));
        toolbar.setSubtitleTextColor(getColor(R.color.emui_appbar_title));
    }

    /**
     * 设置添加该标志后，焦点被拦截走，使输入法不会弹出
     */
    public void addNotFocusFlag(Window window) {
        if (window == null) {
            VaLog.logWarning(TAG, "addNotFocusFlag window is null");
            return;
        }
        // Passing the same value as flags and mask changes only FLAG_NOT_FOCUSABLE and leaves
        // every other window flag as it was.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 清除不可聚焦标志
     */
    public void clearNotFocusFlag(Window window) {
        if (window == null) {
            VaLog.logWarning(TAG, "clearNotFocusFlag window is null");
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void hideNavigationBar(AlertDialog dialog) {
        if (dialog == null) {
            VaLog.logWarning(TAG, "hideNavigationBar dialog is null");
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            VaLog.logWarning(TAG, "hideNavigationBar window is null");
            return;
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
            VaLog.logWarning(TAG, "hideNavigationBar decorView is null");
            return;
        }
        // Hides the navigation bar at once; the listener below sets it hidden again with immersive
        // sticky on each visibility change, so a bar the user reveals hides again on its own.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); 
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            decorView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                    });
    }

    public void hideNaviBackButton(Window window) {
        if (window != null) {
            addVisibilityFlag(window, STATUS_BAR_DISABLE_BACK);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // toolbar can still be null here if no layout with a toolbar was set.
        if (isNeedToolbarPadding()) {
            ActivityUtil.setToolBarHeight(this, toolbar);
        }

        ActivityUtil.setFullScreenStatusBar(this);
    }

    public void updateStateAndShowWhenLocked() {
        if (VaLog.isLogEnabled()) {
            VaLog.logIfEnabled(TAG, "onCreate: isKeyguardLocked? {}", KeyguardUtil.isLocked());
        }

        isStartFormKeyLock = KeyguardUtil.isLocked();
        if (isStartFormKeyLock) {
            // 在8.1以及以上的版本，直接设置打开application窗口 
             if (Build.VERSION_CODES.O_MR1 <= Build.VERSION.SDK_INT) {
                setTurnScreenOn(true);
                setShowWhenLocked(true);
            } else {
                VaLog.logInfoOrError(TAG, "SDK VERSION TOO LOW" + Build.VERSION.SDK_INT);
            }
        }
    }

    /**
     * 判断当前界面是否显示在锁屏之上
     *
     * @return true 显示在锁屏之上
     */
    public boolean isActivityShowOnKeyguard() {
        // Combines the snapshot from updateStateAndShowWhenLocked with the live state: started
        // locked and still locked gives true; after unlocking, or if started unlocked, it gives
        // false.
        return isStartFormKeyLock && KeyguardUtil.isLocked();
    }
}
