/*
 * Renders an animated voice-assistant ball on a GLSurfaceView through static, waiting, listening,
 * thinking and presenting phases. onStateChanged queues each new VoiceStateManager.State.
 * onDrawFrame draws the current AnimState first, and only when that draw method returns false does
 * pollState take the next queued state. dispatchState then turns currentState into an AnimState,
 * and transitionFlags holds a transition until its draw method marks it finished. Progress
 * counters, angles, smoothed amplitudes and the ListeningProcessor list are shared: draw methods
 * advance them and the state methods reset them. Models are built in onSurfaceCreated and sized in
 * onSurfaceChanged, and both must run before any frame is drawn.
 */
package com.huawei.voiceball;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.SparseBooleanArray;

import com.huawei.voiceball.model.BaseListening;
import com.huawei.voiceball.model.HonorIdle;
import com.huawei.voiceball.model.HonorListeningModel;
import com.huawei.voiceball.model.ImageModel;
import com.huawei.voiceball.model.ListeningModel;
import com.huawei.voiceball.model.StaticModel;
import com.huawei.voiceball.model.SuperimposedBall;
import com.huawei.voiceball.shader.ImageProgram;
import com.huawei.voiceball.util.CubicBezierInterpolator;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;
import com.huawei.voiceball.util.OutSlowInInterpolator;
import com.huawei.voiceball.util.ShaderUtil;
import com.huawei.voiceball.util.TextureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the GL renderer and as the state listener. State arrives through a LinkedBlockingQueue,
 * and all drawing happens in the Renderer callbacks.
 */
public class VoiceAnimatorRender implements GLSurfaceView.Renderer, VoiceStateManager.StateChangeListener {
    /**
     * Four rows of five floats. The first three span the ±1 square at z -1, and the last two are
     * 0/1 corner coordinates with the top row at 0. ImageModel receives them for the background
     * quad that drawImageBackground draws.
     */
    public static final float[] quadVertices={
            -1.0f,1.0f, -1.0f,0.0f,0.0f,
            1.0f,1.0f, -1.0f,1.0f,0.0f,
            1.0f,-1.0f, -1.0f,1.0f,1.0f,
            -1.0f,-1.0f, -1.0f,0.0f,1.0f,
    };
    /**
     * Five listening-ball slots used from wait-to-input through input, spaced 0.2555 apart on x
     * (outer slots at ±0.511), all at z -0.25.
     */
    public static final float[] outerLeftPos = new float[] {-0.511f,0f,-0.25f};

    public static final float[] innerLeftPos = new float[] {-0.2555f,0f,-0.25f};

    public static final float[] centerPos = new float[] {0f,0f,-0.25f};

    public static final float[] innerRightPos = new float[] {0.2555f,0f,-0.25f};

    public static final float[] outerRightPos = new float[] {0.511f,0f,-0.25f};

    /**
     * Ordered like listenings (yellow, pink, purple, blue, green), so index i is the start slot of
     * processor i in updateThinkProgress.
     */
    public static final float[][] smallPositions = new float[][]{
        outerLeftPos,innerLeftPos,centerPos,innerRightPos,outerRightPos
    };

    /**
     * Wider slots 0.3 apart. Thinking balls move out to these, and drawThinkToPresent pulls balls
     * in from them.
     */
    public static final float[] farLeftPos = new float[] {-0.6f,0f,-0.25f};

    public static final float[] leftPos = new float[] {-0.3f,0f,-0.25f};

    public static final float[] wideCenterPos = new float[] {0f,0f,-0.25f};

    public static final float[] wideRightPos = new float[] {0.3f,0f,-0.25f};

    public static final float[] farRightPos = new float[] {0.6f,0f,-0.25f};

    public static final float[][] widePositions = new float[][]{
            farLeftPos,leftPos,wideCenterPos,wideRightPos,farRightPos
    };

    /**
     * Per-ball scale arrays handed to the SuperimposedBall constructors in createBallModels.
     */
    public static final float[] yellowScale = new float[] {1f,3f,1f};

    public static final float[] purpleScale = new float[] {5f,1f,1.5f};

    public static final float[] blueScale = new float[] {-1f,-1f,1f};

    public static final float[] defaultScale = new float[] {1f,3f,1f};
    /**
     * Per-ball peak growth for the thinking wave, evenly spaced by about 0.269 from 0.8846 to 2.0.
     * Index i belongs to ball i, and the last entry becomes maxWaveGrowth. None equals 1, so the
     * divisions by growth - 1 in ListeningProcessor never divide by zero.
     */
    public static final float[] growthFactors = new float[]{0.8846f, 1.1538f, 1.4231f, 1.6923f, 2.0000f};

    private static final int LISTENING_NUM = 5;

    /**
     * Rest scale of a listening ball. The shrink in drawListeningBall ends at it, and every
     * processor scale is a multiple of it.
     */
    private static final float CENTER_BALL_SCALE = 0.31f;

    /**
     * Floor returned by computeAmplitude before a ball's phase angle is reached, and added to
     * every amplitude after that.
     */
    private static final float LIGHT_BALL_BRIGHTNESS = 0.2f;

    /**
     * Input-to-think duration in milliseconds: updateThinkProgress divides elapsed uptime by it,
     * so the move lasts 200 ms.
     */
    private static final long animTime=200;

    /**
     * Control points (0.3, 0) and (0.3, 1). Reach it through easeBezier, which clamps its input
     * first.
     */
    public static final CubicBezierInterpolator bezierInterpolator = new CubicBezierInterpolator(0.3f, 0f, 0.3f, 1f);

    // 音量对应的波幅
    public float levelAmplitude = 0.2f;

    // 特殊处理，控制音量变化的档位，分为两档
    public float levelFactor = 0.75f;

    /**
     * Cache shared by every model and shader program built here; releaseResources clears it.
     */
    public GlCache glCache = new GlCache();
    /**
     * Counter kept between 0 and 5 that ramps input rotation speed and amplitude smoothing after a
     * gear change. updateStepIndex moves it toward 5 while levelFactor is 1.0 and toward 0 while
     * it is 0.75.
     */
    public int stepIndex = 0;

    public long startTime;

    /**
     * Uptime taken at the start of each onDrawFrame. Every time-based progress in one frame reads
     * this same value.
     */
    public long frameTime;

    /**
     * Selects what drawByAnimState draws. Only the dispatch methods and resetState assign it.
     */
    public AnimState animState = AnimState.NoneAnim;

    /**
     * Last state taken from pendingStates. While it is None, onDrawFrame polls before drawing.
     */
    public VoiceStateManager.State currentState = VoiceStateManager.State.None;

    public Context context;
    /**
     * Filled by createListenings with either ListeningModel or HonorListeningModel instances,
     * depending on honorStyle.
     */
    public BaseListening yellowListening;
    public BaseListening pinkListening;
    public BaseListening purpleListening;
    public BaseListening blueListening;
    public BaseListening greenListening;


    /**
     * Index order yellow, pink, purple, blue, green, matching smallPositions, widePositions,
     * growthFactors and ballAlphas.
     */
    public BaseListening[] listenings = new BaseListening[LISTENING_NUM];

