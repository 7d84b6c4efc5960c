/*
 * Adds a second per-vertex attribute for ring coordinates and samplers for a source texture and a
 * mask texture to the inherited position, texture-coordinate and matrix inputs. setResolution
 * makes the program current by itself, while setUniforms relies on useProgram having been called
 * first.
 */
package com.huawei.voiceball.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.util.GlCache;

/**
 * Draws the idle light ring: the source circle texture masked by the ring texture.
 */
public class IdleCircleProgram extends ShaderProgram {
    public final int ringCoordinatesLocation;

    public final int sourceUnitLocation;

    public final int maskUnitLocation;

    public final int progressLocation;

    public final int resolutionLocation;

    public IdleCircleProgram(Context context, int vertexShaderRaw, int fragmentShaderRaw, GlCache glCache) {
        super(context, vertexShaderRaw, fragmentShaderRaw, glCache);
        // This attribute sits beside the inherited a_Position and a_TextureCoordinates, so the
        // mask can be sampled at coordinates different from the source's.
        ringCoordinatesLocation = GLES20.glGetAttribLocation(program, "a_RingCoordinates");
        sourceUnitLocation = GLES20.glGetUniformLocation(program, "u_SourceUnit");
        maskUnitLocation = GLES20.glGetUniformLocation(program, "u_MaskUnit");
        progressLocation = GLES20.glGetUniformLocation(program, "u_Progress");
        resolutionLocation = GLES20.glGetUniformLocation(program, "u_Resolution");
    }

    public int getRingCoordinatesAttributeLocation() {
        return ringCoordinatesLocation;
    }

    public void setResolution(int width, int height) {
        // This changes the current program as a side effect. A caller that was drawing with
        // another program must call that program's useProgram again afterwards.
        GLES20.glUseProgram(program);
        GLES20.glUniform2f(resolutionLocation, width, height);
    }

    /**
     * textures holds the source circle, the ring mask and the ball colour, in that order.
     */
    public void setUniforms(float[] matrix, int[] textures, float progress) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        // The source texture goes on unit 0 and the mask on unit 1. Only textures[0] and
        // textures[1] are read here, so the array needs at least two entries or indexing throws.
        bindTexture(0, textures[0], sourceUnitLocation);
        bindTexture(1, textures[1], maskUnitLocation);
        // The progress value stays in the program until the next upload.
        GLES20.glUniform1f(progressLocation, progress);
    }
}
