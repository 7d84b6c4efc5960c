/*
 * A ScrollView that snaps to fixed-height pages. When the finger lifts, onTouchEvent compares the
 * scroll offset with the stored offset of the current page and picks the next page, the previous
 * page or the same page. The chosen scroll method updates mCurPage and mLastPage and sets
 * isScrolling. smoothScroll then posts a delayed Runnable that scrolls to mHeight * mCurPage,
 * notifies the page listener and clears isScrolling. Callers must set mHeight, mPageCount and
 * isCanScroll before any paging happens. A height change is reported once through
 * resizeRelativeListener each time isNeedNotify is set.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.huawei.vassistant.base.util.VaLog;

/**
 * the {@link IaScrollView} define
 */

public class IaScrollView extends ScrollView {
    /**
     * Gets at most one callback each time isNeedNotify is set, because onSizeChanged clears the
     * flag before calling it.
     */
    public OnResizeRelativeListener resizeRelativeListener;

    // 当前页数
    public int mCurPage;

    // 上一页
    public int mLastPage;

    // 当前页的滚动Y坐标
    public int mCurPageScrollY;

    // 加速因子
    public int scrollScale = 1;

    // 页数
    public int mPageCount;

    // 每一页的高度
    public int mHeight;

    // 当前Y方向的坐标
    public int mCurScrollY;

    // 是否在手指滑动
    public boolean mTouch;

    // 页面改变回调
    public ScrollPageListenner mPageListener;

    // 是否可以滑动
    public boolean isCanScroll;

    // 尺寸变化时是否需要通知
    public boolean isNeedNotify;
    /**
     * Used here only to cancel it when a resize is reported. Its onFinish clears isNeedNotify.
     */
    public TimeCount timeCount;

    // 是否正在执行翻页滚动
    public boolean isScrolling;

