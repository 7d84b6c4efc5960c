/*
 * Draws a background texture through a mask texture that has its own per-vertex coordinates. Both
 * textures are bound in setUniforms along with the matrix and alpha, and that method assumes
 * useProgram has already made this program current.
 */
package com.huawei.voiceball.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.util.GlCache;

/**
 * Draws the listening background through its mask.
 */
public class ListeningMaskProgram extends ShaderProgram {
    public final int maskCoordinatesLocation;

    public final int textureUnitLocation;

    public final int maskUnitLocation;

    public final int alphaLocation;

    public ListeningMaskProgram(Context context, int vertexShaderRaw, int fragmentShaderRaw, GlCache glCache) {
        super(context, vertexShaderRaw, fragmentShaderRaw, glCache);
        // Mask coordinates are a separate attribute from a_TextureCoordinates, so the mask can be
        // placed independently of the background image.
        maskCoordinatesLocation = GLES20.glGetAttribLocation(program, "a_MaskCoordinates");
        textureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");
        maskUnitLocation = GLES20.glGetUniformLocation(program, "u_MaskUnit");
        alphaLocation = GLES20.glGetUniformLocation(program, "u_Alpha");
    }

    public int getMaskCoordinatesAttributeLocation() {
        return maskCoordinatesLocation;
    }

    public void setUniforms(float[] matrix, int textureId, int maskTextureId, float alpha) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        // The background goes on unit 0 and the mask on unit 1. The units must differ, because
        // each sampler reads whatever texture is bound on its own unit.
        bindTexture(0, textureId, textureUnitLocation);
        bindTexture(1, maskTextureId, maskUnitLocation);
        GLES20.glUniform1f(alphaLocation, alpha);
    }
}
