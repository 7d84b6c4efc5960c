/*
 * Renders an animated voice ball on a SurfaceView: an idle rotation, listening bars scaled by
 * sound level, a thinking pulse, and timed transitions between them. Callers drive it through the
 * transfer methods, which change a VoiceStateManager. The manager's callback appends each new
 * State to a blocking queue. A HandlerThread loop running every 24 ms polls that queue, maps the
 * State to an AnimState, draws the frame into an offscreen square bitmap and copies it to the
 * surface. Drawing happens only after both surfaceCreated and surfaceChanged, and the loop runs
 * only between onResume and onPause; the view must be square because all geometry is derived from
 * one side length.
 */
package com.huawei.voiceball.lite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.voiceball.R;
import com.huawei.voiceball.VoiceAnimator;
import com.huawei.voiceball.VoiceAnimatorConstant;
import com.huawei.voiceball.VoiceAnimatorRender.AnimState;
import com.huawei.voiceball.VoiceStateManager;
import com.huawei.voiceball.VoiceStateManager.State;
import com.huawei.voiceball.VoiceStateManager.StateChangeListener;
import com.huawei.voiceball.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;

public class VoiceBallLiteView extends SurfaceView implements StateChangeListener,
        SurfaceHolder.Callback, VoiceAnimator {
    public static final String TAG = "VoiceBallLiteView";

    /**
     * Bound to handlerThread's looper, or to the main looper if that looper was unavailable at
     * init; frames, the onPause reset and loop rescheduling all go through it, so they run one
     * after another.
     */
    public Handler handler;
    public HandlerThread handlerThread;

    /**
     * lastAnimState holds the animation state from before the latest changeAnimateState call, so
     * setStartTime can tell whether the timeline should restart.
     */
    public AnimState lastAnimState;
    public AnimState animState;

    public VoiceStateManager stateManager;
    public State currentState;
    /**
     * Filled by onStateChanged and drained one State per poll on the handler thread; the unbounded
     * queue lets several quick transfers line up so each one gets its own animation.
     */
    public LinkedBlockingQueue<State> stateQueue = new LinkedBlockingQueue<>();
    public WeakReference<StateChangeListener> listenerRef;

    /**
     * Drawable ids chosen in init according to isHonor; they are decoded lazily when the idle or
     * the bars are first needed.
     */
    public int idleResId = 0;
    public int listeningColorResId = 0;
    public Bitmap bufferBitmap;
    public Idle idle;
    public List<ListeningBar> listeningBarList;

    /**
     * Offscreen canvas over bufferBitmap, recreated by onSizeChanged; frames are drawn here and
     * then copied whole to the surface, and the draw methods guard against it still being null.
     */
    public Canvas bufferCanvas;
    public int bufferCanvasSize;
    /**
     * start marks when the current animation segment began and current is this frame's time; their
     * difference drives every timed transition and the thinking pulse.
     */
    public long start;
    public long current;

    /**
     * Listening bar scale, set by soundLevelUpdated to a value from 0.2 to 1.0 for levels 0 to
     * 100.
     */
    public float rhythmScale = 0.2F;

    /**
     * Written from surface and lifecycle callbacks and read by updateTask on the handler thread,
     * hence volatile.
     */
    public volatile boolean isSurfaceCreated = false;
    public volatile boolean isSurfaceChanged = false;
    public volatile boolean isResumed = false;

    public boolean isHonor = false;

    public VoiceBallLiteView(Context context) {
        super(context);
        init(null);
    }

    public VoiceBallLiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VoiceBallLiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Draws one frame for animState and returns true only while a timed transition (idle to
     * listening, listening to thinking, thinking to present) is still running; steady states and
     * finished transitions return false so draw may advance the state.
     */
    private boolean animateWithAnimState() {
        switch (animState) {
            case PresentAnim:
            case WaitAnim:
                drawIdle();
                return false;
            case WaitToInputAnim:
                return drawIdleToListening();
            case InputAnim:
                drawListening();
                return false;
            case InputToThinkAnim:
                return drawListeningToThinking();
            case ThinkAnim:
                drawThinking();
                return false;
            case ThinkToPresentAim:
                return drawThinkingToPresent();
            default:
                return false;
        }
    }

    /**
     * Maps the polled State onto the next AnimState, saving the old one first; each change method
     * moves animState forward by AnimState's ordering, and a request that cannot advance it is
     * logged and ignored.
     */
    private void changeAnimateState() {
        if (currentState == null) {
            Logger.warn(TAG, "state null");
            return;
        }
        lastAnimState = animState;
        switch (currentState) {
            case Waiting:
                changeWaiting();
                break;
            case Inputting:
                changeInputting();
                break;
            case Thinking:
                changeThinking();
                break;
            case Present:
                changePresent();
                break;
            default:
                break;
        }
    }

    private void changeInputting() {
        // A first request starts the idle-to-listening transition; the next one, after that
        // transition has ended, settles on steady listening.
        if (animState.before(AnimState.WaitToInputAnim)) {
            animState = AnimState.WaitToInputAnim;
        } else if (animState.before(AnimState.InputAnim)) {
            animState = AnimState.InputAnim;
        } else {
            Logger.debug(TAG, "changeInputting ignore");
        }
    }

    private void changePresent() {
        // A Present request while already waiting keeps the idle rotation as it is.
        if (animState == AnimState.WaitAnim) {
            animState = AnimState.WaitAnim;
        } else if (animState.before(AnimState.ThinkToPresentAim)) {
            animState = AnimState.ThinkToPresentAim;
        } else if (animState.before(AnimState.PresentAnim)) {
            animState = AnimState.PresentAnim;
        } else {
            Logger.debug(TAG, "changePresent ignore");
        }
    }

    private void changeThinking() {
        // From listening or earlier, the bars first slide into thinking positions; once that 300
        // ms transition ends, the next call settles on the pulse.
        if (animState.beforeOrIs(AnimState.InputAnim)) {
            animState = AnimState.InputToThinkAnim;
        } else if (animState.before(AnimState.ThinkAnim)) {
            animState = AnimState.ThinkAnim;
        } else {
            Logger.debug(TAG, "changeThinking ignore");
        }
    }

    private void changeWaiting() {
        // From nothing, waiting starts the idle directly; from the thinking pulse it plays
        // thinking-to-present first; other earlier states jump to PresentAnim, which draw later
        // folds into WaitAnim.
        if (animState == AnimState.NoneAnim) {
            animState = AnimState.WaitAnim;
        } else if (animState == AnimState.ThinkAnim) {
            animState = AnimState.ThinkToPresentAim;
        } else if (animState.before(AnimState.PresentAnim)) {
            animState = AnimState.PresentAnim;
        } else {
            Logger.debug(TAG, "changeWaiting ignore");
        }
    }

    /**
     * Returns whether onDrawFrame should poll the next queued State. While a transition runs and
     * the state is Thinking, it returns true without touching start, so queued states are consumed
     * while the animation continues; during other transitions it returns false and waits.
     * Otherwise it advances animState, restarts the timeline if needed and asks for a poll, except
     * right after entering ThinkToPresentAim, so the next State is not taken until that transition
     * has been drawn.
     */
    private boolean draw() {
        current = System.currentTimeMillis();
        if (animateWithAnimState()) {
            if (currentState == State.Thinking) {
                // 不更新start时间
                return true;
            } else if (animState != AnimState.ThinkAnim) {
                return false;
            }
        } else {
            // Present lasts a single frame: it becomes WaitAnim, and setStartTime treats that swap
            // as no change, so the rotation keeps its timing.
            if (animState == AnimState.PresentAnim) {
                animState = AnimState.WaitAnim;
            }
        }
        changeAnimateState();
        setStartTime();
        return animState != AnimState.ThinkToPresentAim;
    }

    private void drawIdle() {
        Optional.ofNullable(bufferCanvas)
                .ifPresent(bufferCanvas -> {
                    bufferCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
                    getIdle().drawRotating(bufferCanvas, start, current);
                });
    }

    private boolean drawIdleToListening() {
        final Idle idle = getIdle();
        // After 500 ms the idle is reset and false tells draw the transition is over; before that,
        // the bars grow in while the idle fades, both timed from start.
        if (current - start >= 500L) {
            idle.reset();
            return false;
        } else {
            Optional.ofNullable(bufferCanvas)
                    .ifPresent(bufferCanvas -> bufferCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR));
            for (ListeningBar listeningBar : getListeningBars()) {
                listeningBar.drawIdleToListening(bufferCanvas, start, current);
            }
            idle.drawFading(bufferCanvas, start, current);
            return true;
        }
    }

    private void drawListening() {
        Optional.ofNullable(bufferCanvas)
                .ifPresent(bufferCanvas -> bufferCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR));
        for (ListeningBar listeningBar : getListeningBars()) {
            // Each bar is scaled by rhythmScale, so bar height follows the last reported sound
            // level.
            listeningBar.drawScaled(bufferCanvas, rhythmScale);
        }
    }

    private boolean drawListeningToThinking() {
        if (current - start >= 300L) {
            return false;
        } else {
            // Without a buffer there is nothing to draw, and returning false lets the state
            // advance anyway.
            if (bufferCanvas == null) {
                return false;
            }
            bufferCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            // Progress over 300 ms, clamped to 0..1; for example 150 ms after start gives 0.5.
            double duration = limit((current - start) * 1.0f / 300.0f);
            for (ListeningBar listeningBar : getListeningBars()) {
                listeningBar.drawInterpolated(bufferCanvas, duration);
            }
            return true;
        }
    }

    private void drawThinking() {
        Optional.ofNullable(bufferCanvas)
                .ifPresent(bufferCanvas -> bufferCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR));
        // Repeats every 750 ms: 1900 ms after start gives 1900 % 750 = 400, so the phase is 400 /
        // 750, about 0.53.
        double duration = limit(
                ((current - start) % 750L) * 1.0f
                        / 750.0f);
        for (ListeningBar listeningBar : getListeningBars()) {
            listeningBar.drawPulse(bufferCanvas, duration);
        }
    }

    private boolean drawThinkingToPresent() {
        final Idle idle = getIdle();
        // At 400 ms the idle's phase is updated before the idle rotation takes over, and false
        // ends the transition.
        if (current - start >= 400L) {
            idle.updatePhase();
            return false;
        } else {
            Optional.ofNullable(bufferCanvas)
                    .ifPresent(bufferCanvas -> bufferCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR));
            for (ListeningBar listeningBar : getListeningBars()) {
                listeningBar.drawListeningToIdle(bufferCanvas, start, current);
            }

            idle.drawIdle(bufferCanvas, start, current);
            return true;
        }
    }

    /**
     * Decodes a drawable into a square bitmap of bufferCanvasSize, so it relies on onSizeChanged
     * having set that size.
     */
    private Bitmap getAdjustedBitmap(final int sourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, so the sample size can be chosen before any
        // pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), sourceId, options);

        // Integer ratio of source width to buffer size, at least 1; for example a 1200 px image
        // and a 400 px view give 3.
        options.inSampleSize = Integer.max(options.outWidth / bufferCanvasSize, 1);
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeResource(getResources(), sourceId, options);
        if (source == null) {
            throw new IllegalStateException("source bitmap must be not null!");
        }
        Matrix matrix = new Matrix();
        // Centers the decoded image on the square, then scales around the square's center so the
        // source width fills it exactly; for example a 600 px decode on a 400 px square shifts by
        // -100 and scales by about 0.667.
        matrix.postTranslate(0.5f * (bufferCanvasSize - source.getWidth()),
                0.5f * (bufferCanvasSize - source.getHeight()));
        float scale = 1.0f * bufferCanvasSize / source.getWidth();
        matrix.postScale(scale, scale, 0.5f * bufferCanvasSize, 0.5f * bufferCanvasSize);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Bitmap bitmap =
                Bitmap.createBitmap(bufferCanvasSize, bufferCanvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(source, matrix, paint);
        // The intermediate decode is freed once it has been drawn into the returned bitmap.
        source.recycle();
        return bitmap;
    }

    /**
     * Built lazily on first use because it needs the decoded, size-fitted bitmap.
     */
    private Idle getIdle() {
        if (idle == null) {
            idle = new Idle(getIdleBitmap(), isHonor);
        }
        return idle;
    }

    private Bitmap getIdleBitmap() {
        return getAdjustedBitmap(idleResId);
    }

    /**
     * Builds the five bars once, with every position and length a fraction of bufferCanvasSize;
     * for a 400 px view the bar size is (int)(400 × 0.08623125) = 34, the max size about 96.4 and
     * the min about 16.3. Each bar's color comes from the listening background at a per-bar
     * location whose table depends on isHonor.
     */
    private List<ListeningBar> getListeningBars() {
        if (listeningBarList == null) {
            float[][] colorLocations;
            Bitmap listeningBackground = BitmapFactory.decodeResource(getResources(), listeningColorResId);
            if (isHonor) {
                colorLocations = Constants.HONOR_COLOR_LOCATIONS;
            } else {
                colorLocations = Constants.COLOR_LOCATIONS;
            }
            listeningBarList = new ArrayList<>(5);
            for (int i = 0; i < 5; i++) {
                ListeningBar listeningBar = ListeningBar.newBuilder()
                        .setIndex(i)
                        .setStartPoint(new Point((int) (bufferCanvasSize * 0.5F), (int) (bufferCanvasSize * 0.5F)))
                        .setBaseY(bufferCanvasSize * 0.25168002F)
                        .setBarSize((int) (bufferCanvasSize * 0.08623125F))
                        .setCenterPoint(new Point((int) (bufferCanvasSize * Constants.LISTENING_LOCATIONS[i]),
                                (int) (bufferCanvasSize * 0.5F)))
                        .setMinAndMaxSize(bufferCanvasSize * 0.24097499F * 0.16875F,
                                bufferCanvasSize * 0.24097499F)
                        .setEndPoint(new Point((int) (bufferCanvasSize * Constants.THINKING_LOCATIONS[i]),
                                (int) (bufferCanvasSize * 0.5F))).setHighAndLowRange(
                                bufferCanvasSize * 0.038324002F, bufferCanvasSize * 0.076076F)
                        .setTargetOffset(bufferCanvasSize * Constants.THINKING_RADIUS[i]).setEndScale(bufferCanvasSize * 0.2F)
                        .setBitmap(listeningBackground)
                        .setPosition(new Point((int) (listeningBackground.getWidth() * colorLocations[i][0]),
                                (int) (listeningBackground.getHeight() * colorLocations[i][1]))).build();
                listeningBarList.add(listeningBar);
            }
            // Reversed so that iteration, and therefore drawing order, runs from the last-built
            // bar to the first.
            Collections.reverse(listeningBarList);
        }
        return listeningBarList;
    }

    /**
     * Resolves isHonor from the system default, which the isHonor attribute can override, picks
     * the drawables for that variant and starts the render thread.
     */
    private void init(AttributeSet attrs) {
        isHonor = VoiceAnimatorConstant.isHonor();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VoiceBallLiteView);
            isHonor = typedArray.getBoolean(R.styleable.VoiceBallLiteView_isHonor, isHonor);
            if (isHonor) {
                idleResId = typedArray.getResourceId(R.styleable.VoiceBallLiteView_honor_idle, R.drawable.default_lite_honor_idle);
                listeningColorResId = typedArray.getResourceId(R.styleable.VoiceBallLiteView_honor_listening, R.drawable.default_lite_honor_listening_background);
            } else {
                idleResId = typedArray.getResourceId(R.styleable.VoiceBallLiteView_idle, R.drawable.default_lite_idle);
                listeningColorResId = typedArray.getResourceId(R.styleable.VoiceBallLiteView_listening, R.drawable.default_lite_listening_background);
            }
            typedArray.recycle();
        } else {
            if (isHonor) {
                idleResId = R.drawable.default_lite_honor_idle;
                listeningColorResId = R.drawable.default_lite_honor_listening_background;
            } else {
                idleResId = R.drawable.default_lite_idle;
                listeningColorResId = R.drawable.default_lite_listening_background;
            }
        }

        lastAnimState = animState = AnimState.NoneAnim;
        currentState = State.None;
        // Places the translucent surface above the window so the ball is drawn over the window's
        // content.
        setZOrderOnTop(true);
        getHolder().addCallback(this);

        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        Looper bgLooper = handlerThread.getLooper();
        // getLooper gives null if the thread could not start its looper; the main looper then
        // keeps the view working, and quit leaves it running.
        if (bgLooper == null) {
            bgLooper = Looper.getMainLooper();
        }
        handler = new Handler(bgLooper);

        stateManager = new VoiceStateManager();
        // The same reference object is passed to register in onResume and to unregister in
        // onPause.
        listenerRef = new WeakReference<>(this);
    }

    private double limit(final double value) {
        return Double.min(Double.max(0.0d, value), 1.0d);
    }

    /**
     * Before any State is known it only polls; if the first one is InputtingDirectly, pollState
     * has already set InputAnim, so the bars are drawn at once without the idle-to-listening
     * transition.
     */
    private void onDrawFrame() {
        if (currentState == State.None) {
            pollState();
            if (currentState == State.InputtingDirectly) {
                // 初始状态进入直接说状态下会先调用ondraw进行第一次的绘图
                // 在这个时间，状态已经变更为InputtingDirectly
                drawListening();
            }
        } else {
            // Once running, the next State is taken only when draw reports that the current
            // animation allows it.
            if (draw()) {
                pollState();
            }
        }
    }

    private void pollState() {
        if (!stateQueue.isEmpty()) {
            currentState = stateQueue.poll();
            Logger.info(TAG, "poll state : " + currentState);
            // Direct listening skips every transition and jumps straight to the steady listening
            // bars.
            if (currentState == State.InputtingDirectly) {
                animState = AnimState.InputAnim;
            }
        }
    }

    /**
     * Returns the idle and the bars to their starting phases without building either one if it
     * does not exist yet.
     */
    private void resetAnimationParams() {
        if (idle != null) {
            idle.reset();
        }
        if (listeningBarList != null) {
            for (ListeningBar listeningBar : listeningBarList) {
                listeningBar.resetPhase();
            }
        }
    }

    private void setStartTime() {
        // start is kept when nothing changed, and across WaitAnim and PresentAnim, which share the
        // idle rotation, so the rotation does not jump.
        if (lastAnimState == animState) {
            return;
        }

        if (animState == AnimState.WaitAnim && lastAnimState == AnimState.PresentAnim) {
            return;
        }

        if (animState == AnimState.PresentAnim && lastAnimState == AnimState.WaitAnim) {
            return;
        }

        // The bars begin the thinking pulse from a fresh phase after sliding into place.
        if (lastAnimState == AnimState.InputToThinkAnim && animState == AnimState.ThinkAnim) {
            for (ListeningBar listeningBar : getListeningBars()) {
                listeningBar.resetPhase();
            }
        }

        start = System.currentTimeMillis();
        // The idle keeps its own copy of the start time for its rotation.
        if (animState == AnimState.WaitAnim || animState == AnimState.PresentAnim) {
            getIdle().setStartTime(start);
        }
    }

    @Override
    public boolean isIdle() {
        // Reads the manager's state, which changes as soon as a transfer is made; the drawn
        // animation may still be catching up through the queue.
        return stateManager.getCurrentState() == State.Waiting
                || stateManager.getCurrentState() == State.Present;
    }

    @Override
    public boolean isInitial() {
        return false;
    }

    @Override
    public boolean isListening() {
        return stateManager.getCurrentState() == State.Inputting
                || stateManager.getCurrentState() == State.InputtingDirectly;
    }

    @Override
    public boolean isThinking() {
        return stateManager.getCurrentState() == State.Thinking;
    }

    @Override
    public void onPause() {
        onPause(false, null);
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        isResumed = true;
        currentState = State.None;
        lastAnimState = animState = AnimState.NoneAnim;
        stateManager.resetState();
        stateManager.registerStateChangeListener(listenerRef);
        handler.removeCallbacks(updateTask);
        handler.post(updateTask);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.info(TAG, "onSizeChanged width " + w + ", height " + h);
        if (w <= 0 || h <= 0) {
            return;
        }
        if (w != h) {
            throw new RuntimeException("VoiceBallLiteView width have to be equal to height");
        }
        bufferCanvasSize = w;
        bufferBitmap = Bitmap.createBitmap(bufferCanvasSize, bufferCanvasSize, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);
    }

    @Override
    public void onStateChanged(State oldState, State newState) {
        Logger.info(TAG, "oldState " + oldState + " newState " + newState);
        try {
            stateQueue.add(newState);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "add " + newState + " failed!");
        }
    }

    @Override
    public void quit() {
        // Only a dedicated thread is quit, and quitSafely lets messages that are already due
        // finish; the main looper fallback is left running.
        if (handler.getLooper() != Looper.getMainLooper() && handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    @Override
    public void reportSoundLevel(int level) {
        stateManager.reportSoundLevel(level);
    }

    @Override
    public void soundLevelUpdated(int level) {
        // Maps a level of 0..100 to 0.2..1.0; for example 50 gives 0.2 + 0.4 = 0.6.
        rhythmScale = level * 0.8F / 100.0F + 0.2F;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info(TAG, "surfaceChanged");
        isSurfaceChanged = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceCreated");
        isSurfaceCreated = true;
        // A translucent format lets cleared areas of the buffer show what lies underneath.
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceDestroyed");
        // Clearing both flags stops updateTask from locking the canvas until the surface is
        // created and sized again.
        isSurfaceCreated = false;
        isSurfaceChanged = false;
    }

    @Override
    public void transferToIdle() {
        if (isIdle()) {
            Logger.warn(TAG, "transferToIdle is Idle");
        } else if (isListening()) {
            transferToThinking();
            transferToTts();
        } else if (isThinking()) {
            stateManager.transferTo(State.Present);
            stateManager.transferTo(State.Waiting);
        } else {
            stateManager.transferTo(State.Waiting);
        }
    }

    @Override
    public void transferToListening() {
        if (isListening()) {
            Logger.warn(TAG, "transferToListening is Listening");
        } else {
            stateManager.transferTo(State.Inputting);
        }
    }

    @Override
    public void transferToListeningDirectly() {
        if (isListening()) {
            Logger.warn(TAG, "transferToListeningDirectly is Listening");
        } else {
            stateManager.transferTo(State.InputtingDirectly);
        }
    }

    @Override
    public void transferToThinking() {
        if (isThinking()) {
            Logger.warn(TAG, "transferToThinking is Thinking");
        } else {
            stateManager.transferTo(State.Thinking);
        }
    }

    @Override
    public void transferToTts() {
        if (isIdle()) {
            Logger.warn(TAG, "transferToTts is Idle");
        } else {
            if (isListening()) {
                stateManager.transferTo(State.Thinking);
            }
            stateManager.transferTo(State.Present);
            stateManager.transferTo(State.Waiting);
        }
    }

    @Override
    public void onPause(boolean forceStop, Runnable callback) {
        Logger.info(TAG, "onPause");
        isResumed = false;
        stateManager.unRegisterStateChangeListener(listenerRef);
        handler.removeCallbacksAndMessages(null);
        stateQueue.clear();
        handler.post(() -> {
            Logger.info(TAG, "clear canvas");
            resetAnimationParams();
            currentState = State.None;
            if (forceStop) {
                onStateChanged(currentState, State.InputtingDirectly);
                updateTask.run();
                if (bufferCanvas != null) {
                    bufferCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
                }
            }
            if (callback != null) {
                callback.run();
            }
        });
    }

    /**
     * Draws one frame and, while resumed, schedules the next one 24 ms later, about 41 frames per
     * second.
     */
    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (isSurfaceCreated && isSurfaceChanged) {
                Canvas canvas = null;
                try {
                    canvas = getHolder().lockCanvas();
                    // The frame is computed even when lockCanvas returned null, so states keep
                    // advancing while nothing can be shown.
                    onDrawFrame();
                    if (canvas != null) {
                        // The surface is cleared before the buffer is copied; both are
                        // translucent, so old pixels would otherwise remain.
                        canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
                        canvas.drawBitmap(bufferBitmap, 0, 0, null);
                    }
                } catch (IllegalStateException | IllegalArgumentException e) {
                    Logger.error(TAG, "update task lockCanvas: " + e.getClass());
                } finally {
                    // The canvas is posted only while the surface is still created and sized; if
                    // it was destroyed during the frame, posting is skipped.
                    if (canvas != null && isSurfaceCreated && isSurfaceChanged) {
                        try {
                            getHolder().unlockCanvasAndPost(canvas);
                        } catch (IllegalStateException | IllegalArgumentException e) {
                            Logger.error(TAG, "update task unlockCanvasAndPost: " + e.getClass());
                        }
                    }
                }
            }

            if (isResumed && handler != null) {
                // Removing first leaves a single pending frame even when run is also called from
                // onPause.
                handler.removeCallbacks(updateTask);
                handler.postDelayed(updateTask, 24L);
            }
        }
    };
}
