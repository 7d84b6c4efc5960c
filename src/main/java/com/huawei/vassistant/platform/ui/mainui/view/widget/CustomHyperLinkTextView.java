/*
 * A TextView that skips its own click after a touch hits a link. The flag is cleared at the start
 * of every touch event and set by CustomHyperLinkMovementMethod after it runs a link click. While
 * the flag is set, performClick returns true without doing the normal click.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class CustomHyperLinkTextView extends TextView {

    /**
     * Flag of link hit.
     */
    public boolean linkHit = false;

    /**
     * Set link hit flag.
     *
     * @param linkHit whether a link was hit
     */
    public void setLinkHit(boolean linkHit) {
        this.linkHit = linkHit;
    }

    public CustomHyperLinkTextView(Context context) {
        super(context);
    }

    public CustomHyperLinkTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHyperLinkTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clearing the flag first stops a link hit from an earlier gesture from blocking a later
        // ordinary click.
        linkHit = false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Link is clicked item, ignoring.
        if (linkHit) {
            return true;
        }
        return super.performClick();
    }
}
