/*
 * A link movement method that runs a ClickableSpan's click on release and selects the span's text
 * on press, using one lazily created shared instance. After a link click it flags a
 * CustomHyperLinkTextView so that view skips its own click. Touches that miss every link clear the
 * selection and then go to the standard LinkMovementMethod.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;

public class CustomHyperLinkMovementMethod extends LinkMovementMethod {

    /**
     * Log tag.
     */
    public static final String TAG = CustomHyperLinkMovementMethod.class.getSimpleName();

    public static CustomHyperLinkMovementMethod sInstance;

    /**
     * Get Instance of CustomHyperLinkMovementMethod.
     *
     * @return instance
     */
    public static CustomHyperLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomHyperLinkMovementMethod();
        }
        return sInstance;
    }

    /**
     * Mark link flag.
     *
     * @param textView text view whose link was clicked
     */
    public final void markLinkHit(TextView textView) {
        if (textView instanceof CustomHyperLinkTextView) {
            ((CustomHyperLinkTextView) textView).setLinkHit(true);
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // A null argument is logged and reported as unhandled.
        if (event == null || widget == null || buffer == null) {
            VaLog.logError(TAG, "onTouchEvent event is null!");
            return false;
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns the touch point into layout coordinates by subtracting padding and adding the
            // current scroll.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Gets the spans that touch the character offset under the finger. If several overlap,
            // only the first is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                ClickableSpan clickableSpan = link[0];
                // Release runs the click and marks the view, while press only highlights the span
                // range. Both return true without calling the superclass.
                if (action == MotionEvent.ACTION_UP) {
                    clickableSpan.onClick(widget);
                    markLinkHit(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(clickableSpan), buffer.getSpanEnd(clickableSpan));
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        // Reached for other actions and for touches that hit no link.
        return super.onTouchEvent(widget, buffer, event);
    }
}
