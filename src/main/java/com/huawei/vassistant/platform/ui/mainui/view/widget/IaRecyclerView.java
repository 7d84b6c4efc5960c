/*
 * A HwRecyclerView that can cap its measured size in float mode and lets an outside touch listener
 * take over touch events. It scrolls near the end either by itself or through an
 * IaRecyclerViewAnimator. On construction, init reads the window manager and the status bar and
 * notch heights, and derives a default maximum height from the screen size. The setters store
 * sizes, mode and flags that onMeasure and the touch and scroll methods read later.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.Optional;

/**
 * Custom IaRecyclerView
 *
 */

public class IaRecyclerView extends HwRecyclerView {

    private static final String TAG = "VARecyclerView";
    public Context mContext;
    /**
     * Empty when the window service cannot be obtained as a WindowManager. In that case
     * getMaxViewHeight starts from a screen height of zero.
     */
    public Optional<WindowManager> mWindowManager;
    public int mStatusBarHeight;
    public int mNotchHeight;
    public int mMaxHeight;
    /**
     * Starts at 0 and is set only by setMaxWidth, so measuring in float mode before that call
     * limits the width to at most 0.
     */
    public int mMaxWidth;
    public int mCurrentEnabledItemHeight;
    public OnVaTouchListener mOnVaTouchListener;
    public boolean mIsFloatMode;
    public boolean mTouchFlag;

    public IaRecyclerViewAnimator mAnimator;

    /**
     * Constructor.
     *
     * @param context context
     */
    public IaRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public IaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IaRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * OnVaTouchListener
     *
     * @param onVaTouchListener touch listener
     */
    public void setOnVaTouchListener(OnVaTouchListener onVaTouchListener) {
        mOnVaTouchListener = onVaTouchListener;
    }

    /**
     * SmoothScrollToBottom
     * scroll the recyclerView to the second to the last pos
     */
    public void smoothScrollToBottom() {
        VaLog.logIfEnabled(TAG, "smoothScrollToBottom", new Object[0]);
        // Without an animator, it scrolls to the second-to-last item: 6 items scroll to position
        // 4, and 2 or fewer items do nothing. The adapter must already be set.
        if (mAnimator != null) {
            mAnimator.smoothScrollToBottom();
        } else {
            if (getAdapter().getItemCount() <= 2) {
                return;
            }
            smoothScrollToPosition(getAdapter().getItemCount() - 2);
        }
    }

    public final void init(Context context) {
        mContext = context;
        mWindowManager = ClassUtil.castNonNullOptional(
                mContext.getSystemService(Context.WINDOW_SERVICE), WindowManager.class);
        // These two heights must be read before getMaxViewHeight, because it subtracts them.
        mStatusBarHeight = VaUtils.getStatusBarHeight();
        // Uses the second element of the notch size array as the notch height.
        mNotchHeight = VaUtils.getNotchSize()[1];
        mMaxHeight = getMaxViewHeight();
    }

