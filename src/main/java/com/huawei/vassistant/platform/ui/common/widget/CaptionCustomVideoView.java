/*
 * Measures a texture view as a square whose side comes from the height the base class measured. On
 * a phone in landscape that height is scaled down by LAN_SMALL_MEDIA_RADIO, then capped by
 * maxHeight when one was set through setMaxHeight. The width is then made equal to that height.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.TextureView;

import com.huawei.vassistant.phonebase.util.IaUtils;

public class CaptionCustomVideoView extends TextureView {
    private static final float LAN_SMALL_MEDIA_RADIO = 0.8F;
    /**
     * -1 means no cap.
     */
    public int maxHeight = -1;

    public CaptionCustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CaptionCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptionCustomVideoView(Context context) {
        super(context);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int height = getMeasuredHeight();
        // True only on devices that are neither tablets nor square screens, whatever the current
        // orientation.
        boolean isPortrait = !(IaUtils.isTablet() || IaUtils.isSquareScreen());
        boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isPortrait && isLandscape) {
            height = (int) (height * LAN_SMALL_MEDIA_RADIO);
        }
        if (maxHeight != -1 && height > maxHeight) {
            height = maxHeight;
        }
        if (height > 0) {
            // e.g. a measured height of 500 in landscape becomes 400, a maxHeight of 300 then caps
            // it, and the view ends 300 by 300; a height of 0 keeps the measured width.
            measuredWidth = height;
        }
        this.setMeasuredDimension(measuredWidth, height);
    }
}
