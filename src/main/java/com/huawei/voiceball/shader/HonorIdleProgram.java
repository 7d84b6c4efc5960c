/*
 * Looks up the ring shader's uniforms once, when the object is built, and uploads them per frame
 * in setUniforms. num and nightMode live in fields and reach the GPU only on the next setUniforms
 * call, so a setter alone changes nothing on screen. The upload calls act on whichever program is
 * current, so useProgram must be called before setUniforms.
 */
package com.huawei.voiceball.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.util.GlCache;

/**
 * Draws the Honor idle ring, computed in the fragment shader from time and amplitude.
 */
public class HonorIdleProgram extends ShaderProgram {
    public final int resolutionLocation;

    public final int timeLocation;

    public final int amplitudeLocation;

    public final int numLocation;

    public final int nightModeLocation;

    public int num;

    public boolean nightMode;

    public HonorIdleProgram(Context context, int vertexShaderRaw, int fragmentShaderRaw, GlCache glCache) {
        super(context, vertexShaderRaw, fragmentShaderRaw, glCache);
        // A name that the linked shader does not use gives -1, and GL ignores uploads to location
        // -1.
        resolutionLocation = GLES20.glGetUniformLocation(program, "u_Resolution");
        timeLocation = GLES20.glGetUniformLocation(program, "u_Time");
        amplitudeLocation = GLES20.glGetUniformLocation(program, "u_Amplitude");
        numLocation = GLES20.glGetUniformLocation(program, "u_Num");
        nightModeLocation = GLES20.glGetUniformLocation(program, "u_NightMode");
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setUniforms(float[] matrix, VertexArray resolution, float time, float amplitude) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        // With a null resolution the previous u_Resolution value stays in the program.
        if (resolution != null) {
            GLES20.glUniform2fv(resolutionLocation, 1, resolution.getBuffer());
        }
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(amplitudeLocation, amplitude);
        // The count is uploaded as a float: 3 becomes 3.0.
        GLES20.glUniform1f(numLocation, num);
        // true is sent as 1.0 and false as 0.0.
        GLES20.glUniform1f(nightModeLocation, nightMode ? 1.0f : 0.0f);
    }
}
