/*
 * Turns touches on a RecyclerView into item long-press callbacks. Every event seen by the item
 * touch listener is fed to a GestureDetectorCompat. When it detects a long press, the touch point
 * is mapped to the child view under it and that child's adapter position, and both are passed to
 * the registered OnItemLongTouchListener. Long presses are ignored until setLongTouchListener has
 * been called.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ProfileItemLongTouchListener
 *
 */
public class ProfileItemLongTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    /**
     * Read at the moment of each long press, so setting or replacing it later takes effect without
     * rebuilding the detector.
     */
    public OnItemLongTouchListener longTouchListener;
    public GestureDetectorCompat gestureDetector;

    /**
     * profile item的长按事件
     *
     * @param recyclerView recycler view
     */
    public ProfileItemLongTouchListener(RecyclerView recyclerView) {
        // The gesture listener captures the RecyclerView passed in, so touch coordinates are
        // resolved against that same list.
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                if (recyclerView == null || longTouchListener == null) {
                    return;
                }
                View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (childView == null) {
                    return;
                }
                // Rows without a valid adapter position, such as one that is being removed, are
                // skipped instead of being reported with NO_POSITION.
                int itemPosition = recyclerView.getChildAdapterPosition(childView);
                if (itemPosition != RecyclerView.NO_POSITION) {
                    longTouchListener.onItemLongTouchClick(childView, itemPosition);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        // Returns the detector's result. A true result would make the RecyclerView send the rest
        // of the gesture to onTouchEvent instead of to its children.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Keeps the detector fed after interception so it still sees the whole event stream it
        // needs to detect a long press.
        gestureDetector.onTouchEvent(e);
        super.onTouchEvent(rv, e);
    }

    /**
     * 设置recyclerItemView长按回调
     *
     * @param longTouchListener 长按监听
     */
    public void setLongTouchListener(OnItemLongTouchListener longTouchListener) {
        this.longTouchListener = longTouchListener;
    }

    /**
     * item长按监听
     */
    public interface OnItemLongTouchListener {
        /**
         * 长按事件
         *
         * @param itemView item view
         * @param position position
         */
        void onItemLongTouchClick(View itemView, int position);
    }
}
