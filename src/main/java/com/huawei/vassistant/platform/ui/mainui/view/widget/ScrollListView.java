/*
 * A list view inside an HwBottomSheet that decides, event by event, whether the list or the sheet
 * handles a vertical drag. onInterceptTouchEvent records the down position, and dispatchTouchEvent
 * then asks handleMotionEvent, which compares the drag direction with whether the list already
 * sits at its top or bottom edge. If the list can still scroll that way, disableParentTouch locks
 * the nearest sheet ancestor. Otherwise, and on every up event, enableParentTouch hands control
 * back to the sheet.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

public class ScrollListView extends TouchListView {

    public final String tag = "ScrollListView";
    /**
     * Y of the last down event in this view's coordinates, written by onInterceptTouchEvent and
     * read by handleMotionEvent.
     */
    public int downY;

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final Optional<HwBottomSheet> findHwBottomSheet() {
        // Walks up the ancestor chain and returns the nearest HwBottomSheet, or empty when there
        // is none, in which case the enable and disable methods do nothing.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof HwBottomSheet) {
                VaLog.logIfEnabled(tag, "findHwBottomSheet find");
                return Optional.of((HwBottomSheet) parent);
            }
            parent = parent.getParent();
        }
        return Optional.empty();
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
    }

    /**
     * 是否滚动到了listView的尾部
     *
     */
    public boolean isListViewReachBottomEdge() {
        boolean result = false;
        // getCount includes header and footer rows, so the bottom edge means the last row of any
        // kind is on screen and its bottom lies within the view's height.
        if (getLastVisiblePosition() == (getCount() - 1)) {
            final View bottomChildView = getChildAt(getChildCount() - 1);
            // 判断最后一个item的bottomChildView的Bottom值和listView的高度
            if (bottomChildView != null && getHeight() >= bottomChildView.getBottom()) {
                result = true;
            }
        }
        VaLog.logIfEnabled(tag, "isListViewReachBottomEdge result " + result);
        return result;
    }

    /**
     * 是否滚动到了listView的顶部
     *
     */
    public boolean isListViewReachTopEdge() {
        boolean result = false;
        // The top edge needs position 0 visible with its top exactly at 0; a first row partly
        // scrolled off has a negative top and fails the check.
        if (getFirstVisiblePosition() == 0) {
            final View topChildView = getChildAt(0);
            // 判断第一个item的topChildView的Top值和listView的Top值
            if (topChildView != null && topChildView.getTop() == 0) {
                result = true;
            }
        }
        VaLog.logIfEnabled(tag, "isListViewReachTopEdge result " + result);
        return result;
    }

    public final void enableParentTouch() {
        // Clears both the sheet's own interception flag and the request on this list's direct
        // parent, undoing each step of disableParentTouch.
        findHwBottomSheet().ifPresent(hwBottomSheet -> {
            hwBottomSheet.setDisallowInterceptTouchEvent(false);
            hwBottomSheet.requestDisallowInterceptTouchEvent(false);
            hwBottomSheet.setTouchEnabled(true);
            getParent().requestDisallowInterceptTouchEvent(false);
        });
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        VaLog.logIfEnabled(tag, "dispatchTouchEvent " + event.getAction());
        // super runs first, and for a down event it calls onInterceptTouchEvent, so downY is
        // already updated when handleMotionEvent reads it below.
        boolean needHandle = super.dispatchTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            enableParentTouch();
            return needHandle;
        }

        // The return ignores needHandle: true keeps the gesture with the list, and false reports
        // the event unhandled after touch is returned to the sheet.
        if (handleMotionEvent(event)) {
            disableParentTouch();
            VaLog.logIfEnabled(tag, "dispatchTouchEvent needHandle true " + needHandle);
            return true;
        } else {
            enableParentTouch();
            VaLog.logIfEnabled(tag, "dispatchTouchEvent no handle return false " + needHandle);
            return false;
        }
    }

    public final void disableParentTouch() {
        findHwBottomSheet().ifPresent(hwBottomSheet -> {
            hwBottomSheet.setDisallowInterceptTouchEvent(true);
            hwBottomSheet.requestDisallowInterceptTouchEvent(true);
            hwBottomSheet.setTouchEnabled(false);
            getParent().requestDisallowInterceptTouchEvent(true);
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        VaLog.logIfEnabled(tag, "onInterceptTouchEvent " + ev.getAction());
        boolean needHandle = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                // down 时 disallowIntercept, 此后系统不再 onInterceptTouchEvent
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return needHandle;
    }

    public final boolean handleMotionEvent(MotionEvent event) {
        // With neither edge reached, the list can scroll both ways and keeps the drag. A down
        // event has diffY 0, so it also ends at the final return true.
        if (!isListViewReachBottomEdge() && !isListViewReachTopEdge()) {
            VaLog.logIfEnabled(tag, "handleMotionEvent true");
            return true;
        }
        final int diffY = (int) (event.getY() - downY);
        VaLog.logIfEnabled(tag, "handleMotionEvent  diffY" + diffY);
        // Example: the list is at its top and the finger moves from y 200 to 260, so diffY is 60 >
        // 0 and the pull past the top goes to the sheet. A move from 200 to 140 stays with the
        // list unless the list is also at its bottom.
        if (diffY > 0 && isListViewReachTopEdge()) {
            VaLog.logIfEnabled(tag, "handleMotionEvent true positive");
            return false;
        }
        if (diffY < 0 && isListViewReachBottomEdge()) {
            VaLog.logIfEnabled(tag, "handleMotionEvent true negative");
            return false;
        }
        return true;
    }
}
