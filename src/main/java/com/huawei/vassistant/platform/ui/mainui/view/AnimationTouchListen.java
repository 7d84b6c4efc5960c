/*
 * Touch listener that hands each touch event to its own ActionAnimationManager for the target
 * view, then to an optional callback, and never consumes the event.
 */
package com.huawei.vassistant.platform.ui.mainui.view;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.platform.ui.mainui.view.widget.ActionAnimationManager;

/**
 * touch Listen
 *
 */

public class AnimationTouchListen implements View.OnTouchListener {
    public View targetView;

    public ActionAnimationManager animationManager;

    public ActionEventListen eventListener;

    public AnimationTouchListen(View targetView, ActionEventListen eventListener) {
        this.targetView = targetView;
        animationManager = new ActionAnimationManager();
        this.eventListener = eventListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        animationManager.handleTouchEvent(targetView, motionEvent);
        if (eventListener != null) {
            eventListener.touchEvent(view, motionEvent);
        }
        // Returning false leaves the event unconsumed, so the touched view's own click and touch
        // handling still run after the animation step.
        return false;
    }

    public interface ActionEventListen {
        void touchEvent(View view, MotionEvent motionEvent);
    }
}
