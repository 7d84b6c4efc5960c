/*
 * A flat, transparent CardView that sizes itself exactly from a CustomCardSizeCalc filled from XML
 * attributes, and raises its own click and long-click callbacks from raw touch events. On down,
 * dispatchTouchEvent posts a 500 ms long-click runnable. If that runnable fires, the long-click
 * listener runs and the next up is swallowed. Otherwise the up cancels it and counts as a click
 * when the finger moved no more than the touch slop on each axis. consumeTouchEvent keeps events
 * from reaching children while this tracking still runs.
 */
package com.huawei.vassistant.voiceui.mainui.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.cardview.widget.CardView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;

public class CustomCardView extends CardView {
    /**
     * Called only from handleClick; while null, clicks are still detected and logged but nothing
     * else happens.
     */
    public CustomClickListener clickListener;
    public CustomLongClickListener longClickListener;
    public CustomCardSizeCalc sizeCalc;
    public boolean consumeTouchEvent = false;
    public float downX = 0;
    public float downY = 0;
    /**
     * Set by the long-click runnable and cleared on each down, cancel and handled up, so it only
     * reflects the current gesture.
     */
    public boolean longClickTriggered = false;
    /**
     * Bound to the main looper, so the long-click runnable runs on the UI thread whatever thread
     * builds the view.
     */
    public Handler handler;
    public Runnable longClickRunnable;
    public Context context;

    public interface CustomClickListener {
        /**
         * onClick
         * @param customCardView customCardView
         */
        void onClick(View customCardView);
    }

    public interface CustomLongClickListener {
        /**
         * onLongClick
         * @param customCardView customCardView
         */
        void onLongClick(View customCardView);
    }

    /**
     * 主持构造函数
     *
     * @param context context 应用上下文
     * @param attrs attributeSet
     */
    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        longClickRunnable = () -> {
            longClickTriggered = true;
            VaLog.logInfoOrError("CustomCardView", "onLongClick");
            if (longClickListener != null) {
                longClickListener.onLongClick(this);
            }
        };
        // With a null context, context and sizeCalc stay null. onMeasure then returns at once,
        // isTouchClick reports no click, and neither the attributes nor the card style are
        // applied.
        if (context == null) {
            VaLog.logIfEnabled("CustomCardView", "context is null", new Object[0]);
            return;
        }
        this.context = context;
        sizeCalc = new CustomCardSizeCalc(context);
        initAttributes(context, attrs);
        initCardStyle();
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // visibleCardCount and cardExposure default to -1 so the calculator falls back to the
        // column system and the padding resource. The array is read and recycled only when both it
        // and sizeCalc exist.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomCardView, 0, 0);
        if (typedArray != null && sizeCalc != null) {
            sizeCalc.visibleCardCount = typedArray.getInteger(R.styleable.CustomCardView_visibleCardCount, -1);
            sizeCalc.cardExposure = (int) typedArray.getDimension(R.styleable.CustomCardView_cardExposure, -1);
            sizeCalc.heightToWidthRatio = typedArray
                    .getFloat(R.styleable.CustomCardView_heightToWidthRatioCard, 1.0f);
            sizeCalc.widthAndHeightRatio = typedArray
                    .getFloat(R.styleable.CustomCardView_widthAndHeightRatio, 1.0f);
            sizeCalc.cardSizeTimes = typedArray.getInteger(R.styleable.CustomCardView_cardSizeTimes, 1);
            sizeCalc.hasNavigationBar = typedArray.getBoolean(R.styleable.CustomCardView_hasNavigationBar, true);
            typedArray.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longClickTriggered = false;
                VaLog.logInfoOrError("CustomCardView", "action down");
                downX = event.getX();
                downY = event.getY();
                // The delay is in milliseconds; the runnable fires unless an up or a cancel
                // removes it first.
                handler.postDelayed(longClickRunnable, 500L);
                break;
            case MotionEvent.ACTION_UP:
                VaLog.logInfoOrError("CustomCardView", "action up");
                // After a long click, the up returns here without reaching super, so neither the
                // children nor the click path see it.
                if (longClickTriggered) {
                    VaLog.logInfoOrError("CustomCardView", "long click, consume up event!");
                    longClickTriggered = false;
                    return true;
                }
                handler.removeCallbacks(longClickRunnable);
                handleClick(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                VaLog.logInfoOrError("CustomCardView", "action cancel");
                longClickTriggered = false;
                handler.removeCallbacks(longClickRunnable);
                break;
            default:
                break;
        }
        // When set, events stop here and children get none, but the click and long-click tracking
        // above has already run.
        if (consumeTouchEvent) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // sizeCalc is null only when the view was built with a null context.
        if (sizeCalc == null) {
            return;
        }
        int width = sizeCalc.getCardWidth();
        int height = sizeCalc.getCardHeight();

        // The parent's measure specs are ignored; both dimensions are forced to exactly the
        // calculated sizes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setCustomClickListener(CustomClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCustomLongClickListener(CustomLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public final void initCardStyle() {
        this.setCardElevation(0);
        this.setCardBackgroundColor(Color.TRANSPARENT);
    }

    public final void handleClick(MotionEvent event) {
        longClickTriggered = false;
        float upX = event.getX();
        float upY = event.getY();
        if (isTouchClick(downX, downY, upX, upY)) {
            VaLog.logInfoOrError("CustomCardView", "onClick");
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }
    }

    public final boolean isTouchClick(float downX, float downY, float upX, float upY) {
        if (context == null) {
            VaLog.logIfEnabled("CustomCardView", "[isTouchClick] context is null", new Object[0]);
            return false;
        }
        // Touch slop is scaled for screen density, and a move exactly equal to it still counts as
        // a click. Example: with slop 24, dx 10 and dy 30 is not a click because dy is over 24.
        int clickThreshold = ViewConfiguration.get(context).getScaledTouchSlop();
        float differenceX = Math.abs(upX - downX);
        float differenceY = Math.abs(upY - downY);
        VaLog.logIfEnabled("CustomCardView",
                "[isTouchClick] clickThreshold = {} ,differenceX = {},differenceY = {} ", clickThreshold, differenceX, differenceY);
        return differenceX <= clickThreshold && differenceY <= clickThreshold;
    }
}
