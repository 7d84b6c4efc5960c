/*
 * Runs the local wakeup path for a detected phrase. onPhraseDetected checks enrollment, headset,
 * switch and country support. startWakeupSession then starts the assistant, posts recording on the
 * engine and arms a timeout. The engine answers through SecondaryWakeupListenerImpl, which cancels
 * the timeout and sends the assistant either start or cancel; the timeout path stops the oneshot
 * and cancels instead. create and destroy bracket the engine, the model manager's updates and the
 * interaction binder, which drives enableWakeup, disableWakeup, reset and the engine settings.
 */
package com.huawei.wakeup.service.processor;

import android.content.Context;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.media.AudioServiceEx;
import com.huawei.iassistant.wakeup.util.BindBigCPUCoreUtil;
import com.huawei.vassistant.wakeup.engine.BufferListener;
import com.huawei.vassistant.wakeup.engine.SecondaryWakeupListener;
import com.huawei.vassistant.wakeup.engine.WakeupEngineFactory;
import com.huawei.vassistant.wakeup.engine.WakeupEngineInterface;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;
import com.huawei.wakeup.model.ModelManager;
import com.huawei.wakeup.service.binder.WakeupBinder;
import com.huawei.wakeup.service.binder.WakeupInteractionBinder;

import java.util.Locale;

public class HuaweiWakeupProcessor extends BaseProcessor {
    private static final String TAG = "HuaweiWakeupProcessor";

    /**
     * Set by startRecord and read by onWakeup to log how long the secondary check took.
     */
    public long recordStartTime = 0;

    public SecondaryWakeupListener mSecondaryListener = new SecondaryWakeupListenerImpl();

    public BufferListener mBufferListener = new BufferListenerImpl();

    /**
     * One shared Runnable, so removeCallbacks can cancel exactly the timeout that postDelayed
     * scheduled.
     */
    public Runnable mTimeout = () -> mSecondaryListener.onTimeout();

    public WakeupEngineInterface mWakeupEngine;

    public WakeupBinder mBinder;

    @Override
    public void create(@NonNull Context context) {
        Logger.info(TAG, "create");
        // super.create runs first so the handler and context exist before createEngine and the
        // binder use them.
        super.create(context);
        RegionWakeupUtils.copyTaFile(context);
        createEngine();
        BindBigCPUCoreUtil.initBinding(context);
        ModelManager.getInstance().startUpdate(context);
        mBinder = new WakeupInteractionBinder(this);
    }

    @Override
    public void destroy() {
        Logger.info(TAG, "destroy");
        // The engine is destroyed while the handler still exists. Model updates stop only when the
        // sound trigger is not ready, but the manager is released in every case.
        destroyEngine();

        if (!RegionWakeupUtils.isSoundTriggerReady()) {
            ModelManager.getInstance().stopUpdate();
        }
        ModelManager.getInstance().release();

        mBinder = null;
        super.destroy();
    }

    public void enableWakeup() {
        WakeupUtils.activateSoundTrigger(true);
        ModelManager.getInstance().startUpdate(getContext());
    }

    public void disableWakeup() {
        WakeupUtils.activateSoundTrigger(false);

        if (!RegionWakeupUtils.isSoundTriggerReady()) {
            ModelManager.getInstance().stopUpdate();
        }
    }

    @Nullable
    @Override
    public IBinder getInterface(int type) {
        // Only INTERACTION is served. PROXY and any other type return null, as does any call after
        // destroy clears the binder.
        if (type == WakeupBinder.INTERACTION && mBinder != null) {
            return mBinder.getInterface(getContext());
        }
        return null;
    }

    @Override
    public boolean onPhraseDetected(int sessionId) {
        Logger.info(TAG, "onPhraseDetected, sessionId is " + sessionId);
        // Each false return makes WakeupService re-arm the sound trigger; true means a session was
        // started.
        if (!WakeupUtils.isModelFileExists()) {
            Logger.warn(TAG, "is not enrolled, ignore wakeup event.");
            return false;
        }

        if (RegionWakeupUtils.isVrHeadsetConnected()) {
            Logger.warn(TAG, "H2 headset is on, ignore wakeup event");
            return false;
        }

        // Either the sound trigger switch or the external oneshot setting is enough to continue.
        if (!RegionWakeupUtils.isSoundTriggerReady()
            && !RegionWakeupUtils.isOneshotExternalEnabled()) {
            Logger.info(TAG, "soundTrigger switch is off or not enrolled");
            return false;
        }

        // Accept the event if the engine supports either the locale country or its mapped country.
        String candidate = Locale.getDefault().getCountry();
        String country = RegionWakeupUtils.mapCountry(getContext(), candidate);
        // With no engine the country check is skipped and the event is accepted. Otherwise, if the
        // locale country is unsupported but mapCountry turns it into one the engine supports, the
        // event still goes through.
        boolean isEngineSupport = mWakeupEngine != null;
        if (isEngineSupport && !mWakeupEngine.isSupportCountryModel(candidate)
            && !mWakeupEngine.isSupportCountryModel(country)) {
            Logger.info(TAG, "is not support voice wakeup,  ignore wakeup event.");
            return false;
        }

        startWakeupSession(sessionId);
        return true;
    }

