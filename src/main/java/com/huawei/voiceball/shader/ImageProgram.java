/*
 * Looks up one texture sampler and an alpha uniform, and uploads them with the matrix before a
 * quad is drawn.
 */
package com.huawei.voiceball.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.util.GlCache;

/**
 * Draws one texture on a quad with an alpha.
 */
public class ImageProgram extends ShaderProgram {
    public final int textureUnitLocation;

    public final int alphaLocation;

    public ImageProgram(Context context, int vertexShaderRaw, int fragmentShaderRaw, GlCache glCache) {
        super(context, vertexShaderRaw, fragmentShaderRaw, glCache);
        textureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");
        alphaLocation = GLES20.glGetUniformLocation(program, "u_Alpha");
    }

    public void setUniforms(float[] matrix, int textureId, float alpha) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        // Always uses texture unit 0, so each call replaces whatever texture was bound there.
        bindTexture(0, textureId, textureUnitLocation);
        GLES20.glUniform1f(alphaLocation, alpha);
    }
}
