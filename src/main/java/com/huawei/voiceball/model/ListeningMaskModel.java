/*
 * Keeps a listening mask as two GPU buffers, one of interleaved positions with UVs and one of
 * packed mask UVs, and draws them as an eight-vertex triangle strip. Constructors upload once
 * through uploadBuffers, defaulting to the built-in mask shape and mask UVs. reloadBuffers frees
 * both buffers before uploading new data. bindProgram must copy the three attribute locations from
 * a mask program before draw.
 */
package com.huawei.voiceball.model;

import android.opengl.GLES10;
import android.opengl.GLES20;

import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.shader.ListeningMaskProgram;
import com.huawei.voiceball.util.Logger;

/**
 * listening mask model
 *
 */
public class ListeningMaskModel {

    /**
     * Eight vertices in left/right pairs at y = -0.4, -0.2, 0.2, 0.4 make a strip of six triangles
     * in three bands. V follows y linearly: y = -0.2 lies a quarter of the way up the 0.8 span, so
     * V = 0.25.
     */
    public static final float[] defaultMaskPositions = new float[] {
        // X, Y, Z, U, V
        -0.2f, -0.4f, 0.0f, 0.0f, 0.0f,
        0.2f, -0.4f, 0.0f, 1.0f, 0.0f,
        -0.2f, -0.2f, 0.0f, 0.0f, 0.25f,
        0.2f, -0.2f, 0.0f, 1.0f, 0.25f,
        -0.2f, 0.2f, 0.0f, 0.0f, 0.75f,
        0.2f, 0.2f, 0.0f, 1.0f, 0.75f,
        -0.2f, 0.4f, 0.0f, 0.0f, 1.0f,
        0.2f, 0.4f, 0.0f, 1.0f, 1.0f
    };

    /**
     * The same eight UV pairs as the V column above, one per strip vertex; custom positions passed
     * on their own keep these.
     */
    public static final float[] defaultMaskTexCoords = new float[] {
        // U, V
        0.0f, 0.0f,
        1.0f, 0.0f,
        0.0f, 0.25f,
        1.0f, 0.25f,
        0.0f, 0.75f,
        1.0f, 0.75f,
        0.0f, 1.0f,
        1.0f, 1.0f
    };

    /**
     * bufferIds[0] holds the interleaved positions and bufferIds[1] the packed mask UVs.
     */
    public int[] bufferIds = new int[2];

    public int positionLocation;

    public int texCoordLocation;

    public int maskCoordLocation;

    public ListeningMaskModel(float[] maskPositions) {
        this(maskPositions, defaultMaskTexCoords);
    }

    public ListeningMaskModel() {
        this(defaultMaskPositions, defaultMaskTexCoords);
    }

    /**
     * Generates two new buffer names on each call, so after construction go through reloadBuffers,
     * which deletes the old pair first.
     */
    public final void uploadBuffers(float[] maskPositions, float[] maskTexCoords) {
        // generate position and texture coordinates buffer
        VertexArray positionArray = new VertexArray(maskPositions);
        GLES20.glGenBuffers(2, bufferIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, positionArray.getBuffer().capacity() * 4,
            positionArray.getBuffer(), GLES20.GL_STATIC_DRAW);

        // generate mask coordinates buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
        VertexArray texCoordArray = new VertexArray(maskTexCoords);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordArray.getBuffer().capacity() * 4,
            texCoordArray.getBuffer(), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void reloadBuffers(float[] maskPositions, float[] maskTexCoords) {
        GLES20.glDeleteBuffers(2, bufferIds, 0);
        uploadBuffers(maskPositions, maskTexCoords);
    }

    public ListeningMaskModel(float[] maskPositions, float[] maskTexCoords) {
        Logger.debug("ListeningMaskModel","ListeningMaskModel");
        uploadBuffers(maskPositions, maskTexCoords);
    }

    /**
     * bindProgram
     *
     * @param program program
     */
    public void bindProgram(ListeningMaskProgram program) {
        if (program == null) {
            return;
        }
        positionLocation = program.getPositionAttributeLocation();
        texCoordLocation = program.getTextureCoordinatesAttributeLocation();
        maskCoordLocation = program.getMaskCoordinatesAttributeLocation();
    }

    /**
     * draw mask
     */
    public void draw() {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Unlike the other quads, uses straight (non-premultiplied) alpha blending; depth writes
        // are off for the draw, and both states are reset at the end.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // 关闭深度缓冲写入
        GLES20.glDepthMask(false);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
        // Mask UVs are packed two floats per vertex, hence stride 8 and offset 0. The two pointers
        // above keep reading bufferIds[0], since each captures the buffer bound when it was set.
        GLES20.glVertexAttribPointer(maskCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glEnableVertexAttribArray(maskCoordLocation);

        GLES20.glEnable(GLES10.GL_LINE_SMOOTH);
        GLES20.glHint(GLES10.GL_LINE_SMOOTH, GLES20.GL_NICEST);
        // Draws all eight vertices; a strip needs them in the left-right pair order of the
        // position data.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 8);
        GLES20.glDisable(GLES10.GL_LINE_SMOOTH);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(maskCoordLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
