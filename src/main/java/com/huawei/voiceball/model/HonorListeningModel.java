/*
 * Renders a listening animation in two stages. Each frame, draw binds its own framebuffer to a
 * freshly created texture and draws a color quad plus a rotating, scaled overlay into it through
 * drawLayers. It then returns to the default framebuffer and hands the inherited drawOnScreen the
 * coordinates built from startAngle. The constructor picks, by ball color, the texture-coordinate
 * center, the color quad geometry and the mask model; an unlisted color falls back to the yellow
 * center with the default quad and mask. The framebuffer name is generated once and reused every
 * frame, while the attached texture is deleted at the end of each draw, or when the framebuffer
 * check fails.
 */
package com.huawei.voiceball.model;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.huawei.voiceball.R;
import com.huawei.voiceball.shader.ImageProgram;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;
import com.huawei.voiceball.util.ShaderUtil;
import com.huawei.voiceball.util.TextureUtil;

/**
 * HonorListeningModel
 *
 */
public class HonorListeningModel extends BaseListening {
    /**
     * Texture-coordinate centers per ball color, stored by the constructor into the inherited
     * mTextureCoordinatesCenters; unknown colors reuse YELLOW_CENTER.
     */
    public static final float[] YELLOW_CENTER = {0.15f, 0.6f};

    public static final float[] PINK_CENTER = {0.3f, 0.6f};

    public static final float[] PURPLE_CENTER = {0.35f, 0.55f};

    public static final float[] BLUE_CENTER = {0.4f, 0.65f};

    public static final float[] GREEN_CENTER = {0.5f, 0.75f};

    // 背景光圈每帧旋转角度
    private static final float ROTATION_ANGLE = 2.88f;

    /**
     * Interleaved X, Y, Z, U, V quad spanning ±0.5; drawLayers scales it by 2, so the overlay
     * covers ±1 before rotation and offset.
     */
    public static final float[] QUAD_COORDINATES = new float[]{
            -0.5f, 0.5f, 0.0f, 0.0f, 0.0f,
            0.5f, 0.5f, 0.0f, 1.0f, 0.0f,
            0.5f, -0.5f, 0.0f, 1.0f, 1.0f,
            -0.5f, -0.5f, 0.0f, 0.0f, 1.0f
    };

    public ImageModel quadModel;

    public ImageModel colorModel;

    public ImageProgram backgroundProgram;

    public ImageProgram overlayProgram;

    /**
     * drawLayers reads textureIds[0] for the color quad and textureIds[1] for the rotating
     * overlay.
     */
    public int[] textureIds;

    public int[] backgroundTextures = {R.drawable.honor_listening_backgroud, R.drawable.honor_listening_point_3};

    /**
     * Overlay rotation in degrees; drawLayers draws with it and then adds ROTATION_ANGLE, so it
     * grows by 2.88 every layered frame.
     */
    public float rotationAngle = 0.0f;

    /**
     * Holds the single framebuffer name created in the constructor; draw attaches a new color
     * texture to it each frame.
     */
    public int[] framebuffers = new int[1];

    public HonorListeningModel(Context context, ShaderUtil.BallColor color, float[] vertexCoordinates,
        GlCache glCache) {
        super(context, vertexCoordinates, true, glCache);

        backgroundProgram =
            new ImageProgram(context, R.raw.image_vert, R.raw.image_honor_frag, glCache);
        textureIds = TextureUtil.loadListeningTexturesCached(context, backgroundTextures, glCache.getShaderIds());

        quadModel = new ImageModel(QUAD_COORDINATES);

        overlayProgram =
            new ImageProgram(context, R.raw.image_vert, R.raw.image_honor_frag, glCache);

        switch (color) {
            case YELLOW:
                mTextureCoordinatesCenters = YELLOW_CENTER;
                colorModel =
                    new ImageModel(YELLOW_COORDINATES);
                mMaskModel = new ListeningMaskModel(YELLOW_MASK_COORDINATES);
                break;
            case PINK:
                mTextureCoordinatesCenters = PINK_CENTER;
                colorModel =
                    new ImageModel(PINK_COORDINATES);
                mMaskModel = new ListeningMaskModel(PINK_MASK_COORDINATES);
                break;
            case PURPLE:
                mTextureCoordinatesCenters = PURPLE_CENTER;
                colorModel =
                    new ImageModel(PURPLE_COORDINATES);
                mMaskModel = new ListeningMaskModel(PURPLE_MASK_COORDINATES);
                break;
            case BLUE:
                mTextureCoordinatesCenters = BLUE_CENTER;
                colorModel =
                    new ImageModel(BLUE_COORDINATES);
                mMaskModel = new ListeningMaskModel(BLUE_MASK_COORDINATES);
                break;
            case GREEN:
                mTextureCoordinatesCenters = GREEN_CENTER;
                colorModel =
                    new ImageModel(GREEN_COORDINATES);
                mMaskModel = new ListeningMaskModel(GREEN_MASK_COORDINATES);
                break;
            default:
                mTextureCoordinatesCenters = YELLOW_CENTER;
                colorModel = new ImageModel();
                mMaskModel = new ListeningMaskModel();
        }

        // Created once here rather than per frame; draw only re-attaches a texture to this name.
        GLES20.glGenFramebuffers(1, framebuffers, 0);
    }

