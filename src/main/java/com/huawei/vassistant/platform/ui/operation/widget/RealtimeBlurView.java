package com.huawei.vassistant.platform.ui.operation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.operation.blurinterface.BlurImpl;

/**
 * A list whose background is a live blur of what lies behind it: before each frame the window's
 * content under the list is drawn into a scaled-down bitmap, blurred through {@link BlurImpl}, and
 * drawn as the list's background.
 */
public class RealtimeBlurView extends RecyclerView {
    /**
     * The blur script takes radii up to 25; larger radii are reached by scaling the capture down.
     */
    private static final float MAX_SCRIPT_RADIUS = 25.0F;

    private final BlurImpl blurImpl = new CustomViewBlurImpl();
    private final int[] location = new int[2];
    private final int[] decorLocation = new int[2];
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    private float blurRadius;
    private float downsampleFactor = 1.0F;
    private Bitmap captureBitmap;
    private Bitmap blurredBitmap;
    private boolean isCapturing;
    private View decorView;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        captureBehind();
        return true;
    };

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the blur radius in pixels; 0 draws no blur.
     *
     * @param radius blur radius in pixels
     */
    public void setBlurRadius(float radius) {
        if (radius != blurRadius) {
            captureBitmap = null;
        }
        blurRadius = radius;
        downsampleFactor = Math.max(1.0F, radius / MAX_SCRIPT_RADIUS);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        decorView = getRootView();
        decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            decorView = null;
        }
        blurImpl.release();
        captureBitmap = null;
        blurredBitmap = null;
        super.onDetachedFromWindow();
    }

    private void captureBehind() {
        if (blurRadius <= 0 || decorView == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int scaledWidth = Math.max(1, (int) (getWidth() / downsampleFactor));
        int scaledHeight = Math.max(1, (int) (getHeight() / downsampleFactor));
        if (captureBitmap == null || captureBitmap.getWidth() != scaledWidth
                || captureBitmap.getHeight() != scaledHeight) {
            captureBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            if (!blurImpl.isPrepared(getContext(), captureBitmap, blurRadius / downsampleFactor)) {
                captureBitmap = null;
                blurredBitmap = null;
                return;
            }
        }
        getLocationInWindow(location);
        decorView.getLocationInWindow(decorLocation);
        Canvas canvas = new Canvas(captureBitmap);
        canvas.scale(1.0F / downsampleFactor, 1.0F / downsampleFactor);
        canvas.translate(decorLocation[0] - location[0], decorLocation[1] - location[1]);
        isCapturing = true;
        try {
            decorView.draw(canvas);
        } finally {
            isCapturing = false;
        }
        blurImpl.blur(captureBitmap, blurredBitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        // While the window is drawn into the capture, this view leaves itself out.
        if (isCapturing) {
            return;
        }
        if (blurredBitmap != null) {
            srcRect.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            dstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurredBitmap, srcRect, dstRect, null);
        }
        super.draw(canvas);
    }
}
