/*
 * Keeps a target view clear of the soft keyboard by setting its bottom padding to the keyboard
 * height. attachView registers a global-layout listener that runs adjustPaddingForKeyboard. That
 * method measures the window's visible frame against the root view height. lastBottom, lastWidth
 * and lastRotation let it skip layout passes where nothing changed. In portrait, on tablets and on
 * square screens the bottom padding is always forced to 0. release and detachView both remove the
 * listener, but only detachView also drops the activity.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;

import huawei.android.widget.HwCutoutUtil;

/**
 * 监听键盘弹出和隐藏事件, 根据键盘高度调整目标View的底部padding
 */
public class ResizeKeyboardBackground {
    // 记录最后一次可视区域的底边坐标
    public int lastBottom;

    // 记录最后一次可视区域的宽度
    public int lastWidth;

    // 记录最后一次旋转角度
    public int lastRotation;

    // 软键盘监听回调
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    // 目标View
    public View targetView;

    /**
     * Used for the multi-window check, status-bar height and display rotation. Once detachView
     * sets it to null, attachView does nothing.
     */
    public Activity activity;

    /**
     * 软键盘状态变化监听 做出所需的resize操作
     *
     * @param activity activity
     */
    public ResizeKeyboardBackground(Activity activity) {
        this.activity = activity;
    }

    /**
     * 监听目标view的键盘弹出/收起
     *
     * @param targetView targetView
     */
    public void attachView(View targetView) {
        // With a null activity or view nothing is registered, and any earlier listener stays
        // attached.
        if (activity == null || targetView == null) {
            return;
        }
        this.targetView = targetView;
        layoutListener = () -> adjustPaddingForKeyboard();
        this.targetView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 停止监听目标view的键盘弹出/收起
     */
    public void release() {
        // Nulls the view and listener even if removal was skipped. The activity is kept, so
        // attachView can be called again.
        if (targetView != null && layoutListener != null) {
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
        targetView = null;
    }

    /**
     * 可视区域的宽度
     *
     * @return 可视区域的宽度
     */
    public final int getVisibleWidth() {
        Rect rect = new Rect();
        // Needs targetView to be attached. Calling it after release or detachView throws because
        // targetView is null.
        targetView.getWindowVisibleDisplayFrame(rect);
        return (rect.right - rect.left);
    }

    /**
     * Returns the status-bar height only in portrait outside multi-window mode, and 0 otherwise.
     * In the landscape path of adjustPaddingForKeyboard it therefore yields 0 unless the
     * orientation changes between the two checks.
     */
    public final int getNavigationBarHeight() {
        boolean isInMultiWindowMode = activity.isInMultiWindowMode();
        if (!IaUtils.isLandscape() && !isInMultiWindowMode) {
            return ScreenSizeUtil.getStatusBarHeight(activity);
        }
        return 0;
    }

    /**
     * 根据键盘状态为contentView设置底部padding
     */
    public final void adjustPaddingForKeyboard() {
        // 非横屏、平板或方屏时，底部padding设置为0
        if (!IaUtils.isLandscape() || IaUtils.isTablet() || IaUtils.isSquareScreen()) {
            // Resetting to 0 here clears any keyboard padding set while landscape, for example
            // after rotating back to portrait.
            if (targetView == null) {
                return;
            }
            targetView.setPaddingRelative(targetView.getPaddingStart(), targetView.getPaddingTop(),
                    targetView.getPaddingEnd(), 0);
            return;
        }
        int navigationBarHeight = getNavigationBarHeight();
        // 区域的底边坐标
        final int bottom = getVisibleBottom();
        final int width = getVisibleWidth();
        // 可视区域的底边位置、宽度和旋转角度均未变化, 则不做处理
        if (bottom == lastBottom && width == lastWidth) {
            int rotation = HwCutoutUtil.getDisplayRotate(activity);
            if (lastRotation == rotation) {
                return;
            }
            lastRotation = rotation;
        }
        // Example: root height 1080 with nav height 0 gives canLayoutBottom 1080. A visible bottom
        // of 500 gives heightDiff 580, which is more than 1080/4 = 270, so bottom padding becomes
        // 580.
        int canLayoutBottom = targetView.getRootView().getHeight() - navigationBarHeight;
        // 软键盘高度
        int heightDiff = canLayoutBottom - bottom;
        int paddingLeft = targetView.getPaddingStart();
        int paddingTop = targetView.getPaddingTop();
        int paddingRight = targetView.getPaddingEnd();
        // 高度差大于可布局高度的四分之一时, 认为是键盘弹起
        if (heightDiff > (canLayoutBottom / 4)) {
            // Padding is only reset when it differs, which avoids a needless re-layout that would
            // trigger this listener again.
            if (targetView.getPaddingBottom() != heightDiff) {
                targetView.setPaddingRelative(paddingLeft, paddingTop, paddingRight, heightDiff);
            }
        } else {
            if (targetView.getPaddingBottom() != 0) {
                targetView.setPaddingRelative(paddingLeft, paddingTop, paddingRight, 0);
            }
        }
        // Recorded only after a full pass, so early returns leave the previous values in place for
        // the next comparison.
        lastBottom = bottom;
        lastWidth = width;
    }

    /**
     * Acts only when both view and listener are set. When it does, it also drops the activity, so
     * this instance cannot be attached again.
     */
    public void detachView() {
        if (targetView != null && layoutListener != null) {
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
            targetView = null;
            activity = null;
        }
    }

    // 可视区域的底边坐标
    public final int getVisibleBottom() {
        Rect rect = new Rect();
        targetView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }
}