    // 思考动画中的黄、粉等5个小球
    public List<ListeningProcessor> processors = new ArrayList<>(5);

    /**
     * Uptime when InputToThinkAnim starts; updateThinkProgress measures from it.
     */
    public long thinkStartTime;

    /**
     * vpMatrix is projection × view, computed in onSurfaceChanged, and is the matrix every draw
     * call starts from.
     */
    public float[] projectionMatrix=new float[16];
    public float[] viewMatrix=new float[16];
    public float[] vpMatrix=new float[16];

    /**
     * Camera at z 5 looking at the origin. The ball models also receive it.
     */
    public float[] eyePosition=new float[]{0,0,5};

    /**
     * Both angles are in degrees and advance by a fixed step per frame. thinkAngle feeds the
     * thinking wave, and inputAngle feeds the listening pulse.
     */
    public float thinkAngle = 0f;
    public float inputAngle = 0f;

    /**
     * Measured in 17 ms units (elapsed ms / 17). Wait-to-input ends once it reaches 29, about 493
     * ms.
     */
    public float waitProgress = 0f;

    // 生成最终背景图的动画
    public float presentProgress = 0f;

    // 听写转思考进度
    public float thinkProgress = 0f;

    /**
     * Fade-in for the static model, advanced by 0.022 per frame.
     */
    public float staticProgress = 0f;

    /**
     * Wait/present fade-in, from 0 to 1 over 350 ms. Setting it to 1, as StaticAnim and
     * forceInputAnim do, makes a later WaitAnim draw at full alpha and size without fading in.
     */
    public float fadeProgress = 0f;
    /**
     * Drawables loaded into textureIds; drawImageBackground binds only the first.
     */
    public int[] idleTextureResIds = new int[]{
            R.drawable.idle_souce_d
    };
    /**
     * Last amplitude drawn for each ball during input. It becomes that processor's baseAlpha, so
     * input-to-think fades from the brightness last shown.
     */
    public float[] ballAlphas = new float[LISTENING_NUM];

    /**
     * Eased per-ball amplitude, starting at 0.1 and pulled toward levelAmplitude by
     * updateSmoothedAmp.
     */
    public float[] smoothedAmps = {0.1f, 0.1f, 0.1f, 0.1f, 0.1f};

    /**
     * Width and height from onSurfaceChanged, passed on to the listening models.
     */
    public int[] viewportSize = new int[2];

    /**
     * Created only when honorStyle is false; in the other case these stay null.
     */
    public SuperimposedBall yellowBall;
    public SuperimposedBall purpleBall;
    public SuperimposedBall blueBall;

    /**
     * Background image resources, also created only when honorStyle is false.
     */
    public ImageProgram imageProgram;
    public ImageModel imageModel;
    public int[] textureIds;

    // 三个动画的插值器
    public OutSlowInInterpolator outSlowInterpolator = new OutSlowInInterpolator();

    /**
     * Created only when honorStyle is true.
     */
    public HonorIdle honorIdleModel;

    /**
     * Created only when staticEnabled is true. drawStaticAnim uses it without a check, so the
     * Static state needs a renderer built with isEnableStatic true.
     */
    public StaticModel staticModel;

    // 缩小和收缩比例线性关系的梯度
    private static final float SHRINK_GRADIENT = 1.0f - CENTER_BALL_SCALE;

    /**
     * onStateChanged adds states and pollState removes at most one per frame, so a state change
     * waits until the running transition finishes.
     */
    public LinkedBlockingQueue<VoiceStateManager.State> pendingStates = new LinkedBlockingQueue<>();

    /**
     * Clamps to [0, 1] first, so callers can pass raw progress that is negative or past the end,
     * such as a ball that has not started yet.
     */
    public static float easeBezier(float input) {
        if (input > 1) {
            input = 1;
        }
        if (input < 0) {
            input = 0;
        }

        return bezierInterpolator.getInterpolation(input);
    }

    // 控制各阶段进入过程是否完成
    public final SparseBooleanArray transitionFlags = new SparseBooleanArray();
    /**
     * Chosen in onSurfaceCreated from VoiceAnimatorConstant.isHonor(). It picks which model family
     * is built and drawn.
     */
    public boolean honorStyle = false;

    public boolean staticEnabled = false;

    /**
     * Leaves staticEnabled false and transitionFlags empty. SparseBooleanArray.get returns false
     * for absent keys, so this behaves like the other constructor.
     */
    public VoiceAnimatorRender(Context context) {
        this.context = context;
    }

    public VoiceAnimatorRender(Context context, boolean isEnableStatic) {
        this.context = context;
        this.staticEnabled = isEnableStatic;

        transitionFlags.put(AnimState.WaitToInputAnim.index,false);
        transitionFlags.put(AnimState.InputToThinkAnim.index,false);
        transitionFlags.put(AnimState.ThinkToPresentAim.index,false);
    }

    /**
     * The index orders the flow from Static through Present, and before/beforeOrIs compare by it.
     * NoneAnim's Integer.MAX_VALUE puts it after every state, so the update*State methods jump
     * straight to a steady state instead of playing a transition.
     */
    public enum AnimState {
        NoneAnim(Integer.MAX_VALUE),
        StaticAnim(-1),
        WaitAnim(0),
        WaitToInputAnim(1),
        InputAnim(2),
        InputToThinkAnim(3),
        ThinkAnim(4),
        ThinkToPresentAim(5),
        PresentAnim(6);

        public int index;

        AnimState(int index) {
            this.index = index;
        }

        public boolean before(AnimState state) {
            return this.index < state.index;
        }

        public boolean beforeOrIs(AnimState state) {
            return this.index <= state.index;
        }
    }

    public static float[] translateScaleBall(float[] matrix,float[] pos,float scale){
        float[] scaledMatrix=translateAndScale(matrix,pos,scale);
        return scaledMatrix;
    }

    /**
     * Works on a clone, so the caller's matrix is never changed. A null pos returns an unscaled
     * copy. The scale applies to x and y only, keeping depth.
     */
    public static float[] translateAndScale(float[] matrix, float[] pos, float scale) {
        float[] scaledMatrix = matrix.clone();

        if (pos != null && pos.length >= 2) {
            Matrix.translateM(scaledMatrix, 0, pos[0], pos[1], pos[2]);
            Matrix.scaleM(scaledMatrix, 0, scale, scale, 1);
        }

        return scaledMatrix;
    }

    /**
     * Order matters: the array slot each model goes into fixes its position, growth factor and
     * phase in the later phases.
     */
    public final void createListenings() {
        yellowListening = createListening(ShaderUtil.BallColor.YELLOW);
        listenings[0] = yellowListening;
        pinkListening = createListening(ShaderUtil.BallColor.PINK);
        listenings[1] = pinkListening;
        purpleListening = createListening(ShaderUtil.BallColor.PURPLE);
        listenings[2] = purpleListening;
        blueListening = createListening(ShaderUtil.BallColor.BLUE);
        listenings[3] = blueListening;
        greenListening = createListening(ShaderUtil.BallColor.GREEN);
        listenings[4] = greenListening;
    }


