/*
 * A list view that never scrolls itself: it swallows every move event before the list sees it and
 * measures itself tall enough for every item, so an enclosing container handles the scrolling.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScrollDisabledListView extends TouchListView {
    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        switch (ev.getAction()) {
            // Returning true without calling super means the list never receives moves, so it
            // neither scrolls nor runs the inherited touch animation for them, yet the gesture
            // stays with this view.
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel still reach super, but only after the pressed highlight is cleared
                // and a redraw is requested.
                setPressed(false);
                invalidate();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so that all items are laid out
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
        // MeasureSpec; with AT_MOST, ListView measures the summed height of its children.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
