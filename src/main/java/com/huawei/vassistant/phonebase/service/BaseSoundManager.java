/*
 * Owns up to four sound controllers, one each for the TTS, voice-call, music and system streams,
 * and picks the one that fits the current audio route. init starts a HandlerThread and posts
 * initSoundManager to it. initSoundManager creates each missing controller through the subclass's
 * createSoundController, starts its loading, and registers a listener. Each listener calls
 * tryReleaseHandlerThread, which quits the thread once no controller is still loading. The
 * controller fields stay null until initSoundManager has run, so getters and getSoundController
 * may return nothing before then.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Context;
import android.media.AudioManager;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;

import java.util.List;
import java.util.Optional;

/**
 *
 * this class used to manage all kinds of response sound controllers.
 * external world should call this class to get different sound controllers, etc.
 *
 */
public abstract class BaseSoundManager<T> {
    public static final String TAG = "BaseSoundManager";

    public static final int INIT_SOUNDS_IN_MILLIS = 200;

    public final Object lock = new Object();

    public final ConditionVariable soundCondition = new ConditionVariable();

    /**
     * The controller fields are written on the handler thread and read by the getters under lock;
     * volatile makes the writes visible across threads.
     */
    public volatile BaseSoundController ttsSoundController = null;

    public volatile BaseSoundController systemSoundController = null;

    public volatile BaseSoundController voiceCallController = null;

    public volatile BaseSoundController musicSoundController = null;

    public Handler handler;

    public HandlerThread handlerThread;

    public abstract List<T> getPreLoadAudios();

    public abstract List<T> getLazyLoadAudios();

    public abstract void loadDelayedSounds();

    /**
     * Factory hook that initSoundManager calls once for each stream that still has no controller,
     * always with the list from getPreLoadAudios.
     */
    public abstract BaseSoundController createSoundController(Context context, int streamType, List<T> voicePromptSources);

    public abstract boolean playRespondNow(long delayMillis);

    /**
     * Constructor.
     */
    public BaseSoundManager() {
    }

    private void initSoundManager() {
        List<T> soundIdList = getPreLoadAudios();
        // Each controller is created only when its field is null, so running initSoundManager
        // again keeps existing controllers.
        if (ttsSoundController == null) {
            ttsSoundController = createSoundController(
                    AppConfig.getAppContext(), BaseSoundConstant.STREAM_TTS, soundIdList);
            ttsSoundController.loadSounds();
            // When this controller reports that all its sounds have loaded, the handler thread is
            // released if no other controller is still loading.
            ttsSoundController.setSoundControllerListener(() -> {
                VaLog.info(TAG, "ttsSoundManager onNotifyLoadCompleted");
                tryReleaseHandlerThread();
            });
        }

        if (voiceCallController == null) {
            voiceCallController = createSoundController(
                    AppConfig.getAppContext(), AudioManager.STREAM_VOICE_CALL, soundIdList);
            voiceCallController.loadSounds();
            voiceCallController.setSoundControllerListener(() -> {
                VaLog.info(TAG, "voiceCallSoundManager onNotifyLoadCompleted");
                tryReleaseHandlerThread();
            });
        }

        if (musicSoundController == null) {
            musicSoundController = createSoundController(
                    AppConfig.getAppContext(), AudioManager.STREAM_MUSIC, soundIdList);
            musicSoundController.loadSounds();
            musicSoundController.setSoundControllerListener(() -> {
                VaLog.info(TAG, "musicSoundManager onNotifyLoadCompleted");
                tryReleaseHandlerThread();
            });
        }

        // While stream TTS is unsupported, the system controller is the same object as the TTS
        // controller. A separate STREAM_SYSTEM controller is built only when stream TTS is
        // supported and RomVersionUtil.isEmuiSdkBelow23() is true.
        if (!BaseSoundConstant.isSupportStreamTts()) {
            systemSoundController = ttsSoundController;
            VaLog.info(TAG, "ttsSoundManager == systemSoundManager");
        } else if (systemSoundController == null && RomVersionUtil.isEmuiSdkBelow23()) {
            systemSoundController = createSoundController(AppConfig.getAppContext(),
                    AudioManager.STREAM_SYSTEM, soundIdList);
            systemSoundController.loadSounds();
            systemSoundController.setSoundControllerListener(() -> {
                VaLog.info(TAG, "systemSoundManager onNotifyLoadCompleted");
                tryReleaseHandlerThread();
            });
        }

        VaLog.debug(TAG, "init sound manager end!");
        // Opening soundCondition releases any thread blocked on it, and it stays open, so later
        // waiters pass straight through.
        soundCondition.open();
    }

