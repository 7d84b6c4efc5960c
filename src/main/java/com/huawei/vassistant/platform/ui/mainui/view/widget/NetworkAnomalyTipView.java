/*
 * A FrameLayout that inflates one of two layouts from its styled attributes into itself. It uses
 * superFontLayout when SuperFontSizeUtil reports super font size and layout otherwise. Every
 * constructor runs parseAttributes, so a missing required layout makes construction throw
 * IllegalArgumentException.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;

/**
 * 网络异常TipView
 *
 */
public class NetworkAnomalyTipView extends FrameLayout {

    public NetworkAnomalyTipView(@NonNull Context context) {
        super(context);
        parseAttributes(context, null);
    }

    public NetworkAnomalyTipView(@NonNull Context context, @Nullable AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        parseAttributes(context, paramAttributeSet);
    }

    public NetworkAnomalyTipView(@NonNull Context context, @Nullable AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        parseAttributes(context, paramAttributeSet);
    }

    public final void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetworkAnomalyTipView);
        int layout = typedArray.getResourceId(R.styleable.NetworkAnomalyTipView_layout, 0);
        int superFontLayout = typedArray.getResourceId(R.styleable.NetworkAnomalyTipView_superFontLayout, 0);

        // Both resource ids are read before recycling. The default of 0 means the attribute was
        // not set.
        typedArray.recycle();

        // layout is required even when the super font layout is the one inflated.
        if (layout == 0) {
            throw new IllegalArgumentException("layout is required");
        }

        if (SuperFontSizeUtil.isSuperFontSize()) {
            if (superFontLayout == 0) {
                throw new IllegalArgumentException("superFontLayout is required");
            } else {
                // Attaching to this (true) adds the inflated views as children of the frame.
                LayoutInflater.from(context).inflate(superFontLayout, this, true);
            }
        } else {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
    }
}
