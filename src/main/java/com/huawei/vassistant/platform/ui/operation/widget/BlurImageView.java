/*
 * Shows an image that can be swapped for a blurred copy and back. Any drawable that is not a
 * BlurBitmapDrawable is remembered as the original; doBlur shrinks the current bitmap, blurs it
 * and shows it wrapped in BlurBitmapDrawable, and resetBlur puts the original back. The blurred
 * bitmap belongs to the view and is recycled on detach after the original is restored. An outline
 * provider clips the view and is rebuilt on configuration changes.
 */
package com.huawei.vassistant.platform.ui.operation.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.huawei.uikit.hweffect.engine.HwBlurEngine;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;

public class BlurImageView extends ImageView {
    private static final String TAG = "BlurImageView";

    public Drawable originalDrawable;

    public Bitmap blurredBitmap;


    public BlurImageView(Context context) {
        this(context, null);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        VaLog.d(TAG, "init ");
        setupOutline();
    }

    public final void recycleBlurBitmap() {
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }

    /**
     * 重置模糊效果，显示原始图
     */
    public void resetBlur() {
        // Swaps only when something else, such as the blurred drawable, is showing, so no
        // redundant set happens.
        if (originalDrawable != null && originalDrawable != getDrawable()) {
            VaLog.d(TAG, "resetBlur resetBlur");
            setImageDrawable(originalDrawable);
        }
    }

    public final void setupOutline() {
        VaLog.d(TAG, "onConfigurationChanged");
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                VaLog.d(TAG, "setupOutline getOutline");
                int cornerRadius = getResources().getDimensionPixelOffset(R.dimen.home_card_detail_image_radius);
                // Extending the rect by cornerRadius below the view pushes the bottom corners out
                // of sight, so only the top two look rounded; other devices get square corners.
                if (IaUtils.isTablet() || IaUtils.isSquareScreen()) {
                    outline.setRoundRect(0, 0, getWidth(), getHeight() + cornerRadius, cornerRadius);
                } else {
                    outline.setRoundRect(0, 0, getWidth(), getHeight(), 0);
                }
            }
        });
        setClipToOutline(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d(TAG, "onConfigurationChanged");
        setupOutline();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VaLog.d(TAG, "onDetachedFromWindow");
        // The original is restored before recycling, so the view is not left drawing a recycled
        // bitmap.
        resetBlur();
        recycleBlurBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Blurred drawables are not recorded, so originalDrawable keeps pointing at the last image
        // that was not a blur.
        if (!(drawable instanceof BlurBitmapDrawable)) {
            originalDrawable = drawable;
        }
    }

    /**
     * 设置模糊后的效果
     */
    public void doBlur() {
        VaLog.d(TAG, "doBlur");
        Drawable drawable = getDrawable();
        // Skipping an image that is already blurred stops repeated calls from blurring a blur.
        if (drawable instanceof BlurBitmapDrawable) {
            VaLog.d(TAG, "doBlur drawable is BlurBitmapDrawable");
            return;
        }
        Bitmap originalBitmap = null;
        if (drawable instanceof BitmapDrawable) {
            originalBitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (originalBitmap != null) {
            // The source is scaled to a tenth of the view size, so a 1080 by 600 view blurs a 108
            // by 60 bitmap; the view must be laid out at 10 px or more each way, as
            // createScaledBitmap rejects a zero size.
            float scale = 0.1f;
            Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (getWidth() * scale), (int) (getHeight() * scale), true);
            HwBlurEngine.getInstance();
            blurredBitmap = HwBlurEngine.blur(bitmap, 6, 2);
            setImageDrawable(new BlurBitmapDrawable(getResources(), blurredBitmap));
            // Only the scaled copy is recycled; the blurred result stays in blurredBitmap until
            // recycleBlurBitmap.
            bitmap.recycle();
        }
    }
}