    /**
     * Does nothing before init has created the thread. isInLoading counts a null controller as not
     * loading, so an unused system controller never holds the thread. quitSafely lets
     * already-queued messages finish first.
     */
    private void tryReleaseHandlerThread() {
        if (handlerThread == null) {
            return;
        }

        if (isInLoading(ttsSoundController)
                || isInLoading(voiceCallController)
                || isInLoading(musicSoundController)
                || isInLoading(systemSoundController)) {
            return;
        }
        VaLog.info(TAG, "ReleaseHandler");
        handlerThread.quitSafely();
    }

    /**
     * get response sound manager.
     * @return sound manager.
     */
    public Optional<BaseSoundController> getSoundController(boolean isSystemOrMusicStream) {
        BaseSoundController currentSoundManager;
        // The priority is SCO first, then system or music streams on an older EMUI SDK, then A2DP,
        // then TTS. For example, with both SCO and A2DP connected, the voice-call controller wins.
        if (HeadsetScoController.getInstance().isScoConnected()) {
            currentSoundManager = getVoiceCallController();
        } else if (isSystemOrMusicStream && RomVersionUtil.isEmuiSdkBelow23()) {
            currentSoundManager = geSystemSoundController();
        } else if (BluetoothUtil.isA2dpConnected()) {
            currentSoundManager = getMusicSoundController();
        } else {
            currentSoundManager = getTtsSoundController();
        }

        // Empty when the chosen controller has not been created yet.
        return Optional.ofNullable(currentSoundManager);
    }

    /**
     * call this method to init sound manager.
     */
    public void init() {
        // initSoundManager runs on the new thread's looper, not the caller's, so init returns
        // before any controller exists.
        synchronized (lock) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            handler.post(this::initSoundManager);
        }
    }

    /**
     * get tts sound manager
     * @return null is fail.
     */
    public BaseSoundController getTtsSoundController() {
        synchronized (lock) {
            return ttsSoundController;
        }
    }

    /**
     * mark sound loading completed when no sound controller is still loading.
     */
    public void updateLoadStatus() {
        // Uses the same rule as tryReleaseHandlerThread: once no non-null controller is loading,
        // it sets the global BaseSoundConstant.isLoadCompleted flag, which nothing here clears.
        if (isInLoading(ttsSoundController)
                    || isInLoading(voiceCallController)
                    || isInLoading(musicSoundController)
                    || isInLoading(systemSoundController)) {
            return;
        }
        BaseSoundConstant.completeLoad();
    }

    /**
     * get voice call sound manager.
     * @return null is fail.
     */
    public BaseSoundController getVoiceCallController() {
        synchronized (lock) {
            return voiceCallController;
        }
    }

    /**
     * get music sound manager.
     * @return null is fail.
     */
    public BaseSoundController getMusicSoundController() {
        synchronized (lock) {
            return musicSoundController;
        }
    }

    /**
     * get system sound manager.
     * @return null is fail.
     */
    public BaseSoundController geSystemSoundController() {
        synchronized (lock) {
            return systemSoundController;
        }
    }

    /**
     * A null controller counts as not loading; a created controller counts as loading until its
     * isLoadComplete flag is set.
     */
    private boolean isInLoading(BaseSoundController baseSoundController) {
        return baseSoundController != null && !baseSoundController.isLoadComplete();
    }
}
