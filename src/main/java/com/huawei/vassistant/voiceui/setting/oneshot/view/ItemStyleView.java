/*
 * A horizontal row that inflates a tip text view and a style image, and sizes the image to match
 * the text's first line. When the window gains focus, it adds the top and bottom compound padding
 * to the first line's height and sets that as the image's layout height.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;

/**
 * ItemStyleView
 *
 */
public class ItemStyleView extends LinearLayout {
    public TextView titleView;
    public ImageView styleView;

    public ItemStyleView(Context context) {
        this(context, null);
    }

    public ItemStyleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ItemStyleView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_item_style_view, this, true);
        // The inflated layout must contain tv_tip and iv_style, because both are used later
        // without null checks.
        titleView = findViewById(R.id.tv_tip);
        styleView = findViewById(R.id.iv_style);
    }

    // 设置提示语
    public void setText(String text) {
        titleView.setText(text);
    }

    // 设置提示语
    public void setText(int resId) {
        titleView.setText(resId);
    }

    /**
     * onWindowFocusChanged
     *
     * @param hasWindowFocus hasWindowFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs only on gaining focus. getTextHeight needs the text's Layout, which exists only
        // after the view has been laid out.
        if (hasWindowFocus) {
            int height = getTextHeight(titleView);
            VaLog.logIfEnabled("ItemStyleView", "height:{}", height);
            // Only LinearLayout params are changed. With any other params type the image keeps its
            // height.
            if (styleView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) styleView.getLayoutParams();
                layoutParams.height = height;
                styleView.setLayoutParams(layoutParams);
            }
        }
    }

    public final int getTextHeight(TextView textView) {
        // getLineTop(1) is where the second line starts, which is the first line's height. For
        // example, padding of 4 + 4 and a first line of 40 gives 48.
        return textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom() + textView.getLayout().getLineTop(1);
    }
}
