/*
 * Draws an idle ball in two layers: first a halo quad from IdleCircle with three color-specific
 * textures, then a VoiceBall rotated about a caller-given axis and scaled by a pulse that follows
 * the rotation angle. The constructor sets up the camera, light, both shader programs and the
 * texture set for yellow, blue (the cyan set) or purple. With any other color, textures stays null
 * and drawBall draws nothing. setSize forwards the surface size to both programs, and each
 * drawBall call advances rotationAngle, so the object carries animation state between frames.
 */
package com.huawei.voiceball.model;

import android.content.Context;
import android.opengl.Matrix;

import com.huawei.voiceball.R;
import com.huawei.voiceball.data.Camera;
import com.huawei.voiceball.data.Light;
import com.huawei.voiceball.shader.IdleCircleProgram;
import com.huawei.voiceball.shader.VoiceBallProgram;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.ShaderUtil;
import com.huawei.voiceball.util.TextureUtil;

public class SuperimposedBall {

    /**
     * Replaced by the constructor's argument, so the array is shared with the caller and later
     * changes there affect the rotation.
     */
    public float[] rotationAxis = new float[]{0f, 0f, 0f};

    public Camera camera;

    public Light light;

    public VoiceBall ball;

    public IdleCircle idleCircle;

    /**
     * Degrees; starts at -180, where the pulse in drawBall is at its minimum.
     */
    public float rotationAngle = -180.0f;

    /**
     * Each set goes whole to the halo program; index 2 also textures the ball.
     */
    public int[] cyanTextures = new int[]{R.drawable.idle_cyan_souce_circle, R.drawable.idle_cyan_mask,
        R.drawable.idle_cyan_c};

    public int[] purpleTextures = new int[]{R.drawable.idle_purple_souce_circle, R.drawable.idle_purple_mask,
        R.drawable.idle_purple_c};

    public int[] yellowTextures = new int[]{R.drawable.idle_yellow_souce_circle, R.drawable.idle_yellow_mask,
        R.drawable.idle_yellow_c};

    public int[] textures;

    public IdleCircleProgram idleProgram;

    public VoiceBallProgram ballProgram;

    public ShaderUtil.BallColor ballColor;

    public Context mContext;

    public SuperimposedBall(Context context, ShaderUtil.BallColor color,
                            float[] cameraPosition, float[] rotationAxis, GlCache glCache) {
        mContext = context;
        camera = new Camera(cameraPosition);
        light = new Light();
        ballProgram =
            new VoiceBallProgram(context, R.raw.ball_vertex, R.raw.ball_fragment, glCache);
        ballColor = color;
        ball = new VoiceBall();

        this.rotationAxis = rotationAxis;

        switch (ballColor) {
            case YELLOW:
                textures = TextureUtil.loadIdleTexturesCached(context, yellowTextures, glCache.getShaderIds());
                break;
            case BLUE:
                textures = TextureUtil.loadIdleTexturesCached(context, cyanTextures, glCache.getShaderIds());
                break;
            case PURPLE:
                textures = TextureUtil.loadIdleTexturesCached(context, purpleTextures, glCache.getShaderIds());
                break;
            default:
                break;
        }

        idleCircle = new IdleCircle(ballColor);

        idleProgram =
            new IdleCircleProgram(context, R.raw.idel_vert, R.raw.idle_frag, glCache);
    }

    /**
     * Set the size
     *
     * @param width width
     * @param height height
     */
    public void setSize(int width, int height) {
        idleProgram.setResolution(width, height);
        ballProgram.setResolution(width, height);
    }

    /**
     * draw ball with color
     *
     * @param modelViewProjectionMatrix matrix for drawing
     * @param sourceCircleTexture sourceCircleTexture
     * @param amplitude rotation angle increment per call
     */
    public void drawBall(float[] modelViewProjectionMatrix,
                         float sourceCircleTexture,
                         float amplitude) {
        if (null == textures) {
            return;
        }

        // 绘制光圈
        idleProgram.useProgram();
        idleProgram.setUniforms(modelViewProjectionMatrix, textures, sourceCircleTexture);
        idleCircle.bindProgram(idleProgram);
        idleCircle.draw();

        float[] rotationMatrix4Ball = new float[16];
        Matrix.setIdentityM(rotationMatrix4Ball, 0);

        // Uses the angle from before this call's increment, while the scale below uses the angle
        // after it.
        Matrix.rotateM(rotationMatrix4Ball, 0, rotationAngle, rotationAxis[0], rotationAxis[1],
            rotationAxis[2]);
        float[] ballMatrix = new float[16];
        // ballMatrix = MVP × rotation, so the ball spins in model space.
        Matrix.multiplyMM(ballMatrix, 0, modelViewProjectionMatrix, 0, rotationMatrix4Ball, 0);
        rotationAngle = rotationAngle + amplitude;

        // 绘制待机灵球
        ballProgram.useProgram();
        ballProgram.setUniforms(ballMatrix, light.getVertexArray().getBuffer(),
            camera.getVertexArray().getBuffer(), this.textures[2]);
        // The scale (0.6 + 0.4 × |cos(angle / 2)|) × sourceCircleTexture runs from 0.6 to about
        // 1.0 times sourceCircleTexture and repeats every 360 degrees. Example: angle -180 gives
        // cos(-90°) = 0, so 0.6; angle 0 gives cos 0 = 1, so about 1.0.
        float cosine = (0.6f
            + (float)Math.abs(Math.cos(Math.toRadians(rotationAngle) / 2)) * 0.39999998f)
            * sourceCircleTexture;
        ballProgram.setScale(cosine, sourceCircleTexture);
        ball.bindProgram(ballProgram);
        ball.draw();
    }
}
