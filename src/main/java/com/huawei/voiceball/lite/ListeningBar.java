/*
 * Draws one rounded vertical bar of a voice animation on an Android Canvas and fills it from a
 * shared bitmap, through several animation phases. A Builder sets the bar's geometry and derives a
 * pulse phase and an end alpha. Each draw method works out an x position, an end-cap radius, a
 * straight-part length and an alpha for its phase, then passes them to drawBar, which masks the
 * bitmap to that shape. Phases pass values on through fields: drawScaled records lastHeight for
 * drawInterpolated, and drawPulse records currentY and currentAlpha for drawListeningToIdle, so
 * each pair needs that call order.
 */
package com.huawei.voiceball.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.voiceball.util.CubicBezierInterpolator;

/**
 * A single rounded bar of the listening animation, drawn on a Canvas and filled from a bitmap.
 */
public class ListeningBar {
    /**
     * Cap diameter while listening; drawScaled, drawInterpolated and drawIdleToListening use half
     * of it as the cap radius.
     */
    public int barSize;
    public double phaseOffset;
    /**
     * Cap radius at the end of drawInterpolated; the builder also uses it to derive phaseOffset.
     */
    public float targetOffset;
    /**
     * Cap radius from the latest drawPulse call, used as the start radius of drawListeningToIdle;
     * build sets it to targetOffset.
     */
    public float currentY;
    public float minSize;
    public float maxSize;
    /**
     * Used as the cap radius at the start of drawIdleToListening.
     */
    public float baseY;
    /**
     * Picks this bar's entries in Constants.LISTENING_STEP_DELAYS and
     * Constants.IDLE_TO_LISTENING_DELAYS, so it must be a valid index into both.
     */
    public int index;
    /**
     * Lower and upper cap radius of the drawPulse oscillation.
     */
    public float lowRange;
    public float highRange;
    /**
     * Only the x of startPoint and endPoint is read; centerPoint.y is the vertical center of every
     * shape this bar draws.
     */
    public Point startPoint;
    public Point centerPoint;
    public Point endPoint;
    /**
     * Center, in bitmap pixels, of the bitmap region shown inside the bar.
     */
    public Point position;
    /**
     * Phase accumulator for interpolateStep; each call adds 11.25 until resetPhase sets it back to
     * zero.
     */
    public float stepOffset = 0.0f;
    public Bitmap bitmap;
    public float lastHeight;
    public float endAlpha;
    public float currentAlpha;
    public float endScale;
    /**
     * Ease-in-out curve that shapes every transition's progress before interpolation.
     */
    public CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.33f, 0.0f, 0.33f, 1.0f);
    /**
     * Paint, path and bounds are reused and rebuilt by every drawBar call, so draws on one bar
     * must not overlap.
     */
    public Paint paint = new Paint();
    public Path path = new Path();
    public RectF bounds = new RectF();

    private ListeningBar(int index) {
        this.index = index;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unclamped linear blend, for example lerp(0.25, 10, 30) gives 15; progress outside 0..1
     * extrapolates.
     */
    public final float lerp(double progress, float value1, float value2) {
        return (float) (value1 + (value2 - value1) * progress);
    }

    /**
     * Collects settings; build copies them into a bar and derives phaseOffset, endAlpha and the
     * starting currentY and currentAlpha, while unset fields stay null or zero.
     */
    static class Builder {
        public Point startPoint;
        public int barSize;
        public float minSize;
        public float maxSize;
        public float baseY;
        public int index;
        public float lowRange;
        public float highRange;
        public float targetOffset;
        public Point centerPoint;
        public Point endPoint;
        public float endScale;
        public Point position;
        public Bitmap bitmap;

        public Builder() {}

        public Builder setStartPoint(Point point) {
            this.startPoint = point;
            return this;
        }

        public Builder setBarSize(int barSize) {
            this.barSize = barSize;
            return this;
        }

        public Builder setMinAndMaxSize(float minSize, float maxSize) {
            this.minSize = minSize;
            this.maxSize = maxSize;
            return this;
        }

        public Builder setBaseY(float baseY) {
            this.baseY = baseY;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setTargetOffset(float targetOffset) {
            this.targetOffset = targetOffset;
            return this;
        }

        public Builder setHighAndLowRange(float lowRange, float highRange) {
            this.lowRange = lowRange;
            this.highRange = highRange;
            return this;
        }

        public Builder setCenterPoint(Point centerPoint) {
            this.centerPoint = centerPoint;
            return this;
        }

        public Builder setEndPoint(Point endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        public Builder setEndScale(float endScale) {
            this.endScale = endScale;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setPosition(Point position) {
            this.position = position;
            return this;
        }

        public ListeningBar build() {
            ListeningBar bar = new ListeningBar(index);
            bar.startPoint = startPoint;
            bar.baseY = baseY;
            bar.barSize = barSize;
            bar.centerPoint = centerPoint;
            bar.minSize = minSize;
            bar.maxSize = maxSize;
            bar.endPoint = endPoint;
            bar.highRange = highRange;
            bar.lowRange = lowRange;
            bar.targetOffset = targetOffset;
            bar.currentY = targetOffset;
            // Order matters: endAlpha is derived from the phaseOffset computed here.
            bar.phaseOffset = getOriginWave();
            bar.endAlpha = getEndAlpha(bar.phaseOffset);
            bar.currentAlpha = 1.0f;
            bar.endScale = endScale;
            bar.bitmap = bitmap;
            bar.position = position;
            return bar;
        }

        /**
         * With lowRange 2, highRange 6 and targetOffset 4, the ratio is 0.5 and asin gives about
         * 0.5236 (30 degrees), so drawPulse at progress 0 reproduces radius targetOffset whenever
         * targetOffset lies in that range.
         */
        private double getOriginWave() {
            float targetRange = targetOffset - lowRange;
            float range = highRange - lowRange;
            return Math.asin(clampProgress(targetRange / range));
        }

        /**
         * Same mapping drawPulse uses for alpha; for a phase of 30 degrees it gives 0.4 + 0.6 *
         * 0.5 = 0.7.
         */
        private float getEndAlpha(double phaseOffset) {
            return (float) (0.4f + 0.6f * Math.abs(Math.sin(phaseOffset)));
        }
    }

    /**
     * Oscillates between two values and advances the step on every call.
     *
     * @param originOffset value at the low point of the wave
     * @param value value at the high point of the wave
     * @return current value on the wave
     */
    public final float interpolateStep(float originOffset, float value) {
        // The angle grows by 22.5 degrees per call, one full cycle every 16 calls, and the per-bar
        // delay shifts each bar's phase; with origin 10, value 30 and an angle of 90 degrees the
        // result is 10 + 20 * 2 * 0.5 = 30.
        float stepOffset = (float) (originOffset + (value - originOffset) * (1 + Math.sin(Math.toRadians(2.0f * (this.stepOffset - Constants.LISTENING_STEP_DELAYS[index])))) * 0.5f);
        this.stepOffset += 11.25f;
        return stepOffset;
    }

    public void resetPhase() {
        this.stepOffset = 0.0f;
    }

    public void drawScaled(Canvas canvas, float factorAudio) {
        // Straight-part length swings between minSize and maxSize scaled by the audio factor.
        float width = interpolateStep(minSize, maxSize * factorAudio);
        drawBar(canvas, centerPoint.x, barSize * 0.5f, width, 1.0f);
        // Saved so drawInterpolated shrinks the bar from the last height drawn.
        lastHeight = width;
    }

    public void drawInterpolated(Canvas canvas, double progress) {
        progress = interpolator.getInterpolation((float) progress);
        int orbX = (int) lerp(progress, centerPoint.x, endPoint.x);
        // The cap radius grows from half the bar size to targetOffset while the straight part
        // collapses to zero, turning the bar into a dot.
        float orbWidth = lerp(progress, barSize * 0.5f, targetOffset);
        float orbHeight = lerp(progress, lastHeight, 0.0f);
        float orbAlpha = lerp(progress, 1.0f, endAlpha);
        drawBar(canvas, orbX, orbWidth, orbHeight, orbAlpha);
    }

    public void drawPulse(Canvas canvas, double progress) {
        // Repeats every 1.0 of progress; at progress 0 it equals the value drawInterpolated ends
        // on.
        double sin = Math.abs(Math.sin(progress * Math.PI + phaseOffset));
        float barWidth = lerp(sin, lowRange, highRange);
        float alpha = lerp(sin, 0.4f, 1.0f);
        drawBar(canvas, (int) endPoint.x, barWidth, 0.0f, alpha);
        // Kept so drawListeningToIdle starts from the last pulse state.
        currentY = barWidth;
        currentAlpha = alpha;
    }

    /**
     * Here progress is a time stamp on the same clock as startTime; the bar stays undrawn until
     * its per-index delay has passed.
     */
    public void drawIdleToListening(Canvas canvas, long startTime, long progress) {
        long delay = Constants.IDLE_TO_LISTENING_DELAYS[index];
        if (progress - startTime < delay) {
            return;
        }
        float time = (progress - startTime - delay) * 1f / 300.0f;
        double delta = interpolator.getInterpolation((float) clampProgress(time));
        float px = lerp(delta, startPoint.x, centerPoint.x);
        float py = lerp(delta, baseY, barSize * 0.5f);
        float ph;
        if (progress < startTime + delay + 200) {
            ph = 0;
        } else {
            // The straight part starts growing 200 units after the delay; with delay 50 and 300
            // elapsed, time is 250 / 300 ≈ 0.83 and second is 50 / 250 = 0.2. This value is not
            // clamped.
            float second = (progress - startTime - 200 - delay) * 1f / (300 - delay);
            ph = lerp(interpolator.getInterpolation(second), 0, minSize);
        }
        drawBar(canvas, (int) px, py, ph, (float) delta);
    }

    public void drawListeningToIdle(Canvas canvas, long startTime, long progress) {
        long time = progress - startTime;
        // Over 300 time units the bar moves back to startPoint.x, its radius goes from the last
        // pulse to endScale, and it fades to transparent, always as a circle.
        double delta = interpolator.getInterpolation((float) clampProgress(time * 1f / 300.0f));
        float px = lerp(delta, endPoint.x, startPoint.x);
        float py = lerp(delta, currentY, endScale);
        float pa = lerp(delta, currentAlpha, 0.0f);
        drawBar(canvas, (int) px, py, 0.0f, pa);
    }

    /**
     * Draw single bar on Canvas.
     *
     * @param canvas   Canvas to draw on
     * @param x        bar x position on screen
     * @param cSize    radius of the rounded ends of the bar
     * @param bWidth   length of the straight middle part of the bar
     * @param alpha    alpha
     * @see Path
     */
    public final void drawBar(Canvas canvas, int x, float cSize, float bWidth, float alpha) {
        // The outline runs top semicircle, right side down, bottom semicircle, left side up; with
        // cSize 10, bWidth 40 and center y 100 it spans y 70 to 130. When bWidth is zero or less
        // only the arcs remain, giving a circle.
        path.reset();
        float left = x - cSize;
        float top = centerPoint.y - (bWidth * 0.5f + cSize);
        float right = x + cSize;
        path.addArc(left, top, right, top + cSize * 2, 180.0f, 180.0f); // top
        if (bWidth > 0) {
            path.lineTo(right, centerPoint.y + bWidth * 0.5f); // middle
        }
        float bottom = centerPoint.y + bWidth * 0.5f + cSize;
        path.arcTo(left, bottom - cSize * 2, right, bottom, 360.0f, 180.0f, true); // bottom
        if (bWidth > 0) {
            path.lineTo(left, centerPoint.y - bWidth * 0.5f); // middle
        }
        bounds.set(left, top, right, bottom);
        // Grows the box by one pixel on each side so anti-aliased edges are not cut off by the
        // layer.
        bounds.inset(-1.0f, -1.0f);
        // Reset clears the SRC_IN transfer mode left by the previous call, which would otherwise
        // hide the black shape.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStrokeWidth(0.0f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.BLACK);
        // The shape is drawn first in an offscreen layer; SRC_IN then keeps bitmap pixels only
        // where the shape has coverage, and restoring the layer composites the result.
        int saveCount = canvas.saveLayer(bounds, paint);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawMaskedBitmap(canvas, alpha);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Draw bar on Canvas.
     *
     * @param canvas Canvas to draw on
     * @param alpha  alpha
     * @see Canvas
     */
    public final void drawMaskedBitmap(Canvas canvas, float alpha) {
        Rect src = new Rect();
        // The source rectangle matches the bounds size plus one pixel of margin on each side,
        // centered on position and clamped to the bitmap edges, then scaled into bounds.
        src.left = Integer.max(0, (int) (position.x - bounds.width() * 0.5f - 1));
        src.top = Integer.max(0, (int) (position.y - bounds.height() * 0.5f - 1));
        src.right = Integer.min((int) (position.x + bounds.width() * 0.5f + 1), bitmap.getWidth());
        src.bottom = Integer.min((int) (position.y + bounds.height() * 0.5f + 1), bitmap.getHeight());
        // Maps alpha 0..1 to the 0..255 paint range.
        paint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(bitmap, src, bounds, paint);
    }

    /**
     * Basically clamps value into 0 - 1 range.
     *
     * @see Double#min(double, double)
     * @see Double#max(double, double)
     */
    public static double clampProgress(double value) {
        // NaN passes through, because Double.max returns NaN when either argument is NaN.
        return Double.min(Double.max(0.0, value), 1.0);
    }
}
