/*
 * Shows the voice ball as a transparent OpenGL view that draws a frame only when one is requested.
 * Each onResume starts a fresh background thread whose RenderHandler requests a frame every 16 ms,
 * or every 32 ms when the icon flag is on. onPause, or translationPause after a short delay, stops
 * that thread. The renderer listens to the VoiceStateManager, and the transfer methods move the
 * manager through the intermediate states needed to reach each target. Renderer initialization
 * triggers an optional cache clear and is then forwarded to an outside listener.
 */
package com.huawei.voiceball;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.huawei.voiceball.cache.VoiceBallResourcePool;
import com.huawei.voiceball.util.Logger;

import java.lang.ref.WeakReference;

/**
 * VoiceAnimatorView is an OpenGL GLSurfaceView,
 * it receives callbacks from the caller and updates the current status.
 */
public class VoiceAnimatorView extends GLSurfaceView
    implements VoiceAnimator, OnInitCompleteListener {
    public static final String TAG = "VoiceAnimatorView";
    public static final long RENDER_DELAY = 16;
    /**
     * Used instead of RENDER_DELAY when the show-icon flag is on, which halves the frame rate.
     */
    public static final long RENDER_DELAY_LITE = 32;
    public static final int MSG_RENDER = 0;

    public Context mContext;
    public VoiceStateManager mStateManager;
    public WeakReference<VoiceStateManager.StateChangeListener> mListenerRef;
    public VoiceAnimatorRender mRender;

    public boolean mIsClearCacheAuto = false;

    public OnInitCompleteListener mCompleteListener;
    public HandlerThread mHandlerThread;
    public RenderHandler mHandler;

    /**
     * Milliseconds that translationPause waits before tearing down rendering.
     */
    public static final int VOICE_BALL_RESET_DELAY_TIME = 50;

    /**
     * Runs the delayed teardown of translationPause on the main thread; onResume clears it so a
     * pending teardown cannot undo a resume.
     */
    public Handler mainHandler;

    public VoiceAnimatorView(Context context) {
        super(context);
        init(context);
    }

    public VoiceAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null context, init is skipped, so the renderer, state manager and handlers stay
        // null.
        if (context == null) {
            return;
        }
        TypedArray attributeSet = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimatorView);
        mIsClearCacheAuto = attributeSet.getBoolean(R.styleable.VoiceAnimatorView_clearCacheAuto, false);
        attributeSet.recycle();
        init(context);
    }

    private void init(Context context) {
        Logger.debug(TAG, "init");
        this.mContext = context;
        // set view on top
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        this.setEGLContextClientVersion(3);
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mRender = new VoiceAnimatorRender(this.mContext);
        mRender.setInitListener(this);
        this.setRenderer(mRender);
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
        mListenerRef = new WeakReference<>(mRender);
        mStateManager = new VoiceStateManager();
        mStateManager.resetState();

        mainHandler = new Handler(Looper.getMainLooper());
        Logger.info(TAG, "init end");
    }

    @Override
    public boolean isIdle() {
        return mStateManager.getCurrentState() == VoiceStateManager.State.Waiting
                || mStateManager.getCurrentState() == VoiceStateManager.State.Present;
    }

    @Override
    public boolean isInitial() {
        // This view never reports the initial state.
        return false;
    }

    @Override
    public boolean isListening() {
        // Both the normal and the direct listening states count as listening.
        return mStateManager.getCurrentState() == VoiceStateManager.State.Inputting
                || mStateManager.getCurrentState() == VoiceStateManager.State.InputtingDirectly;
    }

    @Override
    public boolean isThinking() {
        return mStateManager.getCurrentState() == VoiceStateManager.State.Thinking;
    }

    @Override
    public void onComplete() {
        // The shared cache is cleared first, only when clearCacheAuto is set, and then the
        // renderer's completion is passed on to the outside listener, if one is set.
        if (mIsClearCacheAuto) {
            VoiceBallResourcePool.destroyCache();
        }
        if (mCompleteListener != null) {
            mCompleteListener.onComplete();
        }
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        // Stops the GL thread, releases render resources, stops the renderer hearing state
        // changes, and ends the render loop.
        super.onPause();
        mRender.releaseResources();
        mStateManager.unRegisterStateChangeListener(mListenerRef);
        quitHandlerThread();
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        mainHandler.removeCallbacksAndMessages(null);
        mStateManager.resetState();
        mRender.releaseResources();
        mStateManager.registerStateChangeListener(mListenerRef);
        // Any previous loop is stopped first, so only one render thread runs after repeated
        // resumes.
        quitHandlerThread();
        mHandlerThread = new HandlerThread(TAG + "-RenderHandler");
        mHandlerThread.start();
        Looper looper = mHandlerThread.getLooper();
        // Without a looper, no render loop runs, so frames are drawn only on other render
        // requests.
        if (looper != null) {
            mHandler = new RenderHandler(looper, this);
            mHandler.removeMessages(MSG_RENDER);
            mHandler.sendEmptyMessage(MSG_RENDER);
        }
    }

    private void quitHandlerThread() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RENDER);
            // Set under the handler's lock, so a handleMessage already past its removeMessages
            // call cannot post another frame.
            mHandler.setStopped(true);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    @Override
    public void reportSoundLevel(int level) {
        mStateManager.reportSoundLevel(level);
    }

    public void setCompleteListener(OnInitCompleteListener completeListener) {
        mCompleteListener = completeListener;
    }

    @Override
    public void transferToIdle() {
        if (this.isIdle()) {
            Logger.warn(TAG, "transferToIdle is Idle!");
            return;
        }
        // From listening, the state goes through Thinking and then Present to Waiting; any other
        // non-idle state goes straight to Waiting.
        if (this.isListening()) {
            this.transferToThinking();
            this.transferToTts();
        } else {
            mStateManager.transferTo(VoiceStateManager.State.Waiting);
        }
    }

    @Override
    public void transferToListening() {
        if (this.isListening()) {
            Logger.warn(TAG, "transferToListening is Listening");
        } else {
            mStateManager.transferTo(VoiceStateManager.State.Inputting);
        }
    }

    @Override
    public void transferToListeningDirectly() {
        if (this.isListening()) {
            Logger.warn(TAG, "transferToListeningDirectly is Listening");
        } else {
            mStateManager.transferTo(VoiceStateManager.State.InputtingDirectly);
        }
    }

    @Override
    public void transferToThinking() {
        if (this.isThinking()) {
            Logger.warn(TAG, "transferToThinking is Thinking");
        } else {
            mStateManager.transferTo(VoiceStateManager.State.Thinking);
        }
    }

    @Override
    public void transferToTts() {
        // Unlike the lite view, this transfer ends at Waiting after passing through Present. For
        // example, Thinking goes to Present and then to Waiting, so isIdle is true afterwards.
        if (this.isIdle()) {
            Logger.warn(TAG, "transferToTts is Idle");
            return;
        }else if (this.isListening()) {
            mStateManager.transferTo(VoiceStateManager.State.Thinking);
        }
        mStateManager.transferTo(VoiceStateManager.State.Present);
        mStateManager.transferTo(VoiceStateManager.State.Waiting);
    }

    /**
     * Translation Pause
     */
    public void translationPause() {
        // The renderer is reset at once, but the teardown waits 50 ms on the main thread; an
        // onResume within that time cancels it.
        Logger.debug(TAG, "translationPause");
        mRender.resetState();
        mainHandler.postDelayed(() -> {
            mStateManager.unRegisterStateChangeListener(mListenerRef);
            quitHandlerThread();
            // Calls GLSurfaceView.onPause directly, skipping this class's override and its own
            // teardown steps.
            super.onPause();
            mRender.releaseResources();
        }, VOICE_BALL_RESET_DELAY_TIME);
    }

    private static class RenderHandler extends Handler {
        /**
         * A weak reference, so messages still queued on the render thread do not keep a discarded
         * view alive.
         */
        public WeakReference<VoiceAnimatorView> viewRef;
        public boolean stopped;

        private RenderHandler(Looper looper, VoiceAnimatorView view) {
            super(looper);
            viewRef = new WeakReference<>(view);
            stopped = false;
        }

        public synchronized void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceAnimatorView view = viewRef.get();
            if(view != null) {
                view.requestRender();
                // Clearing queued frames before posting the next one keeps at most one render
                // message pending.
                removeMessages(MSG_RENDER);
                synchronized (this) {
                    if (!stopped) {
                        sendEmptyMessageDelayed(MSG_RENDER,
                                VoiceAnimatorConstant.isShowIcon() ? RENDER_DELAY_LITE : RENDER_DELAY);
                    }
                }
            }

        }
    }
}
