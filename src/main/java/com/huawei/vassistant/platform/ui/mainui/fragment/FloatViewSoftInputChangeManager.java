/*
 * Detects when the soft keyboard opens, closes or resizes over a floating view and reports this to
 * a listener. startListen attaches a global-layout listener to the given view. On each layout
 * pass, calculateSoftInputHeight compares the screen height with the window's visible height. A
 * gap larger than a quarter of the screen counts as the keyboard being up. softInputShown,
 * softInputHeight and lastOrientation carry state between layout passes, so repeated layouts do
 * not resend the same show event. stopListen detaches the listener but leaves those three fields
 * as they are.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 用于监听浮窗页面软键盘弹出状态
 */
public class FloatViewSoftInputChangeManager {
    /**
     * Receives show/hide events. It is set by startListen and cleared by stopListen.
     */
    public SoftInputListener listener;

    public View parentView;

    /**
     * Orientation seen on the previous layout pass. It lets calculateSoftInputHeight treat a
     * rotation differently from an ordinary height change.
     */
    public int lastOrientation;

    /**
     * Set true in onSoftInputShown before the input-method activity check, so it records the
     * detected state even when the listener is not notified.
     */
    public boolean softInputShown = false;

    /**
     * Stays null if the system service is not an InputMethodManager. Then the isActive guard is
     * skipped and getSoftInputHeight passes null to the EmuiService call.
     */
    public InputMethodManager inputMethodManager;

    // 软键盘监听时使用的变量
    public int softInputHeight = 0;

    // 软键盘监听时使用的变量
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * FloatViewSoftInputChangeManager
     */
    public FloatViewSoftInputChangeManager() {
        VaLog.logIfEnabled("FloatViewSoftInputChangeManager", "FloatViewSoftInputChangeManager");
        // The lambda is built once in the constructor, so stopListen can remove the exact instance
        // that startListen added.
        layoutListener = () -> calculateSoftInputHeight();
    }

    /**
     * 软键盘状态监听接口
     */
    public interface SoftInputListener {
        /**
         * 软键盘状态变化
         *
         * @param show true:显示 false:收起
         * @param height 软键盘显示时的高度值
         */
        void softStatusChange(boolean show, int height);
    }

