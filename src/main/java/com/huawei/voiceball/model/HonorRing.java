/*
 * Draws a full-quad ring effect with a dedicated shader program whose count and night-mode
 * settings are fixed at construction. The constructor creates a default-quad ImageModel, then
 * initBuffers uploads QUAD_VERTICES, builds the program and copies its attribute locations into
 * the model. setResolution must run before drawIdle, which sets uniforms from the matrix,
 * resolution, audio progress and amplitude and then draws the model.
 */
package com.huawei.voiceball.model;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.R;
import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.shader.HonorIdleProgram;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;

public class HonorRing {

    public static final float[] QUAD_VERTICES = {
        -1.0f, 1.0f, 1.0f, 0.0f, 0.0f,
        1.0f, 1.0f, 1.0f, 1.0f, 0.0f,
        1.0f, -1.0f, 1.0f, 1.0f, 1.0f,
        -1.0f, -1.0f, 1.0f, 0.0f, 1.0f
    };

    public HonorIdleProgram idleProgram;

    public ImageModel idleModel;

    public VertexArray resolutionArray;

    public int[] bufferIds = new int[1];


    /**
     * setNum and setNightMode must come after initBuffers, because idleProgram is created there.
     */
    public HonorRing(Context context, int num, boolean nightMode, GlCache glCache) {
        idleModel = new ImageModel();
        initBuffers(context, QUAD_VERTICES, glCache);
        idleProgram.setNum(num);
        idleProgram.setNightMode(nightMode);
    }

    /**
     * Each call generates a fresh buffer name into bufferIds[0] and builds a new program; the byte
     * size passed to glBufferData is capacity × 4, four bytes per float.
     */
    public final void initBuffers(Context context, float[] vertexCoordinates, GlCache glCache) {
        Logger.debug("HonorRing","HonorRing");
        GLES20.glGenBuffers(1, bufferIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        VertexArray vertexArray = new VertexArray(vertexCoordinates);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexArray.getBuffer().capacity() * 4, vertexArray.getBuffer(),
            GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        idleProgram = new HonorIdleProgram(context, R.raw.honor_idle_vert, R.raw.honor_idle_frag, glCache);
        bindProgram(idleProgram);
    }

    /**
     * bindProgram
     *
     * @param idleProgram program
     */
    public final void bindProgram(HonorIdleProgram idleProgram) {
        // Goes through setLocations because ImageModel.bindProgram accepts only an ImageProgram.
        idleModel.setLocations(idleProgram.getPositionAttributeLocation(),
            idleProgram.getTextureCoordinatesAttributeLocation());
    }

    /**
     * Set the resolution
     *
     * @param width width
     * @param height height
     */
    public void setResolution(int width, int height) {
        // Wrapped in a VertexArray for setUniforms; until this runs, resolutionArray is null.
        float[] resolutions = new float[] {width, height};
        resolutionArray = new VertexArray(resolutions);
    }

    /**
     * draw the ring
     *
     * @param modelViewProjectionMatrix matrix for drawing
     * @param audioProgressTime audio progress time
     * @param amplitude amplitude
     */
    public void drawIdle(float[] modelViewProjectionMatrix,
                         float audioProgressTime, float amplitude) {
        // Only the program is switched here; ImageModel.draw sets and then resets blending and
        // depth writes itself.
        idleProgram.useProgram();
        idleProgram.setUniforms(modelViewProjectionMatrix, resolutionArray, audioProgressTime, amplitude);
        idleModel.draw();

    }
}
