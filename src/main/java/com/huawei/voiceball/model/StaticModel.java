/*
 * Draws one still idle image on a full-screen quad at Z = -1; the constructor chooses between two
 * idle drawables by mode and binds the quad to the static image program.
 */
package com.huawei.voiceball.model;

import android.content.Context;
import android.opengl.Matrix;

import com.huawei.voiceball.R;
import com.huawei.voiceball.shader.ImageProgram;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.TextureUtil;

public class StaticModel {
    public static final float[] FULL_SCREEN_COORDINATES = new float[] {
        // x y z p q
        -1.0f, 1.0f, -1.0f, 0.0f, 0.0f,
        1.0f, 1.0f, -1.0f, 1.0f, 0.0f,
        1.0f, -1.0f, -1.0f, 1.0f, 1.0f,
        -1.0f, -1.0f, -1.0f, 0.0f, 1.0f
    };

    public ImageModel imageModel;

    public int[] textureIds;

    public ImageProgram imageProgram;

    public StaticModel(Context context, boolean mode,
        GlCache glCache) {
        imageProgram =
            new ImageProgram(context, R.raw.image_vert, R.raw.image_frag_static, glCache);
        int idle = R.drawable.idle;
        if (mode) {
            idle = R.drawable.idle_yoyo;
        }
        textureIds = TextureUtil.loadIdleTextures(context, new int[] {idle});
        imageModel = new ImageModel(FULL_SCREEN_COORDINATES);
        imageModel.bindProgram(imageProgram);
    }

    /**
     * Scales the caller's matrix in place by 0.85 on X and Y, so passing the same array again
     * compounds: two calls give 0.85 × 0.85 = 0.7225. Without textures no uniforms are set, yet
     * the quad is still drawn.
     */
    public void drawStatic(float[] modelViewProjectionMatrix, float alpha) {

        imageProgram.useProgram();
        if (textureIds != null) {
            Matrix.scaleM(modelViewProjectionMatrix, 0, 0.85f, 0.85f, 1.0f);
            imageProgram.setUniforms(modelViewProjectionMatrix, textureIds[0], alpha);
        }

        imageModel.draw();
    }
}