    public final void createStaticModel() {
        if(staticEnabled) {
            staticModel = new StaticModel(context, honorStyle, glCache);
        }
    }

    /**
     * Builds one model family. Every draw path branches on honorStyle so that it never touches the
     * null family.
     */
    public final void createBallModels() {
        if (honorStyle) {
            honorIdleModel = new HonorIdle(context, glCache);
        } else {
            purpleBall = new SuperimposedBall(context, ShaderUtil.BallColor.PURPLE, eyePosition,
                    purpleScale, glCache);
            yellowBall = new SuperimposedBall(context, ShaderUtil.BallColor.YELLOW,
                    eyePosition, yellowScale, glCache);
            blueBall = new SuperimposedBall(context, ShaderUtil.BallColor.BLUE, eyePosition,
                    blueScale, glCache);
            // 收缩动画带背景图
            imageModel = new ImageModel(quadVertices);
            imageProgram = new ImageProgram(context, R.raw.image_vert,
                    R.raw.image_frag_idle, glCache);
            textureIds = TextureUtil.loadIdleTextures(context, idleTextureResIds);
        }
    }

    /**
     * honorStyle must already be set; onSurfaceCreated assigns it before calling the create
     * methods.
     */
    public final BaseListening createListening(ShaderUtil.BallColor color) {
        if (honorStyle) {
            return new HonorListeningModel(context, color,eyePosition, glCache);
        } else {
            return new ListeningModel(context,color,eyePosition, glCache);
        }
    }

    /**
     * Takes at most one state. An empty queue keeps currentState, so dispatchState reapplies it on
     * every frame.
     */
    public final void pollState(){
        if (!pendingStates.isEmpty()) {
            currentState = pendingStates.poll();
            Logger.info(TAG,"poll state : " + currentState);
        }
    }

