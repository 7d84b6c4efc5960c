/*
 * Shows a four-frame sound-level icon as the view's background and, while playing, swaps to the
 * next frame every 500 ms. startPlay sets the PLAY status and calls advanceFrame, which changes
 * the background and posts a delayed tick to handler. handleMessage sends that tick back into
 * advanceFrame, so the loop keeps itself going as long as status stays PLAY. stopPlay and
 * detaching from the window remove pending ticks, and stopPlay also puts the view back on its
 * resting frame3. All four frames are tinted with one color read from the layout's styled
 * attributes.
 */
package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.translation.R;

/**
 * 播放动画
 */
public class TtsPlayLevelsAnimationView extends View {
    private static final String TAG = "TtsPlayLevelsAnimationView";

    /**
     * The what value for tick messages; clearHandlerMessages removes only messages with this
     * value.
     */
    private static final int MSG_FRAME_TICK = 1;

    /**
     * Starts as UNKNOWN, so the first stopPlay call still runs its reset even though nothing has
     * played.
     */
    public Status status = Status.UNKNOWN;

    /**
     * Holds the frame to show on the next tick, not the one on screen; 3 after construction or
     * stop means the next tick shows frame3.
     */
    public int frameIndex;

    public final Drawable frame0;

    public final Drawable frame1;

    public final Drawable frame2;

    public final Drawable frame3;

    /**
     * Tts play animation status
     */
    private enum Status {
        /**
         * PLAY keeps the tick loop running; STOP and UNKNOWN end it at the next tick.
         */
        STOP, PLAY, UNKNOWN
    }

    // animation frame ticks
    @SuppressWarnings(value = "NonApiType")
    public Handler handler = new Handler() {
        // The handler is created with no Looper argument, so ticks run on the looper of the thread
        // that constructed the view.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FRAME_TICK) {
                handleFrameTick(TtsPlayLevelsAnimationView.this);
            }
        }
    };

    public TtsPlayLevelsAnimationView(Context context) {
        this(context, null);
    }

    public TtsPlayLevelsAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * TtsPlayLevelsAnimationView
     *
     * @param context context
     * @param attrs attribute set
     * @param defStyleAttr style
     */
    public TtsPlayLevelsAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TtsPlayLevelsAnimationView);
        int playBackground = array.getColor(R.styleable.TtsPlayLevelsAnimationView_ttsPlay_background, Color.WHITE);
        // SRC_ATOP paints the color over each frame's opaque pixels only, so the shapes keep their
        // outline but take this color; white when the attribute is unset.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(playBackground, PorterDuff.Mode.SRC_ATOP);

        frame0 = getResources().getDrawable(R.drawable.ic_public_sound_hivoice00, null);
        frame0.setColorFilter(colorFilter);
        frame1 = getResources().getDrawable(R.drawable.ic_public_sound_hivoice01, null);
        frame1.setColorFilter(colorFilter);
        frame2 = getResources().getDrawable(R.drawable.ic_public_sound_hivoice02, null);
        frame2.setColorFilter(colorFilter);
        frame3 = getResources().getDrawable(R.drawable.ic_public_sound_hivoice03, null);
        frame3.setColorFilter(colorFilter);

        // Resting state with frame3 on screen and index 3, the same state stopPlay restores.
        frameIndex = 3;
        setBackground(frame3);

        // 必须要执行回收
        array.recycle();
    }

    public static void handleFrameTick(TtsPlayLevelsAnimationView view) {
        view.advanceFrame();
    }

    /**
     * Trace from rest: index 3 hits default, shows frame3 and sets 0; 500 ms later it shows frame0
     * and sets 1; then frame1, frame2 and back to frame3, so one full cycle takes 2 seconds. The
     * next tick is posted only while status is PLAY, so a tick arriving after stop does nothing.
     */
    public final void advanceFrame() {
        VaLog.d(TAG, "continueTtsPlay: {}::{}", status, frameIndex);
        if (status == Status.PLAY) {
            switch (frameIndex) {
                case 0:
                    frameIndex = 1;
                    setBackground(frame0);
                    break;
                case 1:
                    frameIndex = 2;
                    setBackground(frame1);
                    break;
                case 2:
                    frameIndex = 3;
                    setBackground(frame2);
                    break;
                default:
                    frameIndex = 0;
                    setBackground(frame3);
            }
            Message msg = handler.obtainMessage(MSG_FRAME_TICK);
            handler.sendMessageDelayed(msg, 500L);
        }
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        VaLog.i(TAG, "startTtsPlay");
        // Returning early keeps a single tick chain; a second advanceFrame here would post another
        // message and double the frame rate.
        if (status == Status.PLAY) {
            return;
        }
        status = Status.PLAY;
        advanceFrame();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        VaLog.d(TAG, "stopTtsPlay");
        if (status == Status.STOP) {
            return;
        }
        status = Status.STOP;
        // Queued ticks are removed, and any tick that still ran would be ignored by advanceFrame
        // now that status is STOP.
        clearHandlerMessages();
        frameIndex = 3;
        setBackground(frame3);
    }

    // Called when the drawable state changes
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }

    /**
     * Called when the Views window is attached to the Windows.
     * Generally, this method is called when the View is displayed for the first time,
     * which is most commonly used for initialization.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Called when the view is detached from its window; pending frame messages are cleared.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only pending ticks are removed; status is not changed here.
        clearHandlerMessages();
    }

    /**
     * Rendering views.
     *
     * @param canvas rendering canvas
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Set the visibility state of this view.
     *
     * @param visibility One of {@link #VISIBLE}, {@link #INVISIBLE}, or {@link #GONE}.
     */
    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
    }

    public final void clearHandlerMessages() {
        VaLog.d(TAG, "clearHandlerMessages");
        // handler is a public non-final field, so it may have been set to null from outside.
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_FRAME_TICK);
    }
}