    @Override
    public void reset() {
        Logger.info(TAG, "reset");
        if (mHandler != null) {
            // Both steps run on the handler's looper; before create or after destroy there is no
            // handler and reset does nothing.
            mHandler.post(() -> {
                destroyEngine();
                createEngine();
            });
        }
    }

    public final void createEngine() {
        Logger.info(TAG, "createEngine: mWakeupEngine : "
            + mWakeupEngine + ", context: " + getContext());
        if (mWakeupEngine == null) {
            mWakeupEngine = WakeupEngineFactory.createWakeupEngine();
        }

        // Without a model file the engine object exists but gets no listeners and is not created;
        // a later reset rebuilds it once the file is present.
        if (!WakeupUtils.isModelFileExists()) {
            return;
        }
        mWakeupEngine.setSecondaryWakeupListener(mSecondaryListener);
        mWakeupEngine.setBufferListener(mBufferListener);
        mWakeupEngine.create(getContext(), WakeupSettings.getOneshotExternalSoundtriggerType(), TAG);
    }

    public final void destroyEngine() {
        if (mWakeupEngine != null) {
            mWakeupEngine.destroy(getContext());
            mWakeupEngine = null;
        }
    }

    public void setSensitivity(String params) {
        if (mWakeupEngine != null) {
            mWakeupEngine.setSensitivityParameter(params);
        }
    }

    public void setAsrExecStatus(boolean asrExecStatus) {
        if (mWakeupEngine != null) {
            mWakeupEngine.setAsrExecStatus(asrExecStatus);
        }
    }

    public final void startRecord(int sessionId) {
        Logger.info(TAG, "startRecord() called with: sessionId = ["
            + sessionId + "]");
        if (mWakeupEngine != null) {
            recordStartTime = System.currentTimeMillis();
            mWakeupEngine.start(sessionId);
        }
    }

    public final void dumpDuration(long start, long end, int threshold) {
        // Example: start 1000 and end 1400 give 400, above the threshold of 350 used by onWakeup,
        // so a warning is logged.
        int duration = (int) (end - start);
        Logger.info(TAG, String.format(Locale.ROOT, "dumpDuration: %s", duration));
        if (duration > threshold) {
            Logger.warn(TAG, "wakeup duration abnormal!!");
        }
    }

    public final void startWakeupSession(int sessionId) {
        // The assistant connection starts at once, while recording is posted and so runs on the
        // handler's looper after the current work; the 10000 ms timeout is posted last.
        AudioServiceEx.getInstance().startWatchingRoutes();

        startAssistant(4);

        mHandler.post(() -> startRecord(sessionId));

        // Give up on the session if no secondary wakeup result arrives in time.
        mHandler.postDelayed(mTimeout, 10000);
    }

    /**
     * Every callback first cancels the pending timeout so it cannot fire after a result.
     */
    private class SecondaryWakeupListenerImpl implements SecondaryWakeupListener {
        @Override
        public void onWakeup(boolean isWakeup, String info) {
            Logger.info(TAG, "onWakeup:" + isWakeup);
            if (mHandler != null) {
                mHandler.removeCallbacks(mTimeout);
            }
            dumpDuration(recordStartTime, System.currentTimeMillis(), 350);

            boolean isVrHeadsetOn = RegionWakeupUtils.isVrHeadsetConnected();
            boolean isWakeupOn = RegionWakeupUtils.isSoundTriggerReady();
            Logger.info(TAG, "isWakeupOn:" + isWakeupOn + ", isVrHeadsetOn:" + isVrHeadsetOn);
            // Start is sent only when the engine confirms the wakeup, the sound trigger is ready
            // and no VR headset is on, and ASR status is cleared first. Any other combination
            // sends cancel.
            if (isWakeup && isWakeupOn && !isVrHeadsetOn) {
                setAsrExecStatus(false);
                sendCommand(4,
                    "start", null);
            } else {
                sendCommand(4,
                    "cancel", null);
            }
        }

        @Override
        public void onTimeout() {
            Logger.warn(TAG, "onTimeout");
            if (mHandler != null) {
                mHandler.removeCallbacks(mTimeout);
            }
            // Stops the engine's oneshot, then cancels both the assistant session and the model
            // command.
            if (mWakeupEngine != null) {
                mWakeupEngine.stopOneshot();
            }
            sendCommand(
                4,
                "cancel", null);
            RegionWakeupUtils.sendModelCommand(getContext(), "cancel");
        }

        @Override
        public void onMultiWakeup(String word, String info) {
            // Only the timeout is cancelled; no command is sent to the assistant.
            Logger.info(TAG, "onMultiWakeup, not support yet");
            if (mHandler != null) {
                mHandler.removeCallbacks(mTimeout);
            }
        }
    }

    private class BufferListenerImpl implements BufferListener {
        @Override
        public void onBuffer(byte[] buffer, boolean end) {
            // Audio buffers are not consumed here; only the end of the stream is logged.
            if (end) {
                Logger.info(TAG, "onBuffer end");
            }
        }

        @Override
        public void onStartAudio() {
            Logger.info(TAG, "onStartAudio");
        }

        @Override
        public void onStopAudio() {
            Logger.info(TAG, "onStopAudio");
            // Re-arms the sound trigger once the engine stops its audio.
            WakeupUtils.activateSoundTrigger(true);
        }
    }
}
