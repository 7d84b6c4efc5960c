/*
 * Detects the soft keyboard opening and closing over a content view and reports this to a
 * listener. startListen registers one global-layout listener on the view. On each pass, that
 * listener picks a strategy from the view's system UI flags. With LAYOUT_STABLE set, the window's
 * visible frame is compared with the root view height. Otherwise, changes in the view's own height
 * are compared with the previous pass. Both strategies store baseline values in shared fields, and
 * the first measurement only seeds a baseline without notifying.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 用于监听软键盘弹出状态
 *
 */
public class SoftInputChangeManager {

    public View contentView;

    public SoftInputListener listener;

    // 软键盘监听时使用的变量
    public int lastVisibleHeight;

    // 初始屏幕高度
    public int initialOffsetOne;

    // 初始屏幕宽度
    public int initialOffsetTwo;

    /**
     * Baseline for onViewResized. Zero means no baseline yet. calculateSoftInputHeight also
     * refreshes it, so switching strategies keeps a current value.
     */
    public int lastViewHeight;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Orientation at the last pass. A change makes both strategies rebaseline instead of
     * reporting.
     */
    public int lastOrientation;

    /**
     * Used only to suppress show events while the input method is inactive. It stays null if the
     * service has another type.
     */
    public InputMethodManager inputMethodManager;

    /**
     * 软键盘状态监听接口
     */
    public interface SoftInputListener {
        /**
         * 软键盘状态变化
         *
         * @param show   true:显示 false:收起
         * @param height 软键盘显示时的高度值
         */
        void softStatusChange(boolean show, int height);
    }

    /**
     * SoftInputChangeManager
     */
    public SoftInputChangeManager() {
        VaLog.logIfEnabled("SoftInputChangeManager", "SoftInputChangeManager");
        // Captured once, so the width/height difference reflects the display at construction, not
        // after later rotations.
        initialOffsetOne = IaUtils.getDisplayHeight();
        initialOffsetTwo = IaUtils.getDisplayWidth();
        layoutListener = () -> {
            if (contentView == null) {
                return;
            }
            // LAYOUT_STABLE layouts do not shrink the view when the keyboard opens, so the
            // visible-frame gap is measured instead of the view height.
            if ((contentView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                    == View.SYSTEM_UI_FLAG_LAYOUT_STABLE) {
                calculateSoftInputHeight();
            } else {
                onViewResized();
            }
        };
    }

    /**
     * 给页面传递的参数 activity  开始进行软键盘状态监听
     *
     * @param activity activity
     * @param listener listener
     */
    public void startListenForActivity(Activity activity, SoftInputListener listener) {
        VaLog.logIfEnabled("SoftInputChangeManager", "startListen for activity");
        // Uses the first child of the activity's content frame. It throws if the activity has no
        // content view set, because the lookup or child is null.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        startListen(contentView, listener);
    }

    public final void onViewResized() {
        if (contentView == null) {
            VaLog.e("SoftInputChangeManager", "calculateSoftInputWhenViewResize:childOfContent is null");
            return;
        }
        int newViewHeight = contentView.getHeight();
        int orientation = getOrientation();
        // The first resize pass after construction only stores height and orientation and returns
        // without notifying.
        if (lastViewHeight == 0) {
            lastViewHeight = newViewHeight;
            lastOrientation = orientation;
            return;
        }
        if (orientation == lastOrientation) {
            int absoluteHeight = Math.abs(newViewHeight - lastViewHeight);
            // Example: a 2400 by 1080 display gives 1320. A height change of exactly that amount
            // looks like a width/height swap, so it is ignored.
            int initialOffset = Math.abs(initialOffsetOne - initialOffsetTwo);
            // 变化量等于初始宽高差或小于300时不做处理，也不更新记录值
            if (absoluteHeight == initialOffset || absoluteHeight < 300) {
                return;
            }
            // Example: the height drops from 2000 to 1200, a change of 800, which reports the
            // keyboard shown with height 800. A rise of the same size reports it hidden.
            if (newViewHeight < lastViewHeight) {
                //软键盘显示
                notifySoftInputShown(absoluteHeight);
            }
            if (newViewHeight > lastViewHeight) {
                //软键盘隐藏
                notifySoftInputHidden();
            }
        }
        lastOrientation = orientation;
        lastViewHeight = newViewHeight;
    }

    public final int getVisibleHeight() {
        Rect rect = new Rect();
        // Requires contentView to be set. Callers in this class check it first.
        contentView.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);
    }