    /**
     * 给界面传递的参数 parentView 开始进行软键盘状态监听
     *
     * @param parentView parentView
     * @param listener listener
     */
    public void startListen(View parentView, SoftInputListener listener) {
        // A null view returns before the listener is stored, so no callbacks are registered.
        if (parentView == null) {
            VaLog.e("FloatViewSoftInputChangeManager", "startListen:parentView is null");
            return;
        }
        VaLog.logIfEnabled("FloatViewSoftInputChangeManager", "startListen");
        this.listener = listener;
        this.parentView = parentView;
        // Recording the orientation now keeps the first layout pass from being treated as a
        // rotation.
        lastOrientation = getOrientation();
        this.parentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        final Context context = parentView.getContext();
        Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager) service;
        }
    }

    /**
     * 获取parentView所在窗口的可见高度
     *
     * @return 可见高度，parentView为空时返回0
     */
    public final int getVisibleHeight() {
        // Height of the window's visible display frame, which shrinks when the keyboard covers
        // part of it. Returns 0 once stopListen has cleared parentView.
        if (parentView == null) {
            return 0;
        }
        Rect rect = new Rect();
        parentView.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);
    }

    public final int getOrientation() {
        final Configuration configuration = AppConfig.getAppContext().getResources().getConfiguration();
        return configuration.orientation;
    }

    /**
     * Stores the height and shown flag, then notifies the listener with the height. The
     * notification is skipped when the input method manager reports inactive, but the stored state
     * is kept.
     */
    public final void onSoftInputShown(int softInputHeight) {
        softInputShown = true;
        this.softInputHeight = softInputHeight;
        if (inputMethodManager != null && !inputMethodManager.isActive()) {
            VaLog.e("FloatViewSoftInputChangeManager", "soft is show, but inputManager not active");
            return;
        }
        if (listener != null) {
            listener.softStatusChange(true, softInputHeight);
        }
    }

    public final void onSoftInputHidden() {
        softInputShown = false;
        if (listener != null) {
            listener.softStatusChange(false, 0);
        }
    }

    public void stopListen() {
        // Without an earlier successful startListen this only logs, because there is no view to
        // detach from.
        if (parentView == null) {
            VaLog.e("FloatViewSoftInputChangeManager", "stopListen:childOfContent is null");
            return;
        }
        VaLog.logIfEnabled("FloatViewSoftInputChangeManager", "stopListen");
        parentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
        parentView = null;
    }

    /**
     * Example: screenHeight 2400 and visible height 1400 give diff 1000. That is more than 2400/4
     * = 600, so the keyboard counts as shown. If it was hidden before and the orientation did not
     * change, onSoftInputShown runs.
     */
    public final void calculateSoftInputHeight() {
        if (parentView == null) {
            VaLog.e("FloatViewSoftInputChangeManager", "calculateSoftInputHeight:childOfContent is null");
            return;
        }
        int newVisibleHeight = getVisibleHeight();
        int orientation = getOrientation();
        final int screenHeight = VaUtils.getScreenHeight();
        int diff = screenHeight - newVisibleHeight;
        VaLog.logIfEnabled("FloatViewSoftInputChangeManager", "usableHeightSansKeyboard : {}  {}", screenHeight,
                newVisibleHeight);
        VaLog.logIfEnabled("FloatViewSoftInputChangeManager", "heightDifference : {}", diff);
        // 区分软键盘和其他类型键盘的高度差为屏幕的高度四分之一
        boolean isSoftInputShow = diff > (screenHeight / 4);
        //判断键盘是否可见
        if (orientation != lastOrientation) {
            //屏幕方向变化的时候
            if (softInputShown) {
                // A diff of exactly a quarter of the screen fails this test and so goes down the
                // still-shown path, although isSoftInputShow is false for that value.
                if (diff < screenHeight / 4) {
                    //屏幕变换，但是变换状态时键盘已经收起
                    VaLog.logIfEnabled("FloatViewSoftInputChangeManager", "orientation change do noting, heightDifference : {}", diff);
                } else {
                    //屏幕变换，但是变换状态时键盘依然显示
                    VaLog.logIfEnabled("FloatViewSoftInputChangeManager",
                            "soft is show orientation change, heightDifference : {}", diff);
                    // 屏幕旋转时重新计算 键盘高度
                    onSoftInputShown(getSoftInputHeight(diff));
                }
            }
        } else if (!softInputShown && isSoftInputShow) {
            //之前键盘收起，但是现在键盘出现
            VaLog.logIfEnabled("FloatViewSoftInputChangeManager", "soft is show, heightDifference : {}", diff);
            // 通过键盘可见区域计算软键盘高度
            onSoftInputShown(getSoftInputHeight(diff));
        } else if (softInputShown) {
            //键盘已经显示
            if (!isSoftInputShow) {
                //键盘已经隐藏
                VaLog.logIfEnabled("FloatViewSoftInputChangeManager", "soft is hide");
                // The listener receives height 0 when the keyboard is hidden.
                onSoftInputHidden();
            } else if (softInputHeight != diff) {
                //键盘已经显示，但是键盘高度变化
                VaLog.logIfEnabled("FloatViewSoftInputChangeManager",
                        "soft is showing but softinput height is change : {} {}", softInputHeight, diff);
                // Compares the stored height with diff. When getSoftInputHeight returned the
                // service value, the two can differ even though the keyboard did not change, and
                // each such pass notifies again.
                onSoftInputShown(getSoftInputHeight(diff));
            } else {
                VaLog.logIfEnabled("FloatViewSoftInputChangeManager", "isSoftInputShow and do noting");
            }
        } else {
            VaLog.logIfEnabled("FloatViewSoftInputChangeManager", "do nothing");
        }
        // Updated on every pass, so a rotation is handled once and the next pass compares within
        // the new orientation.
        lastOrientation = orientation;
    }

    /**
     * Prefers the height reported by EmuiService. A negative result falls back to the
     * visible-frame gap. For example, -1 with diff 1000 returns 1000.
     */
    public final int getSoftInputHeight(int diff) {
        int softInputHeight = VoiceRouter.getService(EmuiService.class).
                getInputMethodWindowVisibleHeight(inputMethodManager);
        return softInputHeight >= 0 ? softInputHeight : diff;
    }
}
