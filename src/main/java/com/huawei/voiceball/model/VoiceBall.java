/*
 * Builds a unit sphere once per instance as 32 latitude strips of interleaved position and texture
 * coordinates, and draws each strip as its own triangle strip. bindProgram must run before draw so
 * that the attribute locations point at the program's inputs; until then both stay 0. draw sets
 * only vertex state and blending, so the program must already be in use when it is called.
 */
package com.huawei.voiceball.model;

import android.opengl.GLES20;

import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.shader.VoiceBallProgram;

/**
 * The unit sphere of the idle ball, as latitude strips of (x, y, z, u, v) vertices. On a unit
 * sphere a vertex's position is also its normal.
 */
public class VoiceBall {
    private static final int STACKS = 32;

    private static final int SLICES = 32;

    /**
     * Each strip walks 33 slices, 0 to 32, and takes two vertices per slice, so it holds 33 * 2 =
     * 66 vertices. Slice 32 repeats the position of slice 0 but with u = 1, which closes the
     * texture seam.
     */
    private static final int VERTICES_PER_STACK = (SLICES + 1) * 2;

    public VertexArray vertexArray = new VertexArray(buildSphere());

    public int positionLocation;

    public int texCoordLocation;

    private static float[] buildSphere() {
        // Holds 32 strips * 66 vertices * 5 floats = 10560 floats.
        float[] data = new float[STACKS * VERTICES_PER_STACK * 5];
        int index = 0;
        for (int stack = 0; stack < STACKS; stack++) {
            for (int slice = 0; slice <= SLICES; slice++) {
                // Because y = cos(theta), row 0 is the top pole (y = 1) and row 32 is the bottom
                // (y = -1). Each slice emits the lower row (stack + 1) before the upper row
                // (stack), so the strip zig-zags between the two latitudes.
                for (int row = stack + 1; row >= stack; row--) {
                    // For example, stack 0 at slice 8 gives phi = pi/2 and theta = pi/32 and then
                    // 0: first a point just below the pole at (0, cos(pi/32), sin(pi/32)), then
                    // the pole (0, 1, 0).
                    double theta = Math.PI * row / STACKS;
                    double phi = 2 * Math.PI * slice / SLICES;
                    data[index++] = (float) (Math.sin(theta) * Math.cos(phi));
                    data[index++] = (float) Math.cos(theta);
                    data[index++] = (float) (Math.sin(theta) * Math.sin(phi));
                    data[index++] = (float) slice / SLICES;
                    data[index++] = (float) row / STACKS;
                }
            }
        }
        return data;
    }

    /**
     * bindProgram
     *
     * @param program program
     */
    public void bindProgram(VoiceBallProgram program) {
        // A null program leaves both locations as they were.
        if (program == null) {
            return;
        }
        positionLocation = program.getPositionAttributeLocation();
        texCoordLocation = program.getTextureCoordinatesAttributeLocation();
    }

    /**
     * draw
     */
    public void draw() {
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source factor ONE with ONE_MINUS_SRC_ALPHA expects the shader's colour to be already
        // multiplied by its alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Unbinding any array buffer makes the pointers below read from the client-side buffer
        // rather than from an offset into a buffer object.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        vertexArray.getBuffer().position(0);
        // The stride of 20 bytes is the 5 floats of 4 bytes in each vertex. x, y and z are the
        // first three of them.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, vertexArray.getBuffer());
        // Moving the buffer three floats in makes the texture-coordinate pointer start at the u of
        // the first vertex.
        vertexArray.getBuffer().position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, vertexArray.getBuffer());
        // The position goes back to 0 so that any later user of the buffer starts at the first
        // vertex.
        vertexArray.getBuffer().position(0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        for (int stack = 0; stack < STACKS; stack++) {
            // Strip k starts at vertex k * 66. Separate calls keep the end of one strip from being
            // joined to the start of the next by stray triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, stack * VERTICES_PER_STACK, VERTICES_PER_STACK);
        }
        // Attributes and blending are switched off again so that later draws do not inherit them.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
