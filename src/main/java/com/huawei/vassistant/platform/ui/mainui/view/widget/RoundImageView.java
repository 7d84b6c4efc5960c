/*
 * An ImageView that draws its drawable clipped to a rounded rectangle (type 1) or a circle (type
 * 0). onDraw renders the drawable into an offscreen bitmap and masks it with a cached shape bitmap
 * using DST_IN, so only pixels under the shape remain, then draws the result. The rendered bitmap
 * is held weakly and the mask strongly. invalidate and configuration changes drop both, so the
 * next draw rebuilds them. onMeasure makes the view square in circle mode and applies imageScale
 * as a height-to-width ratio when it is positive.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.huawei.vassistant.platform.ui.R;

import java.lang.ref.WeakReference;

/**
 * Round image view.
 *
 */

public class RoundImageView extends ImageView {
    /**
     * Both cached bitmaps are two pixels larger than the view in each direction. The same constant
     * also divides the width for the circle centre and radius.
     */
    private static final int BITMAP_MASK_WIDTH = 2;

    private static final int BITMAP_MASK_HEIGHT = 2;

    /**
     * Default corner radius in dp, converted to pixels in initAttributes.
     */
    private static final int DEFAULT_BORDER_RADIUS = 10;

    /**
     * 用于控制绘制的画笔
     */
    public Paint paint;

    /**
     * 圆角的大小(仅限圆角模式生效)
     */
    public int borderRadius;

    /**
     * 圆角的绘制类型
     */
    public int type;

    /**
     * Shape mask sized like the rendered bitmap. It is recycled and rebuilt after invalidate or a
     * configuration change.
     */
    public Bitmap cachedMask;

    /**
     * DST_IN keeps destination pixels only where the mask is opaque, scaled by the mask's alpha.
     */
    public Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * Height-to-width ratio; a value of 0 or less means no forced ratio.
     */
    public float imageScale = -1.0f;

    /**
     * Held weakly so the rendered image can be reclaimed. onDraw renders again when the reference
     * is empty or the bitmap has been recycled.
     */
    public WeakReference<Bitmap> cachedBitmap;

    /**
     * 构造方法
     */
    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context,attributeSet);
    }

    /**
     * Init attributes.
     *
     * @param context      Context
     * @param attributeSet attributeSet
     */
    public final void initAttributes(Context context, AttributeSet attributeSet) {
        // Without a context, neither the attributes nor the paint are set.
        if (context == null) {
            return;
        }
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet,
                R.styleable.roundImageViewAttrs, 0, 0);
        borderRadius = typedArray.getDimensionPixelSize(R.styleable.roundImageViewAttrs_borderRadius,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS,
                        getResources().getDisplayMetrics()));
        // type defaults to 1, the rounded rectangle, and imageScale defaults to -1, meaning no
        // ratio.
        type = typedArray.getInt(R.styleable.roundImageViewAttrs_type, 1);
        imageScale = typedArray.getFloat(R.styleable.roundImageViewAttrs_imageScale, -1);
        typedArray.recycle();
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void invalidate() {
        // Dropping both caches makes the next onDraw render and mask the drawable again.
        cachedBitmap = null;
        if (cachedMask != null) {
            cachedMask.recycle();
            cachedMask = null;
        }
        super.invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        cachedBitmap = null;
        if (cachedMask != null) {
            cachedMask.recycle();
            cachedMask = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap cachedBitmap = this.cachedBitmap == null ? null : this.cachedBitmap.get();
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // The drawable fills only the view's area, so the extra 2 px column and row stay
                // transparent.
                cachedBitmap = Bitmap.createBitmap(getWidth() + BITMAP_MASK_WIDTH, getHeight() + BITMAP_MASK_HEIGHT,
                        Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(cachedBitmap);
                drawable.setBounds(0, 0, getWidth(), getHeight());
                drawable.draw(bitmapCanvas);
                if (cachedMask == null || cachedMask.isRecycled()) {
                    cachedMask = createMaskBitmap();
                }
                // reset clears any earlier xfermode. Filtering is off so the mask is applied pixel
                // for pixel.
                paint.reset();
                paint.setFilterBitmap(false);
                paint.setXfermode(xfermode);
                bitmapCanvas.drawBitmap(cachedMask, 0, 0, paint);
                paint.setXfermode(null);
                // The reference is stored after masking so later draws reuse the finished image.
                this.cachedBitmap = new WeakReference<>(cachedBitmap);
            }
        }
        // With no drawable and no cached image, nothing is drawn.
        if (cachedBitmap != null) {
            paint.setXfermode(null);
            if (canvas != null) {
                canvas.drawBitmap(cachedBitmap, 0, 0, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 如果是圆形，强制宽高一致
        if (type == 0) {
            // Circle mode forces the height to equal the measured width.
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        }
        // 如果设置了图片比例，强制宽高比例
        if (imageScale > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // For example, width 300 with imageScale 0.75 gives height 225, while a width of 0
            // keeps the measured height. This runs after the circle rule, so a positive imageScale
            // overrides the square.
            height = width > 0 ? (int) (width * imageScale) : height;
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Create mask bitmap
     *
     * @return Bitmap
     */
    public Bitmap createMaskBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(
                getWidth() + BITMAP_MASK_WIDTH, getHeight() + BITMAP_MASK_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(0xff000000);
        // Type 1 draws a rounded rectangle of the view's size. Any other type draws a circle
        // centred at half the width, with a radius of half the width.
        if (type == 1) {
            RectF r = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(r, borderRadius, borderRadius, paint);
        } else {
            canvas.drawCircle(getWidth() / BITMAP_MASK_WIDTH, getWidth() / BITMAP_MASK_WIDTH,
                    getWidth() / BITMAP_MASK_WIDTH, paint);
        }
        return bitmap;
    }

    public void setType(int type) {
        // Any value other than 0 or 1 falls back to circle mode.
        if (type == 0 || type == 1) {
            this.type = type;
        } else {
            this.type = 0;
        }
    }
}
