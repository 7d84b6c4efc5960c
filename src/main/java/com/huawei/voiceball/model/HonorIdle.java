package com.huawei.voiceball.model;

import android.content.Context;

import com.huawei.voiceball.util.GlCache;

/**
 * Idle animation made of two Honor rings.
 *
 */
public class HonorIdle {

    public HonorRing primaryRing;

    public HonorRing secondaryRing;

    /**
     * Constructor for class HonorIdle to create a new {@link HonorIdle} instance.
     *
     * @param context the context.
     * @param cache glCache.
     */
    public HonorIdle(Context context , GlCache cache) {
        primaryRing = new HonorRing(context, 0, false , cache);
        secondaryRing = new HonorRing(context, 5, true , cache);
    }

    /**
     * Set the width and height of the view that the rings are drawn on.
     *
     * @param width width of the view.
     * @param height height of the view.
     */
    public void setViewport(int width, int height) {
        primaryRing.setResolution(width, height);
        secondaryRing.setResolution(width, height);
    }

    /**
     * Drawing Honor ring in the idle state.
     *
     * @param viewProjectionMatrix combine view matrix and project matrix matrix.
     * @param rotateProgress       Continuous rotation progress.
     * @param progress             Continuous progress.
     */
    public void drawRings(float[] viewProjectionMatrix, float rotateProgress, float progress) {
        // The secondary ring is drawn before the primary, so the primary's output is the later
        // write where both cover the same pixel.
        secondaryRing.drawIdle(viewProjectionMatrix, rotateProgress, progress);
        primaryRing.drawIdle(viewProjectionMatrix, rotateProgress, progress);
    }

}
