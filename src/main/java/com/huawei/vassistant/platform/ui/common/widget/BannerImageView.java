/*
 * Sizes an image view so its height follows the width it was given and the drawable's intrinsic
 * aspect ratio. onMeasure first lets the base class measure. It then asks getAspectRatio, which
 * returns the drawable's width over its height, or -1 when there is no drawable or its size is
 * unknown; in the -1 case the base measurement stays.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BannerImageView extends AppCompatImageView {
    /**
     * 测量ImageView，保持其宽高比不变
     * @param widthMeasureSpec width
     * @param heightMeasureSpec height
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final float aspectRatio = getAspectRatio();
        if (aspectRatio == -1) {
            return;
        }

        final int width = getMeasuredWidth();
        if (width > 0 && aspectRatio > 0) {
            // e.g. a 1200x400 drawable gives a ratio of 3, so a measured width of 900 yields a
            // height of 300; the cast truncates any fraction.
            setMeasuredDimension(width, (int) (width / aspectRatio));
        }
    }

    protected BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取图片的宽高比
     * @return 宽高比
     */
    public final float getAspectRatio() {
        final Drawable d = getDrawable();
        if (d == null) {
            return -1;
        } else {
            final int height = d.getIntrinsicHeight();
            final int width = d.getIntrinsicWidth();
            if ((height > 0) && (width > 0)) {
                return (float) width / (float) height;
            } else {
                return -1;
            }
        }
    }
}
