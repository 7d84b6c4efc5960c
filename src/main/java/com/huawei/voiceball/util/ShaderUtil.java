package com.huawei.voiceball.util;

import android.content.Context;
import android.opengl.GLES20;

/**
 * shader util
 */
public class ShaderUtil {
    /**
     * enum ball color
     */
    public enum BallColor {
        YELLOW,
        PINK,
        PURPLE,
        BLUE,
        GREEN,
    }

    /**
     * Compile the Vertices Shader.
     *
     * @param shaderCode compile code
     * @return Vertices Shader
     */
    public static int compileVertexShader(String shaderCode) {
        return compileShader(GLES20.GL_VERTEX_SHADER, shaderCode);
    }

    /**
     * Compile the Fragment Shader.
     *
     * @param shaderCode compile code
     * @return Fragment Shader
     */
    public static int compileFragmentShader(String shaderCode) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode);
    }

    /**
     * Returns the shader id. On a failed compile it logs the info log, deletes the shader and
     * returns 0.
     */
    public static int compileShader(int shaderType, String shaderCode) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] param = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, param, 0);
        if (param[0] == 0) {
            // Log the compile error
            Logger.warn("ShaderUtil", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * buildProgram
     *
     * @param context context
     * @param vertexShaderRaw vertexShaderRaw
     * @param fragmentShaderRaw fragmentShaderRaw
     * @param glCache glCache
     * @return program id, 0 on failure
     */
    public static int buildProgram(Context context, int vertexShaderRaw, int fragmentShaderRaw, GlCache glCache) {
        if (context == null) {
            Logger.error("ShaderUtil", "buildProgram context null");
            return 0;
        }
        // Obtains the compiled vertex shader.
        int vertexShader = glCache.getShader(vertexShaderRaw);
        // Shaders are cached by resource id. A failed compile stores 0, which reads as a miss, so
        // the next call compiles it again.
        if (vertexShader == 0) {
            vertexShader = compileVertexShader(ReaderUtil.readRawResource(context, vertexShaderRaw));
            glCache.putShader(vertexShaderRaw, vertexShader);
        }
        // Obtains the compiled fragment shader.
        int fragmentShader = glCache.getShader(fragmentShaderRaw);
        if (fragmentShader == 0) {
            fragmentShader = compileFragmentShader(ReaderUtil.readRawResource(context, fragmentShaderRaw));
            glCache.putShader(fragmentShaderRaw, fragmentShader);
        }
        // Gets the program after compilation.
        int program = glCache.getProgram(vertexShader, fragmentShader);
        // Programs are cached by the pair of compiled shader ids, so each pair is linked once per
        // cache.
        if (program != 0) {
            return program;
        }
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] params = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, params, 0);
        // On link failure the program is deleted and not cached, while both shaders stay cached.
        if (params[0] == 0) {
            Logger.warn("ShaderUtil", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        glCache.putProgram(vertexShader, fragmentShader, program);
        return program;
    }
}
