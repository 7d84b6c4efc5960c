/*
 * Shared base for voice enrollment engines: subclasses supply create and startEnroll, while this
 * class commits or tears down a session through the engine wrapper and turns its errors into
 * progress-listener failures. Teardown happens in two steps. destroy marks a release as pending
 * and waits if audio is still running. The speech listener's onStopAudio then posts MSG_RELEASE to
 * the handler, which runs doRelease with the weakly held context. enrollPos, isAudioEnd and
 * isNeedRelease are the state these steps share.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.vassistant.wakeup.engine.BaseEnrollEngineInterface;
import com.huawei.vassistant.wakeup.engine.BaseEnrollProgressListener;
import com.huawei.vassistant.wakeup.engine.EnrollProgressListener;
import com.huawei.vassistant.wakeup.engine.VolumeChangeListener;
import com.huawei.vassistant.wakeup.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 *  base enroll engine
 *
 */

public abstract class BaseHuaweiEnrollEngine implements BaseEnrollEngineInterface {
    public static final String TAG = "HuaweiEnrollEngine";

    public static final int MSG_RELEASE = 0;

    public Context curContext;

    public Handler handler;

    /**
     * Count of enrollment steps already taken. destroy stops audio and cancels only when it is
     * above zero, and commitEnroll and doRelease reset it to 0.
     */
    public int enrollPos;

    public boolean isFirstEnroll = true;

    public HuaweiEngineWrapper engineWrapper;

    public EnrollProgressListener enrollListener;

    /**
     * Starts true, so a destroy before any capture releases at once. onStartAudio clears it and
     * onStopAudio sets it again.
     */
    public boolean isAudioEnd = true;

    /**
     * Set by destroy so that the next onStopAudio posts the deferred release; it is cleared once
     * that message is sent.
     */
    public boolean isNeedRelease;

    public boolean isCommitting;

    public VolumeChangeListener volumeListener;

    public BaseHuaweiEnrollEngine(Context context) {
        curContext = context;
        // Handler's no-argument constructor binds to the calling thread's Looper, so the engine
        // must be built on a thread that has one, and MSG_RELEASE is handled on that thread.
        handler = new HanderEx(context);
    }

    @Override
    public abstract void create(Context context, String keyPhrase, String language);

    @Override
    public abstract void startEnroll();

    @Override
    public void cancelEnroll() {
        // do nothing
    }

    public void activateEnroll(boolean isActive) {
        Logger.debug(TAG, "empty activateEnroll");
    }

    @Override
    public int checkWakeupPhrase(String triggerPhrase) {
        // Returns 0 for a trimmed length of 4 to 6, 2 for null or anything shorter, and 3 for
        // anything longer. For example, "  hi  " trims to length 2 and gives 2, and "hello" gives
        // 0.
        int result = 0;
        if (triggerPhrase == null || triggerPhrase.trim().length() < 4) {
            // less than 4
            result = 2;
        } else if (triggerPhrase.trim().length() > 6) {
            // greater than 6
            result = 3;
        }
        Logger.info(TAG, "checkWakeupPhrase::" + result);
        return result;
    }

    @Override
    public void commitEnroll() {
        Logger.info(TAG, "commitEnroll isCommitting: " + isCommitting);
        // Only the first call commits. The first-enroll flag and position are reset so that a
        // later session starts from 0.
        if (!isCommitting) {
            isCommitting = true;
            isFirstEnroll = true;
            enrollPos = 0;

            if (engineWrapper != null) {
                engineWrapper.commitEnrollment();
            }
        }
    }

    @Override
    public void destroy(Context context) {
        Logger.info(TAG, "destroy, enrollPos is " + enrollPos);
        if (engineWrapper == null) {
            Logger.warn(TAG, "engine not exist");
            return;
        }
        isNeedRelease = true;
        // Stopping audio here later fires onStopAudio, which finishes the release if it cannot
        // happen below.
        if (enrollPos > 0) {
            activateEnroll(false);
            engineWrapper.stopAudio();
            engineWrapper.cancelEnrollment();
        }
        Logger.info(TAG, "destroy, isAudioEnd: " + isAudioEnd);
        // If audio has already ended, the release happens now; otherwise isNeedRelease leaves it
        // to onStopAudio.
        if (isAudioEnd) {
            doRelease(context);
        }
        volumeListener = null;
    }

    private void doRelease(Context context) {
        Logger.info(TAG, "doRelease");
        if (engineWrapper != null) {
            engineWrapper.removeSpeechListener(TAG);
            engineWrapper.setEnrollListener(null);
            engineWrapper.release(context);
            isAudioEnd = false;
            isFirstEnroll = true;
            enrollPos = 0;
            engineWrapper = null;
            enrollListener = null;
        }
    }

    @Override
    public void setProgressListener(EnrollProgressListener listener) {
        enrollListener = listener;
    }

    @Override
    public void setVolumeChangeListener(VolumeChangeListener listener) {
        volumeListener = listener;
    }

    public void handleErrCode(Context context, int errCode) {
        // Reads the field once so the null check and the call use the same reference. Each listed
        // engine code maps to its own failure code and any other code maps to 7; for example, -13
        // gives onFailed(context, 5).
        BaseEnrollProgressListener listener = enrollListener;
        if (listener == null) {
            Logger.warn(TAG, "progress listener is null");
            return;
        }
        if (errCode == -5) {
            listener.onFailed(context, 11);
        } else if (errCode == -13) {
            listener.onFailed(context, 5);
        } else if (errCode == -15) {
            listener.onFailed(context, 4);
        } else if (errCode == -16) {
            listener.onFailed(context, 10);
        } else {
            listener.onFailed(context, 7);
        }
    }

    class BaseSpeechListenerEx implements BaseHuaweiEngineWrapper.SpeechListener {
        public BaseSpeechListenerEx() {
        }

        @Override
        public void onEnrollAudioBuffer(byte[] buffer) {
            if (volumeListener != null) {
                volumeListener.onVolume(buffer);
            }
        }

        @Override
        public void onEnergyLevel(int curSNR) {
            if (volumeListener != null) {
                volumeListener.onVolume(curSNR);
            }
        }

        @Override
        public void onInit(boolean result, int errCode) {
            Logger.info(TAG, "onInit success: " + result + ", errCode: " + errCode);
            BaseEnrollProgressListener listener = enrollListener;
            // onReady is signalled only when initialization succeeded; a failed init is only
            // logged.
            if (listener != null && result) {
                listener.onReady();
            }
        }

        @Override
        public void onError(int errCode) {
            Logger.error(TAG, "onError errCode: " + errCode);
        }

        @Override
        public void onStartAudio() {
            Logger.info(TAG, "onStartAudio");
            isAudioEnd = false;
        }

        @Override
        public void onStopAudio() {
            Logger.info(TAG, "onStopAudio: " + isNeedRelease);
            isAudioEnd = true;
            if (isNeedRelease) {
                // The release is posted to the handler rather than run here, and the flag is
                // cleared so a second stop does not post it again.
                handler.obtainMessage(MSG_RELEASE).sendToTarget();
                isNeedRelease = false;
            }
        }
    }

    private class HanderEx extends Handler {
        public WeakReference<Context> contextRef;

        public HanderEx(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RELEASE) {
                // If the context has already been garbage collected, the release is skipped.
                Optional.ofNullable(contextRef.get()).ifPresent(BaseHuaweiEnrollEngine.this::doRelease);
            }
        }
    }
}
