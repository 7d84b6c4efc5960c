/*
 * Sets up a listening model that draws straight to the current framebuffer, with no offscreen
 * pass. The constructor loads one cached background texture, stores its id in the inherited
 * tmpTextures[0], and picks per ball color a texture-coordinate center from colorCenters and a
 * mask model. draw sets the viewport from dims and hands coordinates built from startAngle to the
 * inherited drawOnScreen.
 */
package com.huawei.voiceball.model;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.R;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.ShaderUtil;
import com.huawei.voiceball.util.TextureUtil;

/**
 * listening model
 *
 */
public class ListeningModel extends BaseListening {
    /**
     * The constructor's switch indexes these in the order yellow, pink, purple, blue, green.
     */
    public static final float[][] colorCenters = new float[][] {
        {0.21f, 0.08f}, {0.29f, 0.27f}, {0.92f, 0.57f}, {0.59f, 0.68f}, {0.26f, 0.68f}
    };

    public ListeningModel(Context context, ShaderUtil.BallColor color, float[] vertexCoordinates, GlCache glCache) {
        super(context, vertexCoordinates, glCache);

        int[] listeningTexture = TextureUtil.loadListeningTexturesCached(context,
            new int[] {R.drawable.default_lite_listening_background}, glCache.getShaderIds());

        switch (color) {
            case YELLOW:
                mTextureCoordinatesCenters = colorCenters[0];
                mMaskModel =
                    new ListeningMaskModel(YELLOW_MASK_COORDINATES);
                break;
            case PINK:
                mTextureCoordinatesCenters = colorCenters[1];
                mMaskModel = new ListeningMaskModel(PINK_MASK_COORDINATES);
                break;
            case PURPLE:
                mTextureCoordinatesCenters = colorCenters[2];
                mMaskModel =
                    new ListeningMaskModel(PURPLE_MASK_COORDINATES);
                break;
            case BLUE:
                mTextureCoordinatesCenters = colorCenters[3];
                mMaskModel = new ListeningMaskModel(BLUE_MASK_COORDINATES);
                break;
            case GREEN:
                mTextureCoordinatesCenters = colorCenters[4];
                mMaskModel = new ListeningMaskModel(GREEN_MASK_COORDINATES);
                break;
            // For other colors no center is assigned here, only the default mask.
            default:
                mMaskModel = new ListeningMaskModel();
        }
        // An empty result leaves tmpTextures[0] as it was.
        if (listeningTexture.length > 0) {
            tmpTextures[0] = listeningTexture[0];
        }
    }

    @Override
    public void draw(float[] modelViewProjectionMatrix, int[] dims, float startAngle, float[] color, float alpha) {
        // Needs at least a width and height in dims; otherwise nothing is drawn.
        if (dims == null || dims.length <= 1) {
            return;
        }
        GLES20.glViewport(0, 0, dims[0], dims[1]);

        float[] positionCoordinates = setVertexAndTextureCoordinates(startAngle);
        float[] textureCoordinates = setBackgroundTextureCoordinates(startAngle);

        drawOnScreen(positionCoordinates, color, textureCoordinates, alpha);
    }
}
