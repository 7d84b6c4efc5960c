/*
 * Looks up the lighting, texture, scale, progress and resolution uniforms of the ball shader at
 * construction. setResolution binds the program itself, while setUniforms and setScale upload to
 * whichever program is current, so they need useProgram first. Values sent by either method stay
 * in the program until they are sent again.
 */
package com.huawei.voiceball.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.util.GlCache;

import java.nio.FloatBuffer;

/**
 * Draws the lit, textured ball of the idle state.
 */
public class VoiceBallProgram extends ShaderProgram {
    public final int lightPositionLocation;

    public final int cameraPositionLocation;

    public final int textureUnitLocation;

    public final int scaleLocation;

    public final int progressLocation;

    public final int resolutionLocation;

    public VoiceBallProgram(Context context, int vertexShaderRaw, int fragmentShaderRaw, GlCache glCache) {
        super(context, vertexShaderRaw, fragmentShaderRaw, glCache);
        lightPositionLocation = GLES20.glGetUniformLocation(program, "u_LightPosition");
        cameraPositionLocation = GLES20.glGetUniformLocation(program, "u_CameraPosition");
        textureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");
        scaleLocation = GLES20.glGetUniformLocation(program, "u_Scale");
        progressLocation = GLES20.glGetUniformLocation(program, "u_Progress");
        resolutionLocation = GLES20.glGetUniformLocation(program, "u_Resolution");
    }

    public void setResolution(int width, int height) {
        // Making this program current here is a side effect that later draws with another program
        // must undo by calling that program's useProgram.
        GLES20.glUseProgram(program);
        GLES20.glUniform2f(resolutionLocation, width, height);
    }

    public void setUniforms(float[] matrix, FloatBuffer lightPosition, FloatBuffer cameraPosition, int textureId) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        // glUniform3fv reads three floats starting at each buffer's current position, so both
        // buffers must be positioned at their x value.
        GLES20.glUniform3fv(lightPositionLocation, 1, lightPosition);
        GLES20.glUniform3fv(cameraPositionLocation, 1, cameraPosition);
        // The ball texture is always bound on unit 0.
        bindTexture(0, textureId, textureUnitLocation);
    }

    public void setScale(float scale, float progress) {
        // Scale and progress are sent apart from the matrix, light and texture, so they can change
        // on their own between draws.
        GLES20.glUniform1f(scaleLocation, scale);
        GLES20.glUniform1f(progressLocation, progress);
    }
}