    protected IaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Divides the velocity by scrollScale, which smoothScroll sets to 1 on page 0 and to 800 on
     * any other page. Flings past the first page are therefore almost stopped: for example, a
     * velocity of 4000 becomes 5 after integer division.
     */
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / scrollScale);
    }

    // 获取当前选中的页数
    public int getCurPage() {
        return mCurPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        // When paging is disabled the view never intercepts, so touches go to its children.
        if (isCanScroll) {
            return super.onInterceptTouchEvent(paramMotionEvent);
        }
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        VaLog.d("IAScrollView", "onSizeChanged w:{} h:{} oldw:{} oldh:{} isCanScroll:{} isNeedNotify:{}" + isNeedNotify,
            w, h, oldw, oldh, isCanScroll, isNeedNotify);
        // Only real height changes after the first layout count; oldh > 0 skips the first measure,
        // which comes from a height of 0.
        boolean isHeightChanged = this.resizeRelativeListener != null && h != oldh && oldh > 0;
        boolean isNotifyEnabled = this.isCanScroll && isNeedNotify;
        if (isHeightChanged && isNotifyEnabled) {
            // The flag is cleared first so that a second size change is not reported before the
            // flag is set again. The timer is cancelled because the notification has already been
            // sent.
            isNeedNotify = false;
            timeCount.cancel();
            this.resizeRelativeListener.onResizeRelative(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当前手指触碰屏幕
                mTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                mTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                // Paging is decided only on lift, and only after a touch, with paging enabled and
                // mHeight > 0. That last check also keeps the divisions in the scroll methods from
                // dividing by zero.
                if (isCanScroll && mTouch && mHeight > 0) {
                    // A drag of at least 200 px from the current page offset turns forward, one of
                    // -200 px or more turns back, and anything between snaps back. For example,
                    // with mHeight 1000 on page 1 (offset 1000), scrollY 1250 gives +250 and goes
                    // to page 2, while 880 gives -120 and returns to page 1.
                    mCurScrollY = getScrollY();
                    VaLog.d("IAScrollView", "up mCurScrollY :{}", mCurScrollY);
                    // 翻页
                    if (mCurScrollY - mCurPageScrollY >= 200) {
                        this.scrollToNextPage(mCurPageScrollY);
                    } else if (mCurScrollY - mCurPageScrollY <= -200) {
                        this.scrollToPreviousPage(mCurPageScrollY);
                    } else {
                        this.scrollToPage(mCurPageScrollY);
                    }
                }
                // 手指离开
                mTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouch = false;
                break;
            default:
                break;
        }
        // The superclass still handles every event, so normal scrolling follows the finger. The
        // page snap comes later from the posted Runnable.
        return super.onTouchEvent(event);
    }

    public void setOnResizeRelativeListener(OnResizeRelativeListener onResizeRelativeListener) {
        this.resizeRelativeListener = onResizeRelativeListener;
    }

    // 设置滚动时监听
    public void setScrollPageListenner(ScrollPageListenner scrollPageListener) {
        mPageListener = scrollPageListener;
    }

    /**
     * @param viewHeightScale 当前页的滚动Y坐标
     */
    public void scrollToPage(int viewHeightScale) {
        VaLog.d("IAScrollView", "scrollToPage");
        // Integer division maps the offset to its page. Invalid pages, and requests made while a
        // page scroll is pending, are ignored.
        int page = viewHeightScale / mHeight;
        if (!this.isValidPage(page)) {
            return;
        }
        if (isScrolling) {
            return;
        }
        // mLastPage keeps the page from before the change so the listener receives both pages.
        mLastPage = mCurPage;
        mCurPage = page;
        isScrolling = true;
        smoothScroll(100);
    }

    /**
     * @param viewHeightScale 当前页的滚动Y坐标
     */
    public void scrollToPreviousPage(int viewHeightScale) {
        VaLog.d("IAScrollView", "scrollToPreviousPage");
        int page = viewHeightScale / mHeight;
        if (!isValidPage(page)) {
            return;
        }
        // Page 0 has no previous page.
        if (page <= 0) {
            return;
        }
        if (isScrolling) {
            return;
        }
        mLastPage = mCurPage;
        mCurPage = page - 1;
        isScrolling = true;
        smoothScroll(100);
    }

    /**
     * 滚动
     * smoothScroll
     *
     * @param delayMillis 延迟时间
     */
    public void smoothScroll(int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after delayMillis. The target offset is recomputed from
                // mCurPage so that the next drag is measured from the new page.
                mCurPageScrollY = mHeight * mCurPage;
                if (mCurPage == 0) {
                    scrollScale = 1;
                } else {
                    scrollScale = 800;
                }
                VaLog.d("IAScrollView", "smoothScroll mCurPageScrollY : {} mHeight : {}", mCurPageScrollY,
                    mHeight);
                smoothScrollTo(0, mCurPageScrollY);
                postInvalidate();

                if (mPageListener != null) {
                    mPageListener.onScrollPageChanged(mLastPage, mCurPage);
                }
                // Cleared as soon as smoothScrollTo starts rather than when the animation ends, so
                // a new page change is accepted once this Runnable has run.
                isScrolling = false;
            }
        }, delayMillis);
    }

    /**
     * 是否为有效页数
     *
     * @param page 页数
     * @return true或者false
     */
    public boolean isValidPage(int page) {
        // Valid pages run from 0 to mPageCount - 1. With mPageCount 0 every page is invalid and no
        // paging happens.
        if (page < 0) {
            return false;
        }
        if (page >= mPageCount) {
            return false;
        }
        return true;
    }

    /**
     * @param viewHeightScale 当前页的滚动Y坐标
     */
    public void scrollToNextPage(int viewHeightScale) {
        VaLog.d("IAScrollView", "scrollToNextPage");

        int page = viewHeightScale / mHeight;

        if (!isValidPage(page)) {
            return;
        }
        // The last page, mPageCount - 1, has no next page.
        if (page >= mPageCount - 1) {
            return;
        }
        // scroll动画执行过程禁止再翻页
        if (isScrolling) {
            return;
        }

        mLastPage = mCurPage;
        mCurPage = page + 1;

        isScrolling = true;

        smoothScroll(100);
    }

    /**
     * 滚动监听
     *
     */
    public interface ScrollPageListenner {
        /**
         * 页面改变
         *
         * @param lastPage 上一页
         * @param curPage 当前页
         */
        public void onScrollPageChanged(int lastPage, int curPage);
    }

    public interface OnResizeRelativeListener {
        void onResizeRelative(int w, int h, int oldw, int oldh);
    }

    /**
     * A countdown built with zero duration and interval. onFinish reads the scrollView field, so
     * that field must be assigned before the timer finishes.
     */
    class TimeCount extends CountDownTimer {
        public IaScrollView scrollView;

        protected TimeCount() {
            super(0L, 0L);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            VaLog.d("IAScrollView", "onTick millisUntilFinished:{}", millisUntilFinished);
        }

        @Override
        public void onFinish() {
            //倒计时结束处理
            VaLog.d("IAScrollView", "TimeCount onFinish :{}", scrollView.isNeedNotify);
            if (scrollView.isNeedNotify) {
                scrollView.isNeedNotify = false;
            }
        }
    }
}
