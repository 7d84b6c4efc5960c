/*
 * A RecyclerView that passes each incoming touch event, together with a target view, to an
 * ActionAnimationManager before normal touch dispatch. Every constructor makes the list itself the
 * target, and setAnimationView can point it at another view later.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.mainui.view.widget.ActionAnimationManager;

public class TouchRecyclerView extends RecyclerView {

    public View animationView;

    /**
     * Created with the view, so it is non-null from construction unless a caller replaces this
     * public field.
     */
    public ActionAnimationManager animationManager = new ActionAnimationManager();

    public TouchRecyclerView(Context context) {
        super(context);

        setAnimationView(this);
    }

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setAnimationView(this);
    }

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setAnimationView(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super, so the manager sees every event whether or not the list or a child
        // later consumes it. The returned value comes only from the normal dispatch.
        animationManager.handleTouchEvent(animationView, ev);
        return super.dispatchTouchEvent(ev);
    }

    public final void setAnimationView(View recyclerView) {
        animationView = recyclerView;
    }
}
