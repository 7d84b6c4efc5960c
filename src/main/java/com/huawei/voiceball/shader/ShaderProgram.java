package com.huawei.voiceball.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.ShaderUtil;

/**
 * A GL program built from a vertex and a fragment shader of the raw resources. Every program
 * takes its vertices in a_Position and a_TextureCoordinates and its transform in u_Matrix.
 * Must be built and used on the GL thread.
 */
public abstract class ShaderProgram {
    public final int program;

    public final int matrixLocation;

    public final int positionLocation;

    public final int textureCoordinatesLocation;

    protected ShaderProgram(Context context, int vertexShaderRaw, int fragmentShaderRaw, GlCache glCache) {
        program = ShaderUtil.buildProgram(context, vertexShaderRaw, fragmentShaderRaw, glCache);
        matrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        textureCoordinatesLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public int getPositionAttributeLocation() {
        return positionLocation;
    }

    public int getTextureCoordinatesAttributeLocation() {
        return textureCoordinatesLocation;
    }

    /**
     * Binds a texture to a texture unit and points a sampler uniform at that unit.
     */
    protected static void bindTexture(int unit, int textureId, int samplerLocation) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(samplerLocation, unit);
    }
}
