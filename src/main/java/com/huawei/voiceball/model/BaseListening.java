/*
 * Base for the listening models: holds a camera, a light, the mask shader program and its texture,
 * and draws a stretchable mask strip. The constructor picks a fragment shader by the isHonor flag
 * and loads the mask textures through the shared GlCache. drawOnScreen then pushes vertex and
 * texture coordinates into mMaskModel, activates the program, sets its uniforms, binds and draws.
 * The two coordinate helpers build matching eight-vertex strips whose middle band stretches with
 * an effect ratio while the end bands keep their proportions. mMaskModel, tmpTextures[0] and
 * mTextureCoordinatesCenters are not filled in here and must be supplied before drawing.
 */
package com.huawei.voiceball.model;

import android.content.Context;

import com.huawei.voiceball.R;
import com.huawei.voiceball.VoiceAnimatorConstant;
import com.huawei.voiceball.data.Camera;
import com.huawei.voiceball.data.Light;
import com.huawei.voiceball.shader.ListeningMaskProgram;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;
import com.huawei.voiceball.util.TextureUtil;

/**
 * Base of the listening models; draws the mask over the listening background.
 */
public abstract class BaseListening {
    /**
     * z_vertex
     */
    public static final float Z_VERTEX = -0.000012f;

    /**
     * Factor applied to effectRatio in setBackgroundTextureCoordinates.
     */
    public static final int DOUBLE = 2;

    /**
     * Texture v values at the inner rows of the mask strip, so the middle band samples v 0.25 to
     * 0.75 and each end band a quarter.
     */
    public static final float HIGH_S = 0.75f;

    public static final float LOW_S = 0.25f;

    /**
     * Half-width of the sampled texture region; setBackgroundTextureCoordinates uses
     * HONOR_BASE_SCALE instead when VoiceAnimatorConstant.isHonor() is true.
     */
    public static final float BASE_SCALE = 0.02f;

    public static final float HONOR_BASE_SCALE = 0.06f;

    /**
     * Width of the vertex strip (2 * DEFAULT_HIGH); dividing by it yields the strip's
     * height-to-width ratio.
     */
    public static final float BASE_NUMBER = 0.4f;

    /**
     * Half-width of the vertex strip and height of each end band.
     */
    public static final float DEFAULT_HIGH = 0.2f;

    public static final float NEGATIVE_DEFAULT_HIGH = -0.2f;

    /**
     * Each vertex is x, y, z, u, v (stride 5); the eight vertices form a vertical strip with rows
     * at y ±0.4 and ±0.2, the layout setVertexAndTextureCoordinates(0.2f) produces. Each color's
     * mask and full quad use their own small negative z.
     */
    public static final float[] YELLOW_MASK_COORDINATES = new float[]{
            -0.2f, -0.4f, -0.000006f, 0.0f, 0.0f,
            0.2f, -0.4f, -0.000006f, 1.0f, 0.0f,
            -0.2f, -0.2f, -0.000006f, 0.0f, LOW_S,
            0.2f, -0.2f, -0.000006f, 1.0f, LOW_S,
            -0.2f, 0.2f, -0.000006f, 0.0f, HIGH_S,
            0.2f, 0.2f, -0.000006f, 1.0f, HIGH_S,
            -0.2f, 0.4f, -0.000006f, 0.0f, 1.0f,
            0.2f, 0.4f, -0.000006f, 1.0f, 1.0f};

    /**
     * Four-vertex full-screen quad in x, y, z, u, v form, with v increasing downward.
     */
    public static final float[] YELLOW_COORDINATES = new float[]{
            -1.0f, 1.0f, -0.000011f, 0.0f, 0.0f,
            1.0f, 1.0f, -0.000011f, 1.0f, 0.0f,
            1.0f, -1.0f, -0.000011f, 1.0f, 1.0f,
            -1.0f, -1.0f, -0.000011f, 0.0f, 1.0f};

    public static final float[] PINK_MASK_COORDINATES = new float[]{
            -0.2f, -0.4f, -0.000005f, 0.0f, 0.0f,
            0.2f, -0.4f, -0.000005f, 1.0f, 0.0f,
            -0.2f, -0.2f, -0.000005f, 0.0f, LOW_S,
            0.2f, -0.2f, -0.000005f, 1.0f, LOW_S,
            -0.2f, 0.2f, -0.000005f, 0.0f, HIGH_S,
            0.2f, 0.2f, -0.000005f, 1.0f, HIGH_S,
            -0.2f, 0.4f, -0.000005f, 0.0f, 1.0f,
            0.2f, 0.4f, -0.000005f, 1.0f, 1.0f};

