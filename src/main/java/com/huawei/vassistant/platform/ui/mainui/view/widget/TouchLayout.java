/*
 * A LinearLayout that shows an optional press background while touched, passes each event to an
 * ActionAnimationManager, consumes the whole gesture itself, and can block its children or hand a
 * long vertical drag back to its ancestors. dispatchTouchEvent handles the background and drag
 * checks before normal dispatch. onInterceptTouchEvent and onTouchEvent then decide who receives
 * the events.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.R;

public class TouchLayout extends LinearLayout {
    public int downY;

    /**
     * Read from the press_background attribute. It is null with the one-argument constructor or
     * when the attribute is unset, and null turns off all background swapping.
     */
    public Drawable pressBackground;

    public boolean clickable = true;

    public boolean useParentMove = false;

    public boolean enableAnimation = true;

    public ActionAnimationManager animationManager;

    public final Drawable transparentBackground = new ColorDrawable(Color.TRANSPARENT);

    public TouchLayout(Context context) {
        super(context);
        animationManager = new ActionAnimationManager();
    }

    public TouchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        animationManager = new ActionAnimationManager();
    }

    public TouchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        animationManager = new ActionAnimationManager();
    }

    public final void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.TouchLayout);
        pressBackground = typedArray.getDrawable(R.styleable.TouchLayout_press_background);
        // The TypedArray is recycled right after reading because Android pools these arrays.
        typedArray.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                if (pressBackground != null) {
                    setBackground(pressBackground);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressBackground != null) {
                    // After release the background becomes the transparent drawable, not whatever
                    // background the view had before the press.
                    setBackground(transparentBackground);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The threshold is 100 pixels from the down point: y 50 to 170 gives 120, so
                // ancestors may intercept again. This has effect only when useParentMove is set.
                if (Math.abs(ev.getY() - downY) > 100 && useParentMove) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        if (enableAnimation) {
            animationManager.handleTouchEvent(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not clickable, the layout intercepts every event, so its children get no touches.
        return !clickable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (enableAnimation) {
                    animationManager.startActionUpAnimation(this);
                }
                break;
            default:
                break;
        }
        // Returns true for every event so the layout stays the gesture target even without click
        // listeners; it runs only when no child consumed the event.
        return true;
    }

    public void setClickAble(boolean clickable) {
        this.clickable = clickable;
    }

    public void setIsEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }

    public void setIsUseParentMove(boolean useParentMove) {
        this.useParentMove = useParentMove;
    }
}