    public final int getOrientation() {
        final Configuration configuration = AppConfig.getAppContext().getResources().getConfiguration();
        return configuration.orientation;
    }

    /**
     * Does nothing when the input method manager exists but reports inactive, so a view shrink
     * without an active input method is not reported as a keyboard.
     */
    public final void notifySoftInputShown(int softInputHeight) {
        if (inputMethodManager != null && !inputMethodManager.isActive()) {
            VaLog.e("SoftInputChangeManager", "soft is show, but inputManager not active");
            return;
        }
        if (listener != null) {
            listener.softStatusChange(true, softInputHeight);
        }
    }

    public final void notifySoftInputHidden() {
        if (listener != null) {
            listener.softStatusChange(false, 0);
        }
    }

    /**
     * Only removes the listener and drops the view and listener. Baseline fields are kept, so a
     * later startListen compares against values from the earlier view.
     */
    public void stopListen() {
        if (contentView == null) {
            VaLog.e("SoftInputChangeManager", "stopListen:childOfContent is null");
            return;
        }
        VaLog.logIfEnabled("SoftInputChangeManager", "stopListen");
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
        contentView = null;
    }

    /**
     * 给页面传递的参数 targetView  开始进行软键盘状态监听
     *
     * @param targetView targetView
     * @param listener listener
     */
    public void startListen(View targetView, SoftInputListener listener) {
        if (targetView == null) {
            VaLog.e("SoftInputChangeManager", "startListen:targetView is null");
            return;
        }
        VaLog.logIfEnabled("SoftInputChangeManager", "startListen");
        this.listener = listener;
        contentView = targetView;
        lastOrientation = getOrientation();
        // The layout listener was created in the constructor, so the same instance is later
        // removed by stopListen.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        final Context context = targetView.getContext();
        Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager) service;
        }
    }

    public final void calculateSoftInputHeight() {
        if (contentView == null) {
            VaLog.e("SoftInputChangeManager", "calculateSoftInputHeight:childOfContent is null");
            return;
        }
        int newVisibleHeight = getVisibleHeight();
        int orientation = getOrientation();
        // A zero baseline is seeded from the current height, which makes the first pass equal and
        // so unreported.
        if (lastVisibleHeight == 0) {
            lastVisibleHeight = newVisibleHeight;
        }
        // 当前可见高度不等于上一次记录的可见高度，且屏幕方向没有变化
        if (newVisibleHeight != lastVisibleHeight && lastOrientation == orientation) {
            // Example: root height 2400 and visible height 1400 give a difference of 1000, more
            // than 600, so the keyboard is reported shown with 1000. A difference of 600 or less
            // reports it hidden.
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - newVisibleHeight;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                VaLog.logIfEnabled("SoftInputChangeManager", "soft is show, heightDifference : {}", heightDifference);
                // 软键盘显示
                notifySoftInputShown(heightDifference);
            } else {
                VaLog.logIfEnabled("SoftInputChangeManager", "soft is hide");
                // 键盘隐藏
                notifySoftInputHidden();
            }
        }
        lastVisibleHeight = newVisibleHeight;
        lastOrientation = orientation;
        // Keeps the resize-strategy baseline current in case later passes arrive without
        // LAYOUT_STABLE.
        lastViewHeight = contentView.getHeight();
    }
}
