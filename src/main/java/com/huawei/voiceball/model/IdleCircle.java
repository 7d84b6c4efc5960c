/*
 * Holds two vertex buffers for one idle halo quad and draws them together: the first carries
 * positions and image UVs, the second a separate ring UV set read from the same offsets. The
 * constructor picks, per color (yellow, blue, purple), a background quad at a slightly different
 * depth and a ring UV window built by buildRingCoordinates. For any other color no buffers are
 * generated, so bufferIds keeps its zeros. bindProgram must run before draw to copy the program's
 * three attribute locations.
 */
package com.huawei.voiceball.model;

import android.opengl.GLES20;

import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.shader.IdleCircleProgram;
import com.huawei.voiceball.util.Logger;
import com.huawei.voiceball.util.ShaderUtil;

public class IdleCircle {

    /**
     * The three background quads differ only in Z (-1e-6, 0, +1e-6), which offsets each color's
     * layer by a tiny depth step.
     */
    public static float[] blueCoordinates = new float[]{
        // X, Y, Z, U, V
        -1.0f, 1.0f, -1.e-6f, 0f, 0f,
        1.0f, 1.0f, -1.e-6f, 1f, 0f,
        1.0f, -1.0f, -1.e-6f, 1f, 1f,
        -1.0f, -1.0f, -1.e-6f, 0f, 1f};

    public static float[] purpleCoordinates = new float[]{
        // X, Y, Z, U, V
        -1.0f, 1.0f, 0.f, 0f, 0f,
        1.0f, 1.0f, 0.f, 1f, 0f,
        1.0f, -1.0f, 0.f, 1f, 1f,
        -1.0f, -1.0f, 0.f, 0f, 1f};

    public static float[] yellowCoordinates = new float[]{
        // X, Y, Z, U, V
        -1.0f, 1.0f, 1.0e-6f, 0f, 0f,
        1.0f, 1.0f, 1.0e-6f, 1f, 0f,
        1.0f, -1.0f, 1.0e-6f, 1f, 1f,
        -1.0f, -1.0f, 1.0e-6f, 0f, 1f};

    /**
     * Attribute locations copied by bindProgram; draw uses them as they are, so they stay 0 until
     * then.
     */
    public int positionLocation;

    public int texCoordLocation;

    public int ringCoordLocation;

    /**
     * bufferIds[0] holds the background quad and bufferIds[1] the ring quad.
     */
    public int[] bufferIds = new int[2];

    public IdleCircle(ShaderUtil.BallColor color) {
        Logger.debug("IdleCircle","IdleCircle");

        VertexArray backgroundArray = null;
        VertexArray ringArray = null;

        switch (color) {
            case YELLOW:
                backgroundArray = new VertexArray(yellowCoordinates);
                ringArray = new VertexArray(buildRingCoordinates(0.f, 0.f, 4.e-6f));
                break;
            case BLUE:
                backgroundArray = new VertexArray(blueCoordinates);
                ringArray = new VertexArray(buildRingCoordinates(0.1f, 0.1f, 2.e-6f));
                break;
            case PURPLE:
                backgroundArray = new VertexArray(purpleCoordinates);
                ringArray = new VertexArray(buildRingCoordinates(0.1f, 0.1f, 3.e-6f));
                break;
            default:
        }

        // Both arrays are set together, and only for the three handled colors.
        if (backgroundArray != null && ringArray != null) {
            GLES20.glGenBuffers(2, bufferIds, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, backgroundArray.getBuffer().capacity() * 4,
                backgroundArray.getBuffer(), GLES20.GL_STATIC_DRAW);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, ringArray.getBuffer().capacity() * 4,
                ringArray.getBuffer(), GLES20.GL_STATIC_DRAW);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    /**
     * Builds a quad whose UV window is cropped symmetrically: u runs from u1 to 1 - v1 and v from
     * v1 to 1 - u1. Example: (0.1, 0.1) gives u and v from 0.1 to 0.9, showing the middle 80% of
     * the texture; (0, 0) keeps the full 0 to 1 range.
     */
    public final float[] buildRingCoordinates(float u1, float v1, float z) {
        float u2 = 1.0f - v1;
        float v2 = 1.0f - u1;
        return new float[]{
            // X, Y, Z, U, V
            -1.0f, 1.0f, z, u1, v1,
            1.0f, 1.0f, z, u2, v1,
            1.0f, -1.0f, z, u2, v2,
            -1.0f, -1.0f, z, u1, v2
        };
    }

    /**
     * bindProgram
     *
     * @param program program
     */
    public void bindProgram(IdleCircleProgram program) {
        if (program == null) {
            return;
        }
        positionLocation = program.getPositionAttributeLocation();
        texCoordLocation = program.getTextureCoordinatesAttributeLocation();
        ringCoordLocation = program.getRingCoordinatesAttributeLocation();
    }

    /**
     * idle ball draw
     */
    public void draw() {
        // GL_ONE as the source factor expects colors already multiplied by alpha. Depth writes are
        // off during the draw, and at the end blending is disabled and depth writes are
        // re-enabled, whatever their previous state.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // 关闭深度缓冲写入
        GLES20.glDepthMask(false);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        // A stride of 20 bytes is five floats per vertex, and UVs start at byte 12, after X, Y, Z.
        // Each pointer records the buffer bound when it is set, so binding bufferIds[1] below does
        // not move these two.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
        // Reads only the ring quad's U, V columns; its X, Y, Z are skipped.
        GLES20.glVertexAttribPointer(ringCoordLocation, 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glEnableVertexAttribArray(ringCoordLocation);

        // The four vertices, in the order top-left, top-right, bottom-right, bottom-left, form the
        // quad as a fan of two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(ringCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