    public static final float[] PINK_COORDINATES = new float[]{
            -1.0f, 1.0f, -0.00001f, 0.0f, 0.0f,
            1.0f, 1.0f, -0.00001f, 1.0f, 0.0f,
            1.0f, -1.0f, -0.00001f, 1.0f, 1.0f,
            -1.0f, -1.0f, -0.00001f, 0.0f, 1.0f};

    public static final float[] PURPLE_MASK_COORDINATES = new float[]{
            -0.2f, -0.4f, -0.000004f, 0.0f, 0.0f,
            0.2f, -0.4f, -0.000004f, 1.0f, 0.0f,
            -0.2f, -0.2f, -0.000004f, 0.0f, LOW_S,
            0.2f, -0.2f, -0.000004f, 1.0f, LOW_S,
            -0.2f, 0.2f, -0.000004f, 0.0f, HIGH_S,
            0.2f, 0.2f, -0.000004f, 1.0f, HIGH_S,
            -0.2f, 0.4f, -0.000004f, 0.0f, 1.0f,
            0.2f, 0.4f, -0.000004f, 1.0f, 1.0f};

    public static final float[] PURPLE_COORDINATES = new float[]{
            -1.0f, 1.0f, -0.000009f, 0.0f, 0.0f,
            1.0f, 1.0f, -0.000009f, 1.0f, 0.0f,
            1.0f, -1.0f, -0.000009f, 1.0f, 1.0f,
            -1.0f, -1.0f, -0.000009f, 0.0f, 1.0f};

    public static final float[] BLUE_MASK_COORDINATES = new float[]{
            -0.2f, -0.4f, -0.000003f, 0.0f, 0.0f,
            0.2f, -0.4f, -0.000003f, 1.0f, 0.0f,
            -0.2f, -0.2f, -0.000003f, 0.0f, LOW_S,
            0.2f, -0.2f, -0.000003f, 1.0f, LOW_S,
            -0.2f, 0.2f, -0.000003f, 0.0f, HIGH_S,
            0.2f, 0.2f, -0.000003f, 1.0f, HIGH_S,
            -0.2f, 0.4f, -0.000003f, 0.0f, 1.0f,
            0.2f, 0.4f, -0.000003f, 1.0f, 1.0f};

    public static final float[] BLUE_COORDINATES = new float[]{
            -1.0f, 1.0f, -0.000008f, 0.0f, 0.0f,
            1.0f, 1.0f, -0.000008f, 1.0f, 0.0f,
            1.0f, -1.0f, -0.000008f, 1.0f, 1.0f,
            -1.0f, -1.0f, -0.000008f, 0.0f, 1.0f};

    public static final float[] GREEN_MASK_COORDINATES = new float[]{
            -0.2f, -0.4f, -0.000002f, 0.0f, 0.0f,
            0.2f, -0.4f, -0.000002f, 1.0f, 0.0f,
            -0.2f, -0.2f, -0.000002f, 0.0f, LOW_S,
            0.2f, -0.2f, -0.000002f, 1.0f, LOW_S,
            -0.2f, 0.2f, -0.000002f, 0.0f, HIGH_S,
            0.2f, 0.2f, -0.000002f, 1.0f, HIGH_S,
            -0.2f, 0.4f, -0.000002f, 0.0f, 1.0f,
            0.2f, 0.4f, -0.000002f, 1.0f, 1.0f};

    public static final float[] GREEN_COORDINATES = new float[]{
            -1.0f, 1.0f, -0.000007f, 0.0f, 0.0f,
            1.0f, 1.0f, -0.000007f, 1.0f, 0.0f,
            1.0f, -1.0f, -0.000007f, 1.0f, 1.0f,
            -1.0f, -1.0f, -0.000007f, 0.0f, 1.0f};

    public static final String TAG = "BaseListening";

    public ListeningMaskProgram mMaskProgram;

    public ListeningMaskModel mMaskModel;

    public Camera mCamera;

    public Light mLight;

    public int[] mMaskTextures;

    /**
     * Its first entry is passed to the mask program as the first texture, so it must hold a valid
     * texture id before drawOnScreen.
     */
    public int[] tmpTextures = new int[1];

    /**
     * Center (u, v) of the sampled background region; it must be set with at least two entries
     * before setBackgroundTextureCoordinates runs.
     */
    public float[] mTextureCoordinatesCenters;

    public int[] mMaskTextureResources = new int[] {R.drawable.listening_mask};

    public Context mContext;

    public BaseListening(Context context, float[] cameraParams, GlCache cache) {
        this(context, cameraParams, false, cache);
    }

    /**
     * The Honor flag only chooses the fragment shader here.
     */
    public BaseListening(Context context, float[] cameraParams, boolean isHonor, GlCache cache) {
        this.mContext = context;
        mCamera = new Camera(cameraParams);
        mLight = new Light();
        initMask(isHonor, cache);
    }