    /**
     * In landscape, the result is the screen height minus the status bar and one margin. In
     * portrait, it is the screen height minus the float animation height, the status bar and the
     * notch. Example: a portrait screen 2400 high with a 200 animation height, 80 status bar and
     * 90 notch gives 2030.
     */
    private int getMaxViewHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.ifPresent(x -> x.getDefaultDisplay().getMetrics(displayMetrics));
        int maxViewHeight = displayMetrics.heightPixels;
        VaLog.logIfEnabled(TAG, "mStatusBarHeight is {}", mStatusBarHeight);
        if (IaUtils.isLandscape()) {
            maxViewHeight = (int) (maxViewHeight - mStatusBarHeight - mContext.getResources().getDimension(R.dimen.margin_8));
        } else {
            maxViewHeight = (int)
                    (maxViewHeight
                            - mContext.getResources().getDimension(R.dimen.float_anim_height)
                            - mStatusBarHeight
                            - mNotchHeight);
        }
        return maxViewHeight;
    }

    /**
     * A strength of zero means no fading edge is drawn at the top.
     */
    @Override
    public float getTopFadingEdgeStrength() {
        return 0.0f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the listener consumes an event, the list neither scrolls nor clicks from it. Only
        // up and cancel events are passed on to the children, so a child holding a press still
        // sees the gesture end.
        if (mOnVaTouchListener != null) {
            if (mOnVaTouchListener.onTouch(ev)) {
                dispatchToChildren(ev);
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public final void dispatchToChildren(MotionEvent e) {
        // Forward ACTION_UP and ACTION_CANCEL to every child view.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).dispatchTouchEvent(e);
            }
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // In float mode, each incoming spec is kept only if it is not UNSPECIFIED and its size is
        // no larger than the cap. Otherwise it becomes AT_MOST the cap. Example: an EXACTLY 3000
        // height spec with a 2030 cap becomes AT_MOST 2030, while EXACTLY 1500 stays as it is.
        if (mIsFloatMode) {
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            int newHeightSpec = (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED
                    && MeasureSpec.getSize(heightSpec) <= mMaxHeight) ? heightSpec : heightMeasureSpec;
            VaLog.logIfEnabled(TAG, "maxHeight is {} height is {} heightSpec is {}"
                            + " maxHeightMeasureSpec is {}", mMaxHeight, newHeightSpec,
                    heightSpec, heightMeasureSpec);

            int maxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST);
            int newWidthSpec = (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED
                    && MeasureSpec.getSize(widthSpec) <= mMaxWidth) ? widthSpec : maxWidthMeasureSpec;
            VaLog.logIfEnabled(TAG, "maxWidth is {} width is {} widthSpec is {}"
                            + " maxWidthMeasureSpec is {}", mMaxWidth, newWidthSpec,
                    widthSpec, maxWidthMeasureSpec);
            super.onMeasure(newWidthSpec, newHeightSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Set Max Height
     *
     * @param maxHeight height
     */
    public void setMaxHeight(int maxHeight) {
        // A value of 0 is replaced by the height derived from the current screen and orientation,
        // which is recomputed instead of reusing the value from init.
        mMaxHeight = maxHeight;
        // set Max height Default.
        if (mMaxHeight == 0) {
            mMaxHeight = getMaxViewHeight();
        }
    }

    /**
     * Set Max Width
     *
     * @param maxWidth width
     */
    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    /**
     * Set Float Mode.
     *
     * @param isFloatMode is floatMode
     */
    public void setFloatMode(boolean isFloatMode) {
        // onMeasure reads this on every pass. A change takes effect only on the next layout, which
        // this setter does not request.
        mIsFloatMode = isFloatMode;
    }

    /**
     * Set IaRecyclerViewAnimator
     *
     * @param animator animator
     */
    public void setIaRecyclerViewAnimator(IaRecyclerViewAnimator animator){
        // With an animator set, smoothScrollToBottom hands the whole scroll to it, and passing
        // null brings back the built-in scroll.
        mAnimator = animator;
    }

    /**
     * Set CurrentEnabledItemHeight
     */
    public void setCurrentEnabledItemHeight(int enabledItemHeight){
        VaLog.logIfEnabled(TAG, "setCurrentEnabledItemHeight() enabledItemHeight = {}", enabledItemHeight);
        // Stored only for callers to read back. This class does not use it when measuring.
        mCurrentEnabledItemHeight = enabledItemHeight;
    }

    /**
     * get CurrentEnabledItemHeight
     *
     * @return current enabled item height
     */
    public int getCurrentEnabledItemHeight(){
        return mCurrentEnabledItemHeight;
    }

    /**
     * getTouchFlag
     * @return mTouchFlag
     */
    public boolean getTouchFlag() {
        return mTouchFlag;
    }

    /**
     * set TouchFlag
     * @param touchFlag touch flag
     */
    public void setTouchFlag(boolean touchFlag) {
        this.mTouchFlag = touchFlag;
    }

    /**
     * If onTouch returns true, dispatchTouchEvent treats the event as consumed.
     */
    public interface OnVaTouchListener {
        /**
         * On Touch Action.
         *
         * @param e the motion event
         * @return a boolean result
         */
        boolean onTouch(MotionEvent e);
    }
}
