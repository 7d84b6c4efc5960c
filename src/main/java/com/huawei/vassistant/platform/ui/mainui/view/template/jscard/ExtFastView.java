/*
 * Extends FastView with a click switch and a stored window x position. While clickAble is false,
 * onInterceptTouchEvent returns true, so touches stop at this view and never reach its children.
 * JsViewEntry.disable turns the switch off.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import android.content.Context;
import android.view.MotionEvent;

import com.huawei.fastengine.fastview.FastView;

public class ExtFastView extends FastView {
    public boolean clickAble = true;

    public int leftLocationInWindow = 0;

    public ExtFastView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !clickAble;
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    public int getLeftLocationInWindow() {
        return leftLocationInWindow;
    }

    public void setLeftLocationInWindow(int leftLocationInWindow) {
        this.leftLocationInWindow = leftLocationInWindow;
    }
}
