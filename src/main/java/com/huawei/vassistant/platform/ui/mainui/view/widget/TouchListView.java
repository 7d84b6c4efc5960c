/*
 * A base list view that forwards every touch event to an ActionAnimationManager before normal
 * dispatch, targeting the list itself unless setAnimationView names another view.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class TouchListView extends ListView {
    /**
     * The view passed to the animation manager; each constructor sets it to this list.
     */
    public View animationView;
    public boolean enableAnimation = true;
    public ActionAnimationManager animationManager;

    public TouchListView(Context context) {
        super(context);
        this.animationManager = new ActionAnimationManager();
        setAnimationView(this);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animationManager = new ActionAnimationManager();
        setAnimationView(this);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.animationManager = new ActionAnimationManager();
        setAnimationView(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableAnimation) {
            // Runs before super, so the manager sees each event even when the list or its children
            // consume it. Subclasses that return before calling this method skip it.
            animationManager.handleTouchEvent(animationView, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void setAnimationView(View view) {
        animationView = view;
    }

    public void setIsEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }
}
