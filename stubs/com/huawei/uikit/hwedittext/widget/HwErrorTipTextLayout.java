package com.huawei.uikit.hwedittext.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for HwErrorTipTextLayout of the Huawei UI kit (com.huawei.uikit.hwedittext.widget), which no registry
 * serves: a vertical layout around an edit text that shows an error line in red under its content; an empty
 * error hides the line.
 */
public class HwErrorTipTextLayout extends LinearLayout {
    private final TextView errorView;

    public HwErrorTipTextLayout(Context context) {
        this(context, null);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        errorView = new TextView(context);
        errorView.setTextColor(0xFFE84026);
        errorView.setVisibility(View.GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The error line stays last.
        if (child != errorView && errorView != null) {
            removeView(errorView);
            addView(errorView);
        }
    }

    public void setError(CharSequence error) {
        errorView.setText(error);
        errorView.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getError() {
        return errorView.getText();
    }
}