    /**
     * Draws into whatever framebuffer is currently bound, so draw must bind its own framebuffer
     * first; returns without drawing when the texture load gave null.
     */
    public final void drawLayers(float[] modelViewProjectionMatrix, float alpha) {
        if (textureIds == null) {
            return;
        }

        backgroundProgram.useProgram();
        // The color pass gets a copy, so anything setUniforms does to its argument leaves the
        // caller's matrix, which is reused below, unchanged.
        float[] background4ColorMatrix = modelViewProjectionMatrix.clone();
        backgroundProgram.setUniforms(background4ColorMatrix, textureIds[0], alpha);
        colorModel.bindProgram(backgroundProgram);
        colorModel.draw();

        overlayProgram.useProgram();
        float[] overlayMatrix = new float[16];
        // Applied to a vertex right to left: scale by 2, rotate by rotationAngle about -Z
        // (clockwise seen from +Z for positive angles), then shift down by 0.25. Example: corner
        // (0.5, 0.5) at angle 0 becomes (1.0, 1.0) and then (1.0, 0.75).
        Matrix.setIdentityM(overlayMatrix, 0);
        Matrix.translateM(overlayMatrix, 0, 0, -0.25f, 0f);
        Matrix.rotateM(overlayMatrix, 0, rotationAngle, 0.0f, 0.0f, -1.0f);
        Matrix.scaleM(overlayMatrix, 0, 2f, 2f, 1f);
        float[] topMatrix = new float[16];
        // topMatrix = MVP × overlayMatrix, so the overlay transform acts in model space before the
        // caller's projection.
        Matrix.multiplyMM(topMatrix, 0, modelViewProjectionMatrix, 0, overlayMatrix, 0);
        // The overlay alpha is fixed at 0.8 and does not follow the alpha argument.
        overlayProgram.setUniforms(topMatrix, textureIds[1], 0.8f);
        quadModel.bindProgram(overlayProgram);
        quadModel.draw();

        // Advances after drawing, so the first frame uses angle 0; at 2.88 degrees per frame a
        // full turn takes 125 frames.
        rotationAngle += ROTATION_ANGLE;
    }

    /**
     * Returns with nothing drawn when dims lacks a width and height. dims[0] and dims[1] size both
     * the viewport and the offscreen texture, so the texture matches the target one to one.
     */
    @Override
    public void draw(float[] modelViewProjectionMatrix, int[] dims, float startAngle, float[] color, float alpha) {
        if (dims == null || dims.length <= 1) {
            return;
        }

        GLES20.glViewport(0, 0, dims[0], dims[1]);
        // Creates this frame's offscreen texture in tmpTextures; it is deleted at the end of this
        // call, so a new one is made every frame.
        TextureUtil.createFramebufferTexture(dims[0], dims[1], tmpTextures);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
            tmpTextures[0], 0);
        // On an incomplete attachment, this branch unbinds back to the default framebuffer and
        // deletes the texture before returning, so nothing is left bound or allocated for the
        // frame.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Logger.warn("HonorListeningModel", "onDrawFrame: not complete");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteTextures(tmpTextures.length, tmpTextures, 0);
            return;
        }

        drawLayers(modelViewProjectionMatrix, alpha);

        GLES20.glViewport(0, 0, dims[0], dims[1]);
        // From here on, drawing goes to the default framebuffer for the on-screen pass.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Both coordinate arrays come from the inherited helpers and depend only on startAngle
        // here.
        float[] positionCoordinates = setVertexAndTextureCoordinates(startAngle);
        float[] textureCoordinates = setBackgroundTextureCoordinates(startAngle);

        drawOnScreen(positionCoordinates, color, textureCoordinates, alpha);

        // Deleted only after drawOnScreen, so the texture stays alive for the whole frame.
        GLES20.glDeleteTextures(tmpTextures.length, tmpTextures, 0);
    }
}
