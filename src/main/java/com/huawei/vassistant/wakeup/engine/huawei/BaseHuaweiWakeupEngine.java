/*
 * Shared base for wake-word engines: subclasses supply create and start(int), while this class
 * starts audio, forwards the ASR status and tears down the engine wrapper. Its inner speech
 * listener relays captured audio and start and stop events to the current BufferListener. Calls
 * that touch the wrapper do nothing once destroy has cleared it, and each relay is skipped while
 * its listener is null.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;

import com.huawei.vassistant.wakeup.engine.BaseWakeupEngineInterface;
import com.huawei.vassistant.wakeup.engine.BufferListener;
import com.huawei.vassistant.wakeup.engine.SecondaryWakeupListener;
import com.huawei.vassistant.wakeup.util.Logger;

import java.nio.ByteBuffer;

/**
 *  base wakeup engine
 *
 */

public abstract class BaseHuaweiWakeupEngine implements BaseWakeupEngineInterface {
    public static final String TAG = "HuaweiWakeupEngine";

    public HuaweiEngineWrapper engineWrapper;

    public BufferListener bufferListener;

    public SecondaryWakeupListener secondaryWakeupListener;

    @Override
    public abstract void create(Context context, int type, String phrase);

    @Override
    public abstract void start(int type);

    @Override
    public void start() {
        // Without a wrapper, before create or after destroy, starting does nothing.
        if (engineWrapper == null) {
            return;
        }
        engineWrapper.startAudio();
    }

    @Override
    public void start(String phrase) {
        if (engineWrapper == null) {
            return;
        }
        engineWrapper.startAudio(phrase);
    }

    @Override
    public void putBuffer(ByteBuffer buffer) {
        // do nothing
    }

    @Override
    public void setSecondaryWakeupListener(SecondaryWakeupListener listener) {
        secondaryWakeupListener = listener;
    }

    @Override
    public void destroy(Context context) {
        Logger.info(TAG, "destroy");
        // Capture and recognition are stopped before this engine's speech listener is detached and
        // the wrapper released. The listener fields are cleared even when no wrapper exists.
        if (engineWrapper != null) {
            engineWrapper.stopAudio();
            engineWrapper.cancelRecognition();
            engineWrapper.removeSpeechListener(TAG);
            engineWrapper.release(context);
            engineWrapper = null;
        }
        bufferListener = null;
        secondaryWakeupListener = null;
    }

    @Override
    public void setBufferListener(BufferListener listener) {
        bufferListener = listener;
    }

    @Override
    public void setAsrExecStatus(boolean isExec) {
        if (engineWrapper != null) {
            engineWrapper.setAsrExecStatus(isExec);
        }
    }

    class BaseWakeupSpeechListener implements BaseHuaweiEngineWrapper.SpeechListener {
        public BaseWakeupSpeechListener() {
        }

        @Override
        public boolean onBuffer(byte[] buffer, boolean isReset) {
            // Copies the field so the null check and the call see the same reference. The buffer
            // is always reported as accepted by returning true.
            BufferListener listener = bufferListener;
            if (listener != null) {
                listener.onBuffer(buffer, isReset);
            }
            return true;
        }

        @Override
        public void onStartAudio() {
            Logger.info(TAG, "onStartAudio");
            if (bufferListener != null) {
                bufferListener.onStartAudio();
            }
        }

        @Override
        public void onStopAudio() {
            Logger.info(TAG, "onStopAudio");
            if (bufferListener != null) {
                bufferListener.onStopAudio();
            }
        }
    }
}
