package com.huawei.voiceball;

import com.huawei.voiceball.util.Logger;

/**
 * Contract for a voice ball animation: the caller reports sound levels and moves it between states
 * with the transferTo calls; the is-calls report the current state.
 */
public interface VoiceAnimator {
    /**
     * common log tag
     */
    String TAG = "VoiceAnimator";

    /**
     * on resume voice ball
     */
    void onResume();

    /**
     * on pause voice ball
     */
    void onPause();

    /**
     * report sound level to voice ball to display or update.
     *
     * @param level voice level
     */
    void reportSoundLevel(int level);

    /**
     * Should be called, when shutting down animation.
     */
    default void quit() {
        // The default only logs, so callers may call this on any implementation; nothing else
        // happens unless it is overridden.
        Logger.info(TAG, "not support");
    }

    /**
     * Transfer from other Animation Status to Initial Status
     */
    default void transferToInitial() {
        Logger.info(TAG, "not support");
    }

    /**
     * Transfer from other Animation Status to Idle Status
     */
    void transferToIdle();

    /**
     * Transfer from other Animation Status to Listening Status
     */
    void transferToListening();

    /**
     * Transfer from other Animation Status directly to Listening Status
     */
    default void transferToListeningDirectly() {
        Logger.info(TAG, "not support");
    }

    /**
     * Transfer from other Animation Status to Thinking Status
     */
    void transferToThinking();

    /**
     * Transfer from other Animation Status to Tts Status
     */
    void transferToTts();

    /**
     * check is initial
     *
     * @return make sure the current status is initial
     */
    boolean isInitial();

    /**
     * check is idle
     *
     * @return current status is idle or not
     */
    boolean isIdle();

    /**
     * check is Listening
     *
     * @return current status is Listening or not
     */
    boolean isListening();

    /**
     * check is thinking
     *
     * @return current status is thinking or not
     */
    boolean isThinking();

    /**
     * pause renderer
     */
    default void onPause(boolean isPower, Runnable callback) {
        // Implementations that don't override this never run the callback.
        Logger.info(TAG, "not support");
    }
}
