/*
 * Shows the voice ball as a transparent OpenGL view drawn over the window, rendering only when a
 * frame is requested. Each transfer method first restarts a render loop that asks for a frame
 * every 16 ms and queues a GL resume. It then moves the shared VoiceStateManager through the
 * intermediate states needed to reach the target, and the renderer sees those changes as a
 * registered listener. Pause and resume run as messages on one background handler thread. Only
 * that thread flips isPaused, so repeated requests collapse into one real GL pause or resume. The
 * transfer to the initial state limits the loop to about 5 s, after which the view pauses itself.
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
import java.util.Optional;

/**
 * The renderer draws only on request, so the view drives frames itself and queues GL pause and
 * resume requests on its own handler thread.
 */
public class VoiceAnimatorIdleLiteView extends GLSurfaceView
    implements VoiceAnimator, OnInitCompleteListener {

    public static final String TAG = "VoiceAnimatorView";

    public Context context;
    public VoiceStateManager stateManager;
    public VoiceAnimatorRender render;
    public WeakReference<VoiceStateManager.StateChangeListener> listenerRef;

    public boolean isClearCacheAuto = false;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * Starts true so that the first MSG_RESUME really calls GLSurfaceView.onResume; it is read and
     * written only inside handleMessage.
     */
    public boolean isPaused = true;
    public static final int MSG_RESUME = 1;
    public static final int MSG_PAUSE = 2;
    /**
     * Both values are in milliseconds: the time limit of a limited render loop and the gap between
     * render requests.
     */
    public static final int IDLE_RENDER_INTERVAL = 5000;
    public static final int RENDER_INTERVAL = 16;
    public RenderTask renderTask = new RenderTask();

    public VoiceAnimatorIdleLiteView(Context context) {
        this(context, null);
    }

    public VoiceAnimatorIdleLiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributeSet = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimatorView);
        isClearCacheAuto = attributeSet.getBoolean(R.styleable.VoiceAnimatorView_clearCacheAuto, false);
        attributeSet.recycle();
        handlerThread = new HandlerThread("VoiceAnimatorView");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // getLooper returns null when the thread is not alive; messages then run on the main
        // thread instead.
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case MSG_PAUSE:
                        // The isPaused guard makes a second pause or resume in a row a no-op, so
                        // GL pause and resume stay paired.
                        if (!isPaused){
                            Logger.info(TAG, "super.onPause");
                            VoiceAnimatorIdleLiteView.super.onPause();
                            render.releaseResources();
                            isPaused = true;
                        }
                        break;
                    case MSG_RESUME:
                        if (isPaused) {
                            Logger.info(TAG, "super.onResume");
                            VoiceAnimatorIdleLiteView.super.onResume();
                            render.releaseResources();
                            isPaused = false;
                        }
                        break;
                    default:
                }
            }
        };
        init(context);
    }

    private void init(Context context){
        Logger.debug(TAG, "init");
        this.context = context;
        //set view on top
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);

        this.setEGLContextClientVersion(3);
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no stencil
        // buffer.
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        render = new VoiceAnimatorRender(this.context, true);
        render.setInitListener(this);
        this.setRenderer(render);
        // With this mode, frames are drawn only when requestRender is called, which is why
        // RenderTask keeps requesting them.
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);

        // The renderer is the state-change listener; it is registered in onResume and unregistered
        // in onPause through this reference.
        listenerRef = new WeakReference<>(render);
        stateManager = new VoiceStateManager();
        stateManager.resetState();
    }

    // Keeps requesting renders; in limited mode pauses after IDLE_RENDER_INTERVAL
    private class RenderTask implements Runnable {
        public boolean limited = false;
        /**
         * Set only when limited mode is switched on, so it marks when the current 5 s window
         * began.
         */
        public long startTime;

        public void setLimited(boolean limited) {
            this.limited = limited;
            if (this.limited) {
                this.startTime = System.currentTimeMillis();
            }
        }

        @Override
        public void run() {
            VoiceAnimatorIdleLiteView.this.requestRender();
            if (limited) {
                long current = System.currentTimeMillis();
                // Example: limited is set at t=0 and the task reposts every 16 ms, so about 300
                // frames are requested. The first run after 5000 ms calls pause() and does not
                // repost, which ends the loop.
                if ((current - this.startTime) <= IDLE_RENDER_INTERVAL) {
                    Optional.ofNullable(handler).ifPresent(handler -> {
                        handler.postDelayed(this, RENDER_INTERVAL);
                    });
                } else {
                    VoiceAnimatorIdleLiteView.this.pause();
                }
            } else {
                Optional.ofNullable(handler).ifPresent(handler -> {
                    handler.postDelayed(this, RENDER_INTERVAL);
                });
            }
        }
    }

    /**
     * Removing pending pause and resume messages before sending means only the latest request
     * stays queued, so the last caller wins.
     */
    private void pause() {
        handler.removeMessages(MSG_RESUME);
        handler.removeMessages(MSG_PAUSE);
        handler.sendEmptyMessage(MSG_PAUSE);
    }

    /**
     * Draws one frame now, then restarts the loop. Removing the old callback first keeps two
     * copies of RenderTask from running at once and doubling the frame rate. A true argument makes
     * the loop limited.
     */
    private void requestRenderManually(boolean ignoreStatus) {
        requestRender();
        handler.removeCallbacks(renderTask);
        renderTask.setLimited(ignoreStatus);
        handler.postDelayed(renderTask, RENDER_INTERVAL);
    }

    private void resume() {
        handler.removeMessages(MSG_RESUME);
        handler.removeMessages(MSG_PAUSE);
        handler.sendEmptyMessage(MSG_RESUME);
    }

    @Override
    public boolean isIdle() {
        // Both Waiting and Present count as idle, so a transfer to idle from either of them does
        // nothing.
        return stateManager.getCurrentState() == VoiceStateManager.State.Waiting
                || stateManager.getCurrentState() == VoiceStateManager.State.Present;
    }

    @Override
    public boolean isInitial() {
        return stateManager.getCurrentState() == VoiceStateManager.State.Static;
    }

    @Override
    public boolean isListening() {
        return stateManager.getCurrentState() == VoiceStateManager.State.Inputting;
    }

    @Override
    public boolean isThinking() {
        return stateManager.getCurrentState() == VoiceStateManager.State.Thinking;
    }

    @Override
    public void onComplete() {
        // The shared resource cache is cleared once the renderer reports it has finished
        // initializing, and only when the clearCacheAuto attribute is set.
        if (isClearCacheAuto) {
            VoiceBallResourcePool.destroyCache();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TAG, "onDetachedFromWindow");
        if (handlerThread != null) {
            // quitSafely lets already-due messages run and then stops the looper; messages posted
            // to the handler after that are not delivered.
            handlerThread.quitSafely();
        }
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onPause");
        // Queues a GL pause, resets the renderer and stops it from hearing state changes. It also
        // cancels the render loop so frames stop being requested.
        pause();
        render.resetState();
        stateManager.unRegisterStateChangeListener(listenerRef);
        handler.removeMessages(MSG_RESUME);
        handler.removeCallbacks(renderTask);
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        // Queues a GL resume and starts the state machine from its reset state; the render loop
        // starts only with the next transfer call.
        resume();
        stateManager.resetState();
        stateManager.registerStateChangeListener(listenerRef);
    }

    @Override
    public void reportSoundLevel(int level) {
        stateManager.reportSoundLevel(level);
    }

    @Override
    public void transferToIdle() {
        // Paths: Inputting goes through Thinking and Present to Waiting, Thinking goes through
        // Present to Waiting, and Static goes straight to Waiting. Waiting and Present return
        // early, but rendering has already resumed by then.
        requestRenderManually(false);
        resume();
        if (isIdle()) {
            Logger.warn(TAG, "transferToIdle is Idle");
            return;
        } else if (isListening()) {
            stateManager.transferTo(VoiceStateManager.State.Thinking);
            stateManager.transferTo(VoiceStateManager.State.Present);
        } else if (isThinking()) {
            stateManager.transferTo(VoiceStateManager.State.Present);
        } else {
            Logger.debug(TAG, "transferToIdle nothing");
        }

        stateManager.transferTo(VoiceStateManager.State.Waiting);
    }

    @Override
    public void transferToInitial() {
        // A limited loop: the Static state needs only a short run of frames, and then the view
        // pauses itself.
        requestRenderManually(true);
        resume();
        if (isInitial()) {
            Logger.warn(TAG, "transferToInitial is static");
            return;
        } else if (isListening()) {
            stateManager.transferTo(VoiceStateManager.State.Thinking);
            stateManager.transferTo(VoiceStateManager.State.Present);
        } else if (isThinking()) {
            stateManager.transferTo(VoiceStateManager.State.Present);
        } else {
            Logger.debug(TAG, "transferToInitial nothing");
        }

        stateManager.transferTo(VoiceStateManager.State.Static);
    }

    @Override
    public void transferToListening() {
        requestRenderManually(false);
        resume();
        if (isListening()) {
            Logger.warn(TAG, "transferToListening is Listening");
        } else {
            // From Static, the state passes through Waiting before Inputting; other states go
            // straight to Inputting.
            if (isInitial()){
                stateManager.transferTo(VoiceStateManager.State.Waiting);
            }
            stateManager.transferTo(VoiceStateManager.State.Inputting);
        }
    }

    @Override
    public void transferToThinking() {
        requestRenderManually(false);
        resume();
        if (isThinking()) {
            Logger.warn(TAG, "transferToThinking is Thinking");
        } else {
            if (isInitial()){
                stateManager.transferTo(VoiceStateManager.State.Waiting);
            }
            stateManager.transferTo(VoiceStateManager.State.Thinking);
        }
    }

    @Override
    public void transferToTts() {
        requestRenderManually(false);
        resume();
        // Paths: Static goes through Waiting to Present, Inputting goes through Thinking to
        // Present, and Thinking goes straight to Present. Waiting and Present return early.
        if (isIdle()) {
            Logger.warn(TAG, "transferToTts is Idle");
            return;
        } else if (isInitial()){
            stateManager.transferTo(VoiceStateManager.State.Waiting);
        } else if (isListening()) {
            stateManager.transferTo(VoiceStateManager.State.Thinking);
        } else {
            Logger.debug(TAG, "transferToTts nothing");
        }
        stateManager.transferTo(VoiceStateManager.State.Present);
    }

}
