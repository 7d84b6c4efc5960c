/*
 * A nested ScrollView that, while intercept is true, stops its parent from intercepting on touch
 * down. It takes a drag away from its own children once the finger moves more than 100 px
 * vertically from the down point. While intercept is false it intercepts nothing and lets the
 * parent intercept again. In onTouchEvent it releases the parent whenever its content fits without
 * scrolling.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.huawei.vassistant.base.util.VaLog;

/**
 * The Scroll controller interceptor view
 *
 */
public class InnerScrollView extends ScrollView {
    /**
     * The Y of the last ACTION_DOWN, truncated to int; the move threshold is measured from it.
     */
    public int lastTouchY;
    /**
     * Set through setIntercept. It defaults to false, so by default nothing is intercepted.
     */
    public boolean intercept;

    protected InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // With interception off, the parent is allowed to intercept again before this view
        // declines.
        if (!intercept) {
            requestDisallowInterceptTouchEvent(false);
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // For example, a down at 300 followed by a move to 420 or to 180 passes 100 px,
                // and the gesture is taken from the children. Smaller moves go through normal
                // ScrollView interception.
                if (event.getY() - lastTouchY > 100
                        || lastTouchY - event.getY() > 100) {
                    VaLog.d("InnerScrollView", "onInterceptTouchEvent--ACTION_MOVE: return true");
                    return true;
                } else {
                    return super.onInterceptTouchEvent(event);
                }
            case MotionEvent.ACTION_DOWN:
                // Blocking the parent on down keeps it from taking the gesture while this view
                // decides.
                lastTouchY = (int) event.getY();
                // 通知其父控件, 现在点击的是子控件
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onInterceptTouchEvent(event);
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Content no taller than the view cannot scroll, so the parent is released to take
                // the drag. This reads child 0, so a child must be present.
                if (getChildAt(0).getMeasuredHeight() <= getHeight()) {
                    VaLog.d("InnerScrollView",
                            "onTouchEvent--ACTION_MOVE: requestDisallowInterceptTouchEvent(false)");
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

}