    /**
     * Runs every frame. The set*State methods only overwrite animState. The update*State methods
     * are written to be called repeatedly: they start a transition once, then wait for its flag
     * before moving to the steady state.
     */
    public final void dispatchState() {
        if(currentState==null) {
            Logger.warn(TAG, "state null");
            return;
        }

        switch (currentState) {
            case Static:
                setStaticState();
                break;
            case Waiting:
                setWaitState();
                break;
            case Inputting:
                updateInputState();
                break;
            case Thinking:
                updateThinkState();
                break;
            case Present:
                updatePresentState();
                break;
            // A direct jump to input, skipping the wait-to-input transition.
            case InputtingDirectly:
                forceInputAnim();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Raises the GL thread to nice -20 while shaders and textures load, then drops back to -4,
        // the value of Process.THREAD_PRIORITY_DISPLAY.
        android.os.Process.setThreadPriority(-20);
        Logger.info(TAG, "onSurfaceCreated start");
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Must come before the create calls, since each branches on honorStyle.
        honorStyle = VoiceAnimatorConstant.isHonor();
        createStaticModel();
        createBallModels();
        createListenings();
        // Called on the GL thread once every model exists.
        if (initListener != null) {
            initListener.onComplete();
        }
        Logger.info(TAG, "onSurfaceCreated end");
        android.os.Process.setThreadPriority(-4);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.debug(TAG, "onSurfaceChanged start");
        viewportSize[0] = width;
        viewportSize[1] = height;
        GLES20.glViewport(0, 0, width, height);
        if(honorStyle) {
            honorIdleModel.setViewport(width, height);
        } else {
            yellowBall.setSize(width, height);
            purpleBall.setSize(width, height);
            blueBall.setSize(width, height);
        }
        // Vertical field of view of 16° with near plane 3 and far plane 7. With the eye at z 5,
        // visible depth runs from z 2 to z -2, which covers the balls at -0.25 and the background
        // quad at -1.
        Matrix.perspectiveM(projectionMatrix, 0, 16f, (float) width / height, 3, 7);
        Matrix.setLookAtM(viewMatrix,0,eyePosition[0],eyePosition[1],eyePosition[2],
                0f,0f,0f,
                0f,1f,0f);
        startTime = SystemClock.uptimeMillis();
        frameTime = startTime;
        // Recomputed on each size change because the projection depends on the aspect ratio.
        Matrix.multiplyMM(vpMatrix,0, projectionMatrix,0, viewMatrix,0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        frameTime = SystemClock.uptimeMillis();

        // With no state yet, the first queued state is dispatched and drawn in the same frame.
        if (currentState == VoiceStateManager.State.None) {
            pollState();
            dispatchState();
            drawByAnimState(vpMatrix);
        } else {
            // 控制延迟，保证动画衔接的完整性
            boolean doPoll = !drawByAnimState(vpMatrix);
            if (doPoll) {
                pollState();
            }
            dispatchState();
        }
    }
    /**
     * Returns true while a fade or transition still needs frames. InputAnim and ThinkAnim loop and
     * return false, so a queued state is taken on the next frame.
     */
    public final boolean drawByAnimState(float[] matrix) {

        switch (animState) {
            // 待机动画
            case StaticAnim:
                // Marks the wait/present fade as done, so WaitAnim after StaticAnim draws at full
                // alpha.
                fadeProgress = 1f;
                return drawStaticAnim(matrix);
            // 等待动画、展示动画
            case WaitAnim:
            case PresentAnim:
                // 在此将各小球参数恢复至初始状态
                commitProcessorValues();
                return drawWaitPresent(matrix);
            case WaitToInputAnim:
                return drawWaitToInput(matrix);
            // 听写时的旋转动画
            case InputAnim:
                drawInputAnim(matrix);
                break;
            // 听写转思考动画
            case InputToThinkAnim:
                // When the move ends, the processors get their scale and alpha for the current
                // thinkAngle before ThinkAnim takes over.
                boolean continued = updateThinkProgress(matrix);
                if (!continued) {
                    updateThinkProcessors();
                }
                return continued;
            // 思考动画
            case ThinkAnim:
                drawThinkAnim(matrix);
                break;
            case ThinkToPresentAim:
                return drawThinkToPresent(matrix);
            default:
                break;
        }

        return false;
    }

    public static float easeOutValue(float value) {
        return easeBezier(value);
    }

    public final float clamp01(float value) {
        return Float.max(Float.min(value, 1f), 0f);
    }

    /**
     * 等待转听写
     * @return 是否需要继续渲染
     */
    public final boolean drawWaitToInput(float[] matrix) {
        // Balls start one unit apart from right to left: green at 0, blue at 1, purple at 2, pink
        // at 3, yellow at 4. Each shrinks into its slot over 15 units and then glows. At
        // waitProgress 6, green is at progress 6 and yellow at 2.
        if (waitProgress - 0 > 0) {
            float progress = waitProgress - 0;
            // The last argument lengthens the glow so every ball reaches full glow at unit 29.
            // Green glows from 15 for 14 units, and yellow from 19 for 10 units.
            drawListeningBall(matrix,progress,greenListening,outerRightPos,4f);
        }

        if (waitProgress - 1 > 0) {
            float progress = waitProgress - 1;
            drawListeningBall(matrix,progress,blueListening,innerRightPos,3f);
        }

        if (waitProgress - 2 > 0) {
            float progress = waitProgress - 2;
            drawListeningBall(matrix,progress,purpleListening,centerPos,2f);
        }

        if (waitProgress - 3 > 0) {
            float progress = waitProgress - 3;
            drawListeningBall(matrix,progress,pinkListening,innerLeftPos,1f);
        }

        if (waitProgress - 4 > 0) {
            float progress = waitProgress - 4;
            drawListeningBall(matrix,progress,yellowListening,outerLeftPos,0f);
        }

        if (honorStyle) {
            drawHonorIdle(matrix);
        } else {
            drawSuperimposed(matrix);
        }

        boolean continued = false;
        // Started lazily on the first frame. waitProgress is only updated at the end of the
        // method, so each frame draws with the previous frame's value.
        if (waitStartTime == 0) {
            // 动画开始时记录开始时间
            waitStartTime = SystemClock.uptimeMillis();
        }

        // 29 units is when every glow is complete. The flag lets updateInputState move on to
        // InputAnim.
        if (waitProgress < 29f) {
            continued = true;
        } else {
            waitStartTime = 0;
            transitionFlags.put(AnimState.WaitToInputAnim.index,true);
        }

        float time = frameTime - waitStartTime;
        waitProgress = time / 17f;
        return continued;
    }

    /**
     * Translation eases from the origin out to pos. Scale falls linearly from 2.035 (1.725 + 0.31)
     * at progress 0 to 0.31 at totalTime; at progress 7.5 of 15 it is 1.1725.
     */
    public final float[] computeBallMatrix(float[] matrix, float[] pos, float progress, float totalTime) {
        float[] translatedMatrix = matrix.clone();
        Matrix.translateM(translatedMatrix, 0,
                pos[0] * easeBezier(progress / totalTime),
                pos[1] * easeBezier(progress / totalTime),
                pos[2] * easeBezier(progress / totalTime)
        );

        float scale = 1.725f - progress * 1.725f / totalTime + CENTER_BALL_SCALE;

        Matrix.scaleM(translatedMatrix, 0, scale, scale, 1f);

        return translatedMatrix;
    }

    public final void drawListeningBall(float[] matrix, float progress,
                                   BaseListening listening, float[]pos, float offset) {

        float totalTime = 15f;

        if (progress / totalTime < 1) {
            float ratio = progress / totalTime;
            // 1 - (1 - r)^10 rises fast: at r = 0.1, alpha is already about 0.65.
            float alpha = 1 - (float)Math.pow(1 - ratio, 10);

            float[] translatedMatrix = computeBallMatrix(matrix,pos,progress,totalTime);

            if (listening instanceof ListeningModel) {
                ListeningModel model = (ListeningModel)listening;
                model.draw(matrix, viewportSize, 0,
                        translatedMatrix, alpha);
            } else if (listening instanceof HonorListeningModel) {
                HonorListeningModel model = (HonorListeningModel)listening;
                model.draw(matrix, viewportSize, 0,
                        translatedMatrix, alpha);
            } else {
                Logger.warn(TAG,"wrong listening mode");
            }

        } else {
            // Once the shrink is done the ball rests at its slot at the rest scale. The third draw
            // argument eases from 0 to 0.2 over glowDuration.
            float[] translatedMatrix = translateAndScale(matrix,pos,CENTER_BALL_SCALE);

            float glowDuration = 10 + offset;
            float glowScale = 0.2f * easeBezier((progress - totalTime) / glowDuration);

            if (listening instanceof ListeningModel) {
                ListeningModel model = (ListeningModel)listening;
                model.draw(matrix, viewportSize, glowScale,
                        translatedMatrix, 1f);
            } else if (listening instanceof HonorListeningModel) {
                HonorListeningModel model = (HonorListeningModel)listening;
                model.draw(matrix, viewportSize, glowScale,
                        translatedMatrix, 1f);
            } else {
                Logger.warn(TAG,"wrong listening mode");
            }
        }
    }

    public final void drawHonorIdle(float[] matrix) {
        float totalTime = 15f;
        // The eased argument hits 0 at waitProgress 6 (2.5 × 6 / 15 = 1), so the rings are gone
        // early in the transition. It is passed where drawWaitPresent passes alpha, and the zoom
        // follows from it between 0.85 and 1.
        float zoom = easeBezier(1f - 2.5f * waitProgress / totalTime);
        honorIdleModel.drawRings(matrix, zoom, 0.15f * zoom + 0.85f);
    }

    /**
     * 生成收缩+渐变的idle动画
     */
    public final void drawSuperimposed(float[] matrix) {

        float totalTime = 15f;

        // The background zoom eases from 1 toward 0 over the 15-unit shrink.
        float zoom = easeBezier(1f - waitProgress / totalTime);
        float[] backgroundMatrix = matrix.clone();
        Matrix.scaleM(backgroundMatrix, 0, zoom, zoom, 1f);
        drawImageBackground(backgroundMatrix,zoom);

        if (waitProgress - 0 > 0) {
            float progress = waitProgress - 0;
            // The 2.5 factor makes each ball fade out within 40% of its window: blue by unit 6,
            // purple by 2 + 5.2, and yellow by 4 + 4.4. Scale still uses the full 15 units in
            // computeShrinkMatrix.
            float alpha = easeBezier(1f - 2.5f * progress / totalTime);
            float[] translatedMatrix = computeShrinkMatrix(matrix,outerRightPos,progress,totalTime);
            blueBall.drawBall(translatedMatrix,alpha, 1f);
        } else {
            blueBall.drawBall(matrix, 1f, 1f);
        }

        if (waitProgress - 2 > 0) {
            float progress = waitProgress - 2; // 2
            float maxTime = totalTime - 2; // 13

            float alpha = easeBezier(1f - 2.5f * progress / maxTime);
            float[] translatedMatrix = computeShrinkMatrix(matrix,centerPos,progress,totalTime);

            purpleBall.drawBall(translatedMatrix, alpha, 1.2f);
        } else {
            purpleBall.drawBall(matrix, 1f, 1.2f);
        }

        if (waitProgress - 4 > 0) {
            float progress = waitProgress - 4; // 4
            float maxTime = totalTime - 4; // 11

            float alpha =  easeBezier(1f - 2.5f * progress / maxTime);
            float[] translatedMatrix = computeShrinkMatrix(matrix,outerLeftPos,progress,totalTime);
            yellowBall.drawBall(translatedMatrix,alpha,1.4f);
        } else {
            yellowBall.drawBall(matrix, 1f, 1.4f);
        }
    }

    /**
     * @param totalTime 收缩动画的总长度
     */
    public final float[] computeShrinkMatrix(float[] matrix, float[] pos,
                                        float progress, float totalTime) {
        // Translation eases toward pos the same way as computeBallMatrix. For scale, the argument
        // at progress 7.5 of 15 is 0.345, half of 0.69.
        float[] shrinkedMatrix = matrix.clone();
        Matrix.translateM(shrinkedMatrix, 0,
                pos[0] * easeBezier(progress / totalTime),
                pos[1] * easeBezier(progress / totalTime),
                pos[2] * easeBezier(progress / totalTime)
        );
        float scale = easeBezier(SHRINK_GRADIENT - SHRINK_GRADIENT / totalTime * progress);
        Matrix.scaleM(shrinkedMatrix, 0, scale, scale, 1f);
        return shrinkedMatrix;
    }

    /**
     * 听写过程中的动画，使用速度渐变
     */
    public final void drawInputAnim(float[] matrix) {

        // The phase offsets (green 0, purple 22.5, yellow 45, blue 67.5, pink 90 degrees) stagger
        // when each ball pulses as inputAngle grows.
        drawListeningAt(matrix, 0, yellowListening, 45f,outerLeftPos);
        drawListeningAt(matrix, 1, pinkListening, 90f,innerLeftPos);
        drawListeningAt(matrix, 2, purpleListening, 22.5f,centerPos);
        drawListeningAt(matrix, 3, blueListening, 67.5f,innerRightPos);
        drawListeningAt(matrix, 4, greenListening, 0f,outerRightPos);

        float step = VoiceAnimatorConstant.isShowIcon() ?  22.5f : 11.25f;

        float stepToAdd;
        // Steps 1 to 4 give multipliers 0.80 to 0.95. At 0 or 5 the gear's levelFactor applies.
        // Going from quiet to loud resets stepIndex to 0, so frames use 1.0, then 0.80, 0.85,
        // 0.90, 0.95, then 1.0.
        if (stepIndex < 5 && stepIndex > 0) {
            stepToAdd = step * (0.75f + stepIndex * 0.05f);
        } else {
            stepToAdd = step * levelFactor;
        }

        // Runs after this frame's step has been chosen and after drawListeningAt has used
        // stepIndex for smoothing.
        updateStepIndex();

        inputAngle += stepToAdd;
    }

    public final void drawListeningAt(float[] matrix, int index,
                                 BaseListening listening, float angle,float[] pos) {
        // Stored so updateThinkProgress can start each processor from the brightness last shown.
        float amp = computeAmplitude(inputAngle - angle, index);
        ballAlphas[index] = amp;
        float[] translatedMatrix = translateAndScale(matrix,pos,CENTER_BALL_SCALE);

        if (listening instanceof ListeningModel) {
            ListeningModel model = (ListeningModel)listening;
            model.draw(matrix, viewportSize,
                    amp,
                    translatedMatrix, 1f);
        } else if (listening instanceof HonorListeningModel) {
            HonorListeningModel model = (HonorListeningModel)listening;
            model.draw(matrix, viewportSize,
                    amp,
                    translatedMatrix, 1f);
        } else {
            Logger.warn(TAG,"wrong listening mode");
        }
    }

    /**
     * A negative angle means the ball's phase has not come around yet. Otherwise |sin| pulses
     * twice per 360°, and the result runs from 0.2 up to 0.7 when the smoothed amplitude is 1.
     */
    public final float computeAmplitude(float angle, int index) {
        if (angle < 0) {
            return LIGHT_BALL_BRIGHTNESS;
        }
        float origSin = (float) Math.abs(Math.sin(Math.toRadians(angle)));
        updateSmoothedAmp(origSin, index);

        return smoothedAmps[index] * origSin * 0.5f + LIGHT_BALL_BRIGHTNESS;
    }

    public final void updateSmoothedAmp(float sin, int index) {
        // Near a zero crossing (|sin| < 0.1) it snaps to the current level. Otherwise it closes a
        // fraction of the gap, and the guards on stepIndex keep both divisors at least 1.
        if (sin < 0.1f) {
            smoothedAmps[index] = levelAmplitude;
        } else {
            // 用平滑梯度公式来线性增加音量
            if (stepIndex < 5 && Math.abs(levelFactor - 1.0f) < 0.1f) {
                // Loud gear: the fraction is 1/5 at stepIndex 0 and the whole gap at 4. At
                // stepIndex 5 it does not move.
                smoothedAmps[index] += (levelAmplitude - smoothedAmps[index]) / (5 - stepIndex);
            } else if (stepIndex > 0 && Math.abs(levelFactor - 0.75f) < 0.1f) {
                // Quiet gear: the fraction is 1/5 at stepIndex 5 and the whole gap at 1. At 0 the
                // guard skips the update.
                smoothedAmps[index] += (levelAmplitude - smoothedAmps[index]) / stepIndex;
            }
        }
    }

    /**
     * 听写转思考动画
     * @return 是否需要继续渲染
     */
    public final boolean updateThinkProgress(float[] matrix) {
        // Built only when empty, one per ball, with the current ballAlphas as base alpha.
        if (processors.isEmpty()) {
            for (int cnt=0;cnt<listenings.length;cnt++) {
                ListeningProcessor processor = new ListeningProcessor(cnt,ballAlphas[cnt],growthFactors[cnt]);
                processor.listening = listenings[cnt];
                processor.smallPosition = smallPositions[cnt];
                processor.widePosition = widePositions[cnt];
                processors.add(processor);
            }
        }

        int length = processors.size();
        for (int i=0;i<length;i++) {
            ListeningProcessor processor = processors.get(i);
            // Draws at the previous frame's thinkProgress, which is 0 on the first frame after
            // updateThinkState reset it.
            processor.drawListening(thinkProgress,matrix,viewportSize);
        }

        float time = frameTime-thinkStartTime;

        // Elapsed ms over 200, clamped to [0, 1]. Reaching 1 sets the flag that updateThinkState
        // waits for.
        thinkProgress = time / animTime;
        thinkProgress = clamp01(thinkProgress);

        boolean continued = true;

        if(!(thinkProgress < 1)) {
            continued = false;
            transitionFlags.put(AnimState.InputToThinkAnim.index,true);
        }

        return continued;
    }


    public final void updateThinkProcessors() {
        int length = processors.size();
        for (int i=0;i<length;i++) {
            ListeningProcessor processor = processors.get(i);
            processor.updateScale(thinkAngle);
        }
    }


    /**
     * 思考过程绘制
     */
    public final void drawThinkAnim(float[] matrix) {
        for (int i=0;i<processors.size();i++) {
            ListeningProcessor processor = processors.get(i);
            // Each processor draws its wave at the shared thinkAngle.
            processor.drawExpanding(thinkAngle, matrix, viewportSize);
        }

        if (honorStyle) {
            thinkAngle += 4.14f;
        } else {
            // The wave uses |sin|, so it repeats every 180°: 40 frames at 4.5° per frame.
            thinkAngle += 4.5f;
        }
    }

    /**
     * 思考到生成最终结果的转变过程
     * 第一阶段：各独立光球向中心点收缩，同时变透明
     * 第二阶段：中心点扩散成背景图
     *
     * @return 动画是否需要持续
     */
    public final boolean drawThinkToPresent(float[] matrix) {
        // The ball fade-out runs over 17 progress units and is held at 1 afterward.
        float progress = presentProgress / 17f;

        float newProgress = Float.min(progress, 1f);

        // Iterates from the last processor to the first, so green is drawn first and yellow last.
        for (int i = processors.size() - 1; i >= 0; i--) {
            ListeningProcessor processor = processors.get(i);
            processor.drawFadeOut(newProgress, matrix, viewportSize);
        }

        boolean continued = true;
        if (honorStyle) {
            // A local duration of 17 progress units, not the 200 ms field.
            float animTime = 17f;
            // The ring phase starts once presentProgress passes 9 and reaches full ratio at 26.
            // The transition ends at 32: 16 frames at +2 per frame.
            float phaseTwoProgress = presentProgress - 15f + 6f;
            if (phaseTwoProgress > 0) {
                float ratio = phaseTwoProgress / animTime;
                float alpha = easeBezier(ratio);
                float[] backgroundMatrix = matrix.clone();
                float interpolatedZoom = 0.15f * outSlowInterpolator.getInterpolation(ratio) + 0.85f;
                Matrix.scaleM(backgroundMatrix,0, interpolatedZoom,interpolatedZoom,1f);
                honorIdleModel.drawRings(backgroundMatrix,alpha,interpolatedZoom);
            }

            boolean conditionToContinue = presentProgress < 32f;


            if(!conditionToContinue) {
                transitionFlags.put(AnimState.ThinkToPresentAim.index,true);
                continued = false;
            }
        } else {
            // Background alpha and zoom ease together from 0 to 1 over 17 units.
            float end = presentProgress / 17f;
            float alpha;

            float[] clonedMatrix = matrix.clone();
            alpha = easeBezier(end);
            float zoom = alpha;
            Matrix.scaleM(clonedMatrix, 0, zoom, zoom, 1f);
            drawImageBackground(clonedMatrix, alpha);

            // The superimposed balls slide from the wide slots to the center while growing from
            // 0.31 to full scale.
            float[] translatedMatrix = translateToCenter(matrix, farRightPos, newProgress);
            blueBall.drawBall(translatedMatrix, alpha, 1f);

            translatedMatrix = translateToCenter(matrix, wideCenterPos, newProgress);
            purpleBall.drawBall(translatedMatrix, alpha, 1.2f);

            translatedMatrix = translateToCenter(matrix, farLeftPos, newProgress);
            yellowBall.drawBall(translatedMatrix, alpha, 1.4f);

            // At +2 per frame, frames with values 0 to 16 continue, and the frame at 18 marks the
            // end.
            if (!(presentProgress < 17f)) {
                transitionFlags.put(AnimState.ThinkToPresentAim.index,true);
                continued = false;
            }
        }

        // Added after the checks, so the next frame sees the new value.
        presentProgress += VoiceAnimatorConstant.isShowIcon() ? 4f : 2f;
        return continued;
    }


    /**
     * Zero means no wait-to-input is running; drawWaitToInput sets it on its first frame.
     */
    public long waitStartTime = 0;

    /**
     * Zero means no fade is timing. drawWaitPresent sets it when it starts and zeroes it once the
     * fade completes.
     */
    public long fadeStartTime = 0;

    /**
     * 等待动画与展示动画
     * @return 动画是否要继续
     */
    public final boolean drawWaitPresent(float[] matrix) {
        float alpha = 1f;
        float zoom = 1f;

        float[] clonedMatrix = matrix.clone();

        if (fadeStartTime == 0) {
            fadeStartTime = SystemClock.uptimeMillis();
        }

        boolean continued = false;
        // While fading, alpha rises 0→1 and zoom 0.85→1, and it returns true so a queued state
        // waits. Once done, fadeProgress stays at or above 1 and everything draws at full alpha
        // and size.
        if (fadeProgress < 1f) {
            continued = true;
            alpha = outSlowInterpolator.getInterpolation(fadeProgress);
            zoom = 0.15f * outSlowInterpolator.getInterpolation(fadeProgress) + 0.85f;
            Matrix.scaleM(clonedMatrix, 0, zoom, zoom, 1f);
        } else {
            fadeProgress = 1f;
            fadeStartTime = 0;
        }

        fadeProgress = (frameTime - fadeStartTime) / 350f;

        if(honorStyle) {
            honorIdleModel.drawRings(clonedMatrix, alpha, zoom);
        } else {
            drawImageBackground(clonedMatrix,alpha);

            // The per-ball third argument doubles when VoiceAnimatorConstant.isShowIcon() is true.
            blueBall.drawBall(clonedMatrix,alpha, VoiceAnimatorConstant.isShowIcon() ? 2.0f : 1.0f);
            purpleBall.drawBall(clonedMatrix, alpha, VoiceAnimatorConstant.isShowIcon() ? 2.4f : 1.2f);
            yellowBall.drawBall(clonedMatrix,alpha, VoiceAnimatorConstant.isShowIcon() ? 2.8f : 1.4f);
        }

        return continued;
    }

    /**
     * Eases linearly from pos toward the origin. Scale grows from 0.31 at progress 0 to 1.0 at 1.
     */
    public final float[] translateToCenter(float[] matrix, float[] pos, float progress) {
        float[] translatedMatrix = matrix.clone();
        float percent = easeBezier(progress);
        Matrix.translateM(translatedMatrix, 0,
                pos[0] + (0f - pos[0]) * percent,
                pos[1] + (0f - pos[1]) * percent,
                pos[2] + (0f - pos[2]) * percent
        );

        float scale = 0.69f * easeBezier(progress) + CENTER_BALL_SCALE;
        Matrix.scaleM(translatedMatrix, 0, scale, scale,1f);

        return translatedMatrix;
    }

    /**
     * Counted in frames: values 0 through 0.99 (46 frames) keep it running, and the next increment
     * ends it. Once done, alpha and zoom stay at 1.
     */
    public final boolean drawStaticAnim(float[] matrix){
        float alpha = 1f;
        float zoom = 1f;

        float[] clonedMatrix = matrix.clone();

        boolean continued = false;
        if (staticProgress < 1f) {
            continued = true;
            alpha = outSlowInterpolator.getInterpolation(staticProgress);
            zoom = 0.15f * outSlowInterpolator.getInterpolation(staticProgress) + 0.85f;
            Matrix.scaleM(clonedMatrix,0, zoom,zoom,1f);
        } else {
            staticProgress = 1f;
        }

        staticProgress += 0.022f;
        staticModel.drawStatic(clonedMatrix,alpha);
        return continued;
    }

    public final void setStaticState() {
        animState = AnimState.StaticAnim;
    }


    /**
     * WaitToInputAnim waits for its flag before InputAnim. States before it, such as WaitAnim or
     * StaticAnim, start the transition with a fresh clock. Anything later, such as ThinkAnim or
     * NoneAnim, jumps straight to InputAnim with the angle at 0.
     */
    public final void updateInputState() {
        if (animState == AnimState.WaitToInputAnim) {
            if (transitionFlags.get(AnimState.WaitToInputAnim.index)) {
                transitionFlags.put(AnimState.WaitToInputAnim.index,false);
                inputAngle = 0;
                animState = AnimState.InputAnim;
            }
            return;
        }
        if (animState.before(AnimState.WaitToInputAnim)) {
            waitProgress = 0;
            waitStartTime = 0;
            transitionFlags.put(AnimState.WaitToInputAnim.index,false);
            animState = AnimState.WaitToInputAnim;
            return;
        }
        if (animState != AnimState.InputAnim) {
            inputAngle = 0;
            animState = AnimState.InputAnim;
        }

    }

    /**
     * Keeps inputAngle. Setting fadeProgress to 1 means a later WaitAnim skips its fade-in.
     */
    public final void forceInputAnim(){
        animState = AnimState.InputAnim;
        fadeProgress = 1f;
    }

    public final void setWaitState() {
        animState=AnimState.WaitAnim;
    }

    /**
     * Same pattern as updateInputState. WaitAnim, InputAnim or ThinkAnim starts ThinkToPresentAim
     * from progress 0, while NoneAnim jumps straight to PresentAnim. Coming from WaitAnim with no
     * processors built, only the background part draws.
     */
    public final void updatePresentState() {
        if (animState == AnimState.ThinkToPresentAim) {
            if (transitionFlags.get(AnimState.ThinkToPresentAim.index)) {
                transitionFlags.put(AnimState.ThinkToPresentAim.index,false);
                animState = AnimState.PresentAnim;
            }
            return;
        }
        if (animState.before(AnimState.ThinkToPresentAim)) {
            presentProgress = 0f;
            transitionFlags.put(AnimState.ThinkToPresentAim.index,false);
            animState = AnimState.ThinkToPresentAim;
            return;
        }
        if (animState != AnimState.PresentAnim) {
            animState = AnimState.PresentAnim;
        }
    }

    /**
     * 思考状态切换
     */
    public final void updateThinkState() {
        if (animState == AnimState.InputToThinkAnim) {
            if (transitionFlags.get(AnimState.InputToThinkAnim.index)) {
                transitionFlags.put(AnimState.InputToThinkAnim.index,false);
                thinkAngle = 0;
                animState = AnimState.ThinkAnim;
            }
            return;
        }
        if (animState.before(AnimState.InputToThinkAnim)) {
            thinkStartTime = SystemClock.uptimeMillis();
            thinkProgress = 0f;
            transitionFlags.put(AnimState.InputToThinkAnim.index,false);
            animState = AnimState.InputToThinkAnim;
            return;
        }
        if (animState != AnimState.ThinkAnim) {
            thinkAngle = 0;
            animState = AnimState.ThinkAnim;
        }
    }

    public final void commitProcessorValues(){
        for (ListeningProcessor processor : processors) {
            processor.currentAlpha = processor.restAlpha;
            processor.currentScale = processor.restScale;
        }
    }

    /**
     * Adds a fixed 1.2 scale on top of the caller's zoom. Only the non-honorStyle path calls it,
     * because imageProgram and imageModel exist only there.
     */
    public final void drawImageBackground(float[] matrix,float alpha) {
        imageProgram.useProgram();
        float[] clonedMatrix = matrix.clone();
        Matrix.scaleM(clonedMatrix,0,1.2f,1.2f,1f);
        if(textureIds != null && textureIds.length>0) {
            imageProgram.setUniforms(clonedMatrix, textureIds[0], alpha);
        }
        imageModel.bindProgram(imageProgram);
        imageModel.draw();
    }

    /**
     * Exact comparison is enough here, since levelFactor only ever takes the literals 0.75 and
     * 1.0.
     */
    public final void updateStepIndex() {
        if (stepIndex < 5 && Math.abs(levelFactor - 1.0f) < 0.0001f) {
            stepIndex++;
        } else if (stepIndex > 0 && Math.abs(levelFactor - 0.75f) < 0.0001f) {
            stepIndex--;
        }
    }

    /**
     * Clears the GlCache shared by every model and program built in this class.
     */
    public void releaseResources() {
        glCache.clear();
    }

    @Override
    public void onStateChanged(VoiceStateManager.State oldState, VoiceStateManager.State newState) {
        Logger.info(TAG, "oldState " + oldState + " newState " + newState);
        try {
            if (newState == pendingStates.peek()) {
                Logger.info(TAG,"state recycle, clear all old state");
                pendingStates.clear();
            }
            pendingStates.add(newState);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "add " + newState + " failed!");
        }
    }


    /**
     * With currentState back to None, the next frame polls and dispatches before drawing.
     */
    public void resetState(){
        currentState = VoiceStateManager.State.None;
        animState = AnimState.NoneAnim;
        pendingStates.clear();
    }

    public void setInitListener(OnInitCompleteListener listener) {
        initListener = listener;
    }

    public OnInitCompleteListener initListener;

    /**
     * 1 - (1 - x)²; for example 0.5 maps to 0.75.
     */
    public static float easeOutQuad(float input) {
        return 1-(float)Math.pow( 1-input, 2 );
    }

    @Override
    public void soundLevelUpdated(int level) {
        // 限制音量输入范围在0-100以内
        float num = level;
        num = num < 0 ? 0 : num > 100 ? 100 : num;

        int percent = (int)((0.9f * num / 100f + 0.1f) * 100);

        float percentage = percent / 100f;

        float preFactor = levelFactor;

        levelAmplitude = easeOutQuad(percentage);

        levelFactor = level < 20 ? 0.75f : 1.0f;

        if (Math.abs(preFactor - levelFactor) > 0.0001f) {
            // Dropping to the quiet gear starts stepIndex at 5, and rising to the loud gear starts
            // it at 0, so updateStepIndex ramps speed from the old gear toward the new one.
            stepIndex = preFactor > levelFactor ? 5 : 0;
        }
    }

    /**
     * Equals 2.0. Static fields initialise in textual order, so this must stay after the
     * growthFactors declaration.
     */
    private static final float maxWaveGrowth = getGrowthFactors()[LISTENING_NUM - 1];

    public static float[] getGrowthFactors() {
        return growthFactors;
    }

    // 单个小球思考过程处理类
    private static class ListeningProcessor {
        public float[] smallPosition;
        public BaseListening listening;
        public final float baseAlpha;
        public float currentAlpha;
        public float currentScale;
        public final float growth;
        public final float restScale;
        public final float restAlpha;
        public float[] widePosition;
        public final int index;

        // 波浪函数的初相
        public final double phase;

        public final float halfGrowth;

        /**
         * The phase is π - asin((g - 1) / (max - 1)), so at angle 0 the wave sits on its
         * descending half with |sin| × (max - 1) + 1 equal to |g - 1| + 1. Green (g = 2) starts at
         * its peak: restScale 0.62, restAlpha 1.0. Yellow (g ≈ 0.8846) gets value ≈ 1.1154,
         * restScale ≈ 0.346 and restAlpha ≈ 0.469.
         */
        public ListeningProcessor(int index, float baseAlpha, float growth) {
            this.index = index;
            this.baseAlpha = baseAlpha;
            this.growth = growth;
            this.halfGrowth = 0.5f * growth;
            // 使用反函数，通过y坐标反求角度的过程
            double angle = Math.PI - Math.asin((growth - 1) / (maxWaveGrowth - 1));
            this.phase = angle;
            double scale = computeWaveScale(0);

            float value = (float)(scale * growth);

            this.restScale = (float) (CENTER_BALL_SCALE * scale * growth);

            this.restAlpha = computeAlpha(value);
        }

        /**
         * 听写转思考过程中绘制小球
         * @param progress 听写转思考动画的进度
         */
        public void drawListening(float progress, float[] matrix, int[] viewportSize) {
            // Moves linearly from the small slot to the wide slot while base alpha fades to 0 and
            // scale goes from 1 to growth, on top of the rest scale.
            float[] pos = interpolate(progress, smallPosition, widePosition);

            float unit = CENTER_BALL_SCALE;

            float[] translatedMatrix = translateScaleBall(matrix, pos, unit);
            float subAlpha = scaleAlpha(progress, baseAlpha);
            float scale = computeScale(progress);
            Matrix.scaleM(translatedMatrix, 0, scale, scale, 1f);

            // This makes the last draw argument run from 1 at progress 0 to halfGrowth at progress
            // 1. For green, scaleRatio is 0, so it stays at 1.
            float scaleRatio = (halfGrowth - 1f) / (growth - 1);

            float glowScale = scaleRatio * scale + (1 - scaleRatio);

            if (listening instanceof ListeningModel) {
                ListeningModel model = (ListeningModel)listening;
                model.draw(matrix, viewportSize, subAlpha,
                        translatedMatrix, glowScale);
            } else if (listening instanceof HonorListeningModel) {
                HonorListeningModel model = (HonorListeningModel)listening;
                model.draw(matrix, viewportSize, subAlpha,
                        translatedMatrix, glowScale);
            } else {
                Logger.warn(TAG,"wrong listening mode");
            }
        }

        /**
         * Maps a wave value of 1 to alpha 0.4 and maxWaveGrowth to 1.0. Callers pass a scale ×
         * growth product, which always lies in [1, 2].
         */
        public final float computeAlpha(float value) {
            return (0.4f + 0.6f * (value - 1) / (maxWaveGrowth - 1));
        }

        /**
         * 计算思考过程中的小球大小以及透明度
         */
        public void updateScale(float temperature) {
            float scale = (float) computeWaveScale(temperature);

            float unit = CENTER_BALL_SCALE;

            float aimScale = (float)(unit * scale * growth);

            float value = (float)(scale * growth);
            currentScale = aimScale;
            currentAlpha = computeAlpha(value);
        }

        public final float computeScale(float progress){
            return progress * (growth - 1) + 1;
        }

        /**
         * The |sin| wave runs from 1 to maxWaveGrowth and repeats every 180°. It is divided by
         * growth so that callers multiplying by growth recover that range.
         */
        public final double computeWaveScale(float temperature) {
            float hotValue = (float) Math.sin(Math.toRadians(temperature) + phase);
            float value = Math.abs(hotValue * (maxWaveGrowth - 1)) + 1;
            return value / growth;
        }

        /**
         * 生成最终背景图的过程中，各个小球扩大变透明
         */
        public void drawFadeOut(float top, float[] matrix, int[] ints) {
            float[] translatedMatrix = matrix.clone();
            float percent = easeOutValue(top);
            Matrix.translateM(translatedMatrix, 0,
                    widePosition[0] * (1 - percent),
                    widePosition[1] * (1 - percent),
                    widePosition[2] * (1 - percent)
            );
            float aimScale = 2f;
            float scale = currentScale + (aimScale - currentScale) * easeOutValue(top);
            Matrix.scaleM(translatedMatrix,0,scale,scale,1f);
            if (listening instanceof ListeningModel) {
                float alpha;
                // Alpha rises to 1 by top 0.2, then falls to 0 at top 1, since (1 - 0.2) × 1.25 =
                // 1.
                if (top < 0.2f) {
                    // 在0到0.2之间由原alpha渐变到1f
                    alpha = currentAlpha + (1f - currentAlpha) * easeOutValue(top * 5);
                } else {
                    // 在0.2之后迅速将alpha从1f降到0
                    alpha = 1 - easeOutValue((top - 0.2f) * 1.25f);
                }
                ListeningModel model = (ListeningModel)listening;
                model.draw(matrix, ints, 0,
                        translatedMatrix, alpha);
            } else if (listening instanceof HonorListeningModel) {
                // 二次渐变
                float alpha = (float) (currentAlpha * Math.pow(1 - top, 2));
                HonorListeningModel model = (HonorListeningModel)listening;
                model.draw(matrix, ints, 0,
                        translatedMatrix, alpha);
            } else {
                Logger.warn(TAG,"wrong listening mode");
            }
        }

        /**
         * 在思考过程中各个小球涨缩
         */
        public void drawExpanding(float temperature,float[] matrix,int[] viewportSize) {
            float[] pos = widePosition;
            // Base scale of growth × 0.31 times the wave scale gives a total of 0.31 × value. That
            // value is saved in currentScale so a following fade-out continues from it.
            float[] translatedMatrix = translateScaleBall(matrix, pos,growth * CENTER_BALL_SCALE);
            // 根据scale值重新计算alpha
            float scale = (float)computeWaveScale(temperature);
            Matrix.scaleM(translatedMatrix, 0, scale, scale, 1F);

            currentScale = CENTER_BALL_SCALE * scale * growth;
            float value = scale * growth;
            currentAlpha = computeAlpha(value);

            if (listening instanceof ListeningModel) {
                ListeningModel model = (ListeningModel)listening;
                model.draw(matrix, viewportSize, 0,
                        translatedMatrix, currentAlpha);
            } else if (listening instanceof HonorListeningModel) {
                HonorListeningModel model = (HonorListeningModel)listening;
                model.draw(matrix, viewportSize, 0,
                        translatedMatrix, currentAlpha);
            } else {
                Logger.warn(TAG,"wrong listening mode");
            }
        }

        /**
         * At or beyond either end it returns the input array itself rather than a copy, so callers
         * must not write into the result. Between the ends it returns a new linear blend.
         */
        public final float[] interpolate(float current, float[] match, float[] target) {
            int size = match.length;

            if (current <= 0) {
                return match;
            }

            if (current >= 1) {
                return target;
            }

            float[] value = new float[size];
            for (int i=0;i<size;i++) {
                value[i] = match[i] + (target[i] - match[i]) * current;
            }

            return value;
        }

        /**
         * 淡出时透明度逐渐降为0
         */
        public final float scaleAlpha(float progress, float alpha){
            float updatedAlpha = alpha;

            if (progress <= 0) {
                return updatedAlpha;
            }

            if (progress >= 1) {
                updatedAlpha = 0;
            } else {
                updatedAlpha = alpha * (1 - progress);
            }

            return updatedAlpha;
        }
    }

    /**
     * Log tag shared by the outer class and ListeningProcessor.
     */
    private static final String TAG = "VoiceAnimatorRender";
}
