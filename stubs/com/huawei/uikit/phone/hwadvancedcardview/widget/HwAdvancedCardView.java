package com.huawei.uikit.phone.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for HwAdvancedCardView of the Huawei UI kit (com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView), which no registry serves:
 * a plain CardView with only the members that the app calls.
 */
public class HwAdvancedCardView extends androidx.cardview.widget.CardView {
    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
