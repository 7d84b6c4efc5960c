/*
 * A RecyclerView meant to sit inside a parent that also scrolls. On each move it decides which of
 * the two gets the gesture by comparing distances from the down point.
 */
package com.huawei.vassistant.voiceui.mainui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NestRecyclerView extends RecyclerView {
    public float downX = 0;
    public float downY = 0;

    /**
     * 主函数
     *
     * @param context 传入的上下文
     * @param attrs 传入的属性
     * @param defStyle 传入的style
     */
    public NestRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public NestRecyclerView(Context context) {
        super(context);
    }

    public NestRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float differX = Math.abs(moveX - downX);
                float differY = Math.abs(moveY - downY);
                // If horizontal travel beats vertical, the parent is asked not to intercept, so a
                // sideways swipe stays in this list; otherwise false lets the parent take it.
                // Example: dx 40 and dy 10 keeps the gesture here, while dx 10 and dy 40, or equal
                // distances, release it.
                getParent().requestDisallowInterceptTouchEvent(differX > differY);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
