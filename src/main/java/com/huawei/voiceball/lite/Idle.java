/*
 * Draws one bitmap with a scale, a rotation and an alpha through a reused Matrix and Paint, in
 * four modes. An entrance grows and fades the bitmap in after a delay; a breathing loop swings the
 * scale between IDLE_MIN_SCALE and IDLE_MAX_SCALE; a spin is added when isHonor is set; and a
 * fade-out keeps breathing while it fades. Callers pass the phase start (begin) and the current
 * time in milliseconds. drawIdle records currentScale and startTime, and updatePhase turns
 * currentScale into a sine phase so the loop carries on from the size the entrance ended at; reset
 * clears startTime, phase and rotation for a new run.
 */
package com.huawei.voiceball.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.huawei.voiceball.util.CubicBezierInterpolator;
import com.huawei.voiceball.util.LinearOutSlowInInterpolator;

/**
 * Idle with lite animator
 */

public class Idle {
    public Matrix matrix = new Matrix();
    public Bitmap bitmap;
    public Paint paint;
    /**
     * The last scale drawn by drawIdle, which updatePhase reads.
     */
    public float currentScale = 0;
    /**
     * Offset in radians that computeScale adds to the breathing angle.
     */
    public double phase = 0;
    public float rotation = 0;
    public CubicBezierInterpolator alphaInterpolator =
            new CubicBezierInterpolator(Constants.CUBIC_BEZIER_START_X, 0,
                    Constants.CUBIC_BEZIER_END_X, 1);
    public LinearOutSlowInInterpolator scaleInterpolator = new LinearOutSlowInInterpolator();
    /**
     * Zero means unset. drawIdle sets it on the first frame past its delay, and drawFading uses it
     * as the start of the breathing loop.
     */
    public long startTime;
    public boolean isHonor;

    /**
     * Idle
     *
     * @param bitmap bitmap
     * @param isHonor isHonor
     */
    public Idle(Bitmap bitmap, boolean isHonor) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        this.isHonor = isHonor;
    }

    /**
     * setStartTime
     *
     * @param startTime startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * updatePhase
     */
    public void updatePhase() {
        // Reverses the breathing formula. For a scale of 0.9, (0.9-0.8)/0.2 = 0.5 and asin gives
        // π/6, so computeScale at zero elapsed time returns 0.8+0.2·sin(π/6) = 0.9, the same size.
        phase = Math.asin((currentScale - Constants.IDLE_MIN_SCALE)
                / (Constants.IDLE_MAX_SCALE - Constants.IDLE_MIN_SCALE));
    }

    /**
     * calculateCircleScale
     *
     * @param begin begin
     * @param current current
     * @return float
     */
    public final float computeScale(long begin, long current) {
        // Elapsed time is wrapped to one 2500 ms period, and abs(sin) over π gives one min→max→min
        // swing per period. For example, 3750 ms wraps to 1250, so the rate is 0.5 and, with zero
        // phase, the scale is 1.0. A negative elapsed time leaves a negative remainder, which
        // clamp turns into 0.
        long passTime = (current - begin) % Constants.IDLE_PERIOD;
        float rate = passTime * 1.0f / Constants.IDLE_PERIOD;
        rate = (float) clamp(rate);
        double radians = Math.PI * rate + phase;
        float scale = (float) (Constants.IDLE_MIN_SCALE + (Constants.IDLE_MAX_SCALE - Constants.IDLE_MIN_SCALE)
                * Math.abs(Math.sin(radians)));
        return scale;
    }

    /**
     * reset
     */
    public void reset() {
        startTime = 0;
        phase = 0;
        rotation = 0;
    }

    /**
     * drawFading: keeps breathing while fading out
     *
     * @param canvas canvas
     * @param begin begin
     * @param current current
     */
    public void drawFading(Canvas canvas, long begin, long current) {
        float alpha = getFadeAlpha(begin, current);
        if (alpha > 0) {
            drawBitmap(canvas, computeScale(startTime, current), alpha);
        }
    }

    /**
     * drawIdle
     *
     * @param canvas canvas
     * @param begin begin
     * @param current current
     */
    public void drawIdle(Canvas canvas, long begin, long current) {
        int delay = Constants.IDLE_TO_LISTENING_DURATION_IDLE;
        if (isHonor) {
            delay = Constants.THINKING_TO_PRESENTER_DURATION_HONOR_IDLE_START;
        }
        long diff = current - begin;
        // Nothing is drawn until the delay has passed.
        if (diff >= delay) {
            // Set only once per run, until reset, and taken from the wall clock rather than from
            // current.
            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
            }
            // The ratio runs from the delay up to THINKING_TO_PRESENT_DURATION. With a delay of
            // 150, diff 275 gives (275-150)/(400-150) = 0.5; with the isHonor delay of 250, the
            // same ratio needs diff 325.
            float ratio = (diff - delay) * 1.0f / (Constants.THINKING_TO_PRESENT_DURATION - delay);
            float scale = getScale(ratio);
            float alpha = alphaInterpolator.getInterpolation((float) clamp(ratio));
            drawBitmap(canvas, scale, alpha);
            currentScale = scale;
        }
    }

    /**
     * drawRotating
     *
     * @param canvas canvas
     * @param begin begin
     * @param current current
     */
    public void drawRotating(Canvas canvas, long begin, long current) {
        float scale = computeScale(begin, current);
        if (isHonor) {
            // Without isHonor, rotation keeps its last value, which is 0 after reset.
            rotation = getRotation(begin, current);
        }
        drawBitmap(canvas, scale, 1f);
    }

    public static double clamp(double x) {
        return Double.min(Double.max(0.0, x), 1.0);
    }

    public static float getRotation(long begin, long current) {
        // 0.03 degrees per ms, so 1000 ms gives 30°. The angle is not wrapped to 360, and
        // Matrix.setRotate accepts any value.
        return (current - begin) * Constants.IDLE_ROTATE_SPEED;
    }

    public final float getFadeAlpha(long begin, long current) {
        // The fade lasts IDLE_TO_LISTENING_DURATION_IDLE (150 ms): alpha is 1 at begin and 0 from
        // 150 ms on, after which drawFading draws nothing.
        return 1 - alphaInterpolator
                .getInterpolation((float) clamp((current - begin) * 1.0f / Constants.IDLE_TO_LISTENING_DURATION_IDLE));
    }

    public final float getScale(float ratio) {
        float scale = scaleInterpolator.getInterpolation((float) clamp(ratio));
        scale = Constants.IDLE_MIN_SCALE + (Constants.IDLE_MAX_SCALE - Constants.IDLE_MIN_SCALE) * scale;
        return scale;
    }

    public final void drawBitmap(Canvas canvas, float scale, float alpha) {
        final Bitmap bitmap = this.bitmap;
        // Rotation and scale both pivot on the bitmap's centre. No translation is applied, so
        // before the transform the bitmap's top-left sits at the canvas origin.
        matrix.setRotate(rotation, bitmap.getWidth() * Constants.HALF, bitmap.getHeight() * Constants.HALF);
        matrix.postScale(scale, scale, bitmap.getWidth() * Constants.HALF,
                bitmap.getHeight() * Constants.HALF);
        // Alpha from 0 to 1 becomes 0 to 255 by truncation; for example, 0.5 gives 127.
        paint.setAlpha((int) (alpha * Constants.MAX_ALPHA));
        canvas.drawBitmap(bitmap, matrix, paint);
        matrix.reset();
    }
}