    /**
     * Creates the mask shader program and loads the mask textures.
     */
    private void initMask(boolean isHonor, GlCache cache) {
        int fragmentShader = isHonor ? R.raw.honor_listening_background_frag : R.raw.listening_background_frag;
        mMaskProgram = new ListeningMaskProgram(mContext, R.raw.listening_background_vert, fragmentShader, cache);
        mMaskTextures = TextureUtil.loadListeningTexturesCached(mContext, mMaskTextureResources, cache.getShaderIds());
    }

    public void draw(float[] drawFront, int[] effectBuffer, float autoRotate, float[] drawRelative, float background) {
    }

    /**
     * Set picture to model background
     */
    public void drawOnScreen(float[] texCoorMat, float[] vPMatrix, float[] VertCoorMat, float mPileAlpha) {
        if (mMaskModel == null || mMaskProgram == null
                || tmpTextures == null || mMaskTextures == null) {
            Logger.warn(TAG, "mMaskModels not good");
            return;
        }
        // Order matters: buffers are refreshed and the program made current before uniforms are
        // set, because uniforms apply to the current program.
        mMaskModel.reloadBuffers(texCoorMat, VertCoorMat);
        mMaskProgram.useProgram();
        mMaskProgram.setUniforms(vPMatrix, tmpTextures[0], mMaskTextures[0], mPileAlpha);
        mMaskModel.bindProgram(mMaskProgram);
        mMaskModel.draw();
    }

    /**
     * Vertex coordinates and texture coordinates.
     *
     * @param effectRatio deviation
     * @return vertex coordinates and Texture coordinates
     */
    public float[] setVertexAndTextureCoordinates(float effectRatio) {
        // With effectRatio 0.2 the rows fall at y -0.4, -0.2, 0.2 and 0.4; the end bands stay 0.2
        // tall and only the middle band, 2 * effectRatio tall, stretches.
        float fact = effectRatio + DEFAULT_HIGH;
        return new float[]{
                NEGATIVE_DEFAULT_HIGH, -fact, Z_VERTEX, 0.0f, 0.0f,
                DEFAULT_HIGH, -fact, Z_VERTEX, 1.0f, 0.0f,
                NEGATIVE_DEFAULT_HIGH, -effectRatio, Z_VERTEX, 0.0f, LOW_S,
                DEFAULT_HIGH, -effectRatio, Z_VERTEX, 1.0f, LOW_S,
                NEGATIVE_DEFAULT_HIGH, effectRatio, Z_VERTEX, 0.0f, HIGH_S,
                DEFAULT_HIGH, effectRatio, Z_VERTEX, 1.0f, HIGH_S,
                NEGATIVE_DEFAULT_HIGH, fact, Z_VERTEX, 0.0f, 1.0f,
                DEFAULT_HIGH, fact, Z_VERTEX, 1.0f, 1.0f};
    }

    /**
     * Get background vertex coordinates
     *
     * @param effectRatio deviation
     * @return background vertex coordinates
     */
    public float[] setBackgroundTextureCoordinates(float effectRatio) {
        float offsetX = mTextureCoordinatesCenters[0];
        float offsetY = mTextureCoordinatesCenters[1];
        // Calculates the coordinates of the mask value
        float ratio = (effectRatio * DOUBLE + BASE_NUMBER) / BASE_NUMBER;
        float scX;
        // Reads the global Honor flag, not the isHonor value given to the constructor.
        if (VoiceAnimatorConstant.isHonor()) {
            scX = HONOR_BASE_SCALE;
        } else {
            scX = BASE_SCALE;
        }
        // With effectRatio 0.2 the ratio is 0.8 / 0.4 = 2; at scale 0.02 this gives scY 0.04 and
        // verOffset 0.02, so the region keeps the strip's 2:1 height-to-width ratio. Each end band
        // samples a height of exactly scX, as the end bands of the vertex strip do. At effectRatio
        // 0 the two inner rows meet at offsetY.
        float scY = scX * ratio;
        float verOffset = (ratio - 1.0f) * scX;
        float verTop = offsetY + verOffset;
        float verBottom = offsetY - verOffset;
        // Eight (u, v) pairs in the same row order as setVertexAndTextureCoordinates, so each
        // texture point lines up with its vertex.
        return new float[]{
                offsetX - scX, offsetY - scY,
                offsetX + scX, offsetY - scY,
                offsetX - scX, verBottom,
                offsetX + scX, verBottom,
                offsetX - scX, verTop,
                offsetX + scX, verTop,
                offsetX - scX, offsetY + scY,
                offsetX + scX, offsetY + scY};
    }

}
