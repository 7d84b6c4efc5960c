/*
 * Wraps one interleaved X, Y, Z, U, V quad in a GL vertex buffer and draws it as a four-vertex
 * triangle fan. The buffer is uploaded in the constructor, which needs a current GL context.
 * Attribute locations come either from an ImageProgram through bindProgram or directly through
 * setLocations, and must be set before draw, which otherwise uses location 0 for both.
 */
package com.huawei.voiceball.model;

import android.opengl.GLES20;

import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.shader.ImageProgram;
import com.huawei.voiceball.util.Logger;

/**
 * image model
 *
 */
public class ImageModel {

    /**
     * Full clip-space square with V growing downward, so the top-left corner samples UV (0, 0).
     */
    public static final float[] DEFAULT_COORDINATES = new float[] {
        // X, Y, Z, U, V
        -1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
        1.0f, 1.0f, 0.0f, 1.0f, 0.0f,
        1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
        -1.0f, -1.0f, 0.0f, 0.0f, 1.0f
    };

    public int[] bufferIds = new int[1];

    public int positionLocation;

    public int texCoordLocation;

    /**
     * Expects four vertices of five floats each, since draw always reads exactly four; the size
     * passed to glBufferData is capacity × 4, four bytes per float.
     */
    public ImageModel(float[] buffer) {
        Logger.debug("ImageModel","ImageModel");
        // generate vertex buffer
        GLES20.glGenBuffers(1, bufferIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        VertexArray vertexArray = new VertexArray(buffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexArray.getBuffer().capacity() * 4, vertexArray.getBuffer(),
            GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * bindProgram
     *
     * @param program program
     */
    public void bindProgram(ImageProgram program) {
        // A null program leaves the previous locations unchanged.
        if (program == null) {
            return;
        }
        positionLocation = program.getPositionAttributeLocation();
        texCoordLocation = program.getTextureCoordinatesAttributeLocation();
    }

    /**
     * setLocations
     *
     * @param positionLocation positionLocation
     * @param texCoordLocation texCoordLocation
     */
    public void setLocations(int positionLocation, int texCoordLocation) {
        this.positionLocation = positionLocation;
        this.texCoordLocation = texCoordLocation;
    }


    /**
     * draw
     */
    public void draw() {
        // Premultiplied-alpha blending and no depth writes for this draw; afterwards blending is
        // disabled and depth writes are re-enabled, whatever they were before.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // 关闭深度缓冲写入
        GLES20.glDepthMask(false);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public ImageModel() {
        this(DEFAULT_COORDINATES);
        Logger.debug("ImageModel","DEFAULT_COORDINATES");
    }
}
