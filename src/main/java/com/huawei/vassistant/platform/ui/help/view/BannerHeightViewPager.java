/*
 * Paged view that settles, for every touch it dispatches, whether the parent may take the gesture,
 * and that can turn paging off through a flag. On a down event it saves the raw start point and
 * blocks the parent from intercepting. On a move, once either axis passes the touch slop, it keeps
 * the gesture if horizontal travel is larger and hands it to the parent otherwise. Up or cancel
 * hands the gesture back. initDefaults sets the flag to true, so paging stays off until
 * setForbidScroll(false) is called.
 */
package com.huawei.vassistant.platform.ui.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.huawei.uikit.phone.hwviewpager.widget.HwViewPager;

/**
 * banner容器，主要用于处理左右滑动的滑动事件
 */
public class BannerHeightViewPager extends HwViewPager {
    //控制viewpage滑动
    public boolean forbidScroll;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. Each move delta is measured from this point,
     * not from the previous move.
     */
    public float downX;
    public float downY;
    /**
     * Gives the touch slop used in dispatchTouchEvent. Every constructor sets it through
     * initDefaults before any touch can arrive.
     */
    public ViewConfiguration viewConfig;

    /**
     * 构造方法
     *
     * @param context context
     */
    public BannerHeightViewPager(Context context) {
        super(context);
        initDefaults();
    }

    /**
     * 构造方法
     *
     * @param context  context
     * @param attrs    attrs
     */
    public BannerHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    /**
     * 构造方法
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public BannerHeightViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pager handles the event first, and its result is returned unchanged. The switch
        // below only adjusts the parent's permission to intercept.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Blocking the parent at once keeps it from claiming the gesture before its
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float absMoveY = Math.abs(ev.getRawY() - downY);
                float absMoveX = Math.abs(ev.getRawX() - downX);
                // Example with a slop of 8 px: dx 12 and dy 5 pass the slop and are horizontal, so
                // the pager keeps the gesture. dx 3 and dy 6 pass on neither axis, so the block
                // set on down stays in place.
                if (absMoveY >= viewConfig.getScaledTouchSlop() || absMoveX >= viewConfig.getScaledTouchSlop()) {
                    if (absMoveX > absMoveY) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // A tie between the axes counts as vertical, so the parent may scroll.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        return dispatchTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While forbidden, the pager never intercepts its children's touches, so a drag cannot
        // start from here.
        if (forbidScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also refuses direct touches, so no page drag is handled while forbidden.
        if (forbidScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置viewpage是否禁止滑动
     *
     * @param forbidScroll 是否禁止滑动
     */
    public void setForbidScroll(boolean forbidScroll) {
        this.forbidScroll = forbidScroll;
    }

    public final void initDefaults() {
        // Starts forbidden, so each user of this pager must call setForbidScroll(false) to allow
        // swiping.
        forbidScroll = true;
        viewConfig = ViewConfiguration.get(getContext());
    }
}
