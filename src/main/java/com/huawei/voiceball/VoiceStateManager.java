/*
 * Tracks one current voice-ball state and the state before it, and passes state changes and sound
 * levels to listeners that are held only through weak references. Callers register WeakReference
 * wrappers; transferTo saves the old state, switches to the new one and calls onStateChanged on
 * each listener that is still reachable, while reportSoundLevel forwards a level the same way.
 * Every public method of the manager is synchronized on it, so listener callbacks run while that
 * lock is held. Both state fields stay null until resetState or a first transferTo sets them.
 */
package com.huawei.voiceball;

import com.huawei.voiceball.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * VoiceState manager
 */
public class VoiceStateManager {
    public static final String TAG = "VoiceStateManager";

    /**
     * voice ball states
     */
    public enum State {
        /**
         * Static
         */
        Static(-2),
        /**
         * None
         */
        None(-1),
        /**
         * Waiting
         */
        Waiting(0),
        /**
         * Inputting
         */
        Inputting(1),
        /**
         * Thinking
         */
        Thinking(2),
        /**
         * Present
         */
        Present(3),
        /**
         * InputtingDirectly
         */
        InputtingDirectly(4);

        /**
         * Numeric code for each constant, from -2 for Static up to 4 for InputtingDirectly,
         * returned by getState and shown by toString.
         */
        public int index;

        /**
         * The constructor method for State.
         *
         * @param index index
         */
        State(int index) {
            this.index = index;
        }

        /**
         * getState
         *
         * @return int
         */
        public int getState() {
            return index;
        }

        @Override
        public String toString() {
            // For example, Thinking prints as "Thinking(2)" in the transfer logs.
            return name() + "(" + index + ")";
        }
    }

    /**
     * state change listeners
     */
    public interface StateChangeListener {
        /**
         * Called when the state changes from oldState to newState.
         *
         * @param oldState oldState
         * @param newState newState
         */
        void onStateChanged(State oldState, State newState);

        /**
         * soundLevelUpdated
         *
         * @param currentSoundLevel currentSoundLevel
         */
        void soundLevelUpdated(int currentSoundLevel);
    }

    /**
     * RHYTHM_FREQ_MIN
     */
    public static final int RHYTHM_FREQ_MIN = 0;

    /**
     * RHYTHM_FREQ_MAX
     */
    public static final int RHYTHM_FREQ_MAX = 100;

    /**
     * Stores the wrappers rather than the listeners, so contains and remove compare WeakReference
     * objects by identity. Unregistering therefore needs the same wrapper instance that was
     * registered.
     */
    public ArrayList<WeakReference<StateChangeListener>> mListenerRefs = new ArrayList<>(0);
    public State mCurrentState;
    public State mLastState;

    /**
     * getCurrentState
     *
     * @return mCurrentState
     */
    public synchronized State getCurrentState() {
        return mCurrentState;
    }

    /**
     * getLastState
     *
     * @return mLastState
     */
    public synchronized State getLastState() {
        return mLastState;
    }

    /**
     * registerListener
     *
     * @param listener listener
     */
    public synchronized void registerStateChangeListener(WeakReference<StateChangeListener> listener) {
        // The duplicate check compares wrappers, so two different WeakReferences to one listener
        // are both added and that listener is then called twice. A null wrapper and a duplicate
        // log the same warning.
        if (listener == null || mListenerRefs.contains(listener)) {
            Logger.warn(TAG, "registerStateChangeListener, listener is null");
            return;
        }
        mListenerRefs.add(listener);
    }

    /**
     * reportSound
     *
     * @param currentSoundLevel currentSoundLevel
     */
    public synchronized void reportSoundLevel(int currentSoundLevel) {
        // Entries whose listener has been collected are logged and skipped, but they stay in the
        // list.
        int size = mListenerRefs.size();
        StateChangeListener listener;
        for (int i = 0; i < size; i++) {
            listener = mListenerRefs.get(i).get();
            if (listener != null) {
                listener.soundLevelUpdated(currentSoundLevel);
            } else {
                Logger.warn(TAG, "onStateChange, listener is null");
            }
        }
    }

    /**
     * reset both states to None
     */
    public synchronized void resetState() {
        mLastState = State.None;
        mCurrentState = State.None;
    }

    /**
     * State transferTo
     *
     * @param newState newState
     */
    public synchronized void transferTo(State newState) {
        // A call with the current state does nothing, so listeners see only real changes. For
        // example, None→Waiting→Waiting leaves mLastState at None.
        if (mCurrentState == newState) {
            Logger.info(TAG, "has been in state : " + newState + ", no need transfer to");
            return;
        }

        Logger.info(TAG, "transferTo from " + mCurrentState + " to " + newState);
        // The old state is saved before mCurrentState is overwritten; otherwise both fields would
        // hold newState.
        mLastState = mCurrentState;
        mCurrentState = newState;
        int size = mListenerRefs.size();
        StateChangeListener listener;
        // The fields are read again on each pass. A listener that calls transferTo from its
        // callback can do so because the lock is reentrant, and it changes what the remaining
        // listeners receive.
        for (int i = 0; i < size; i++) {
            listener = mListenerRefs.get(i).get();
            if (listener != null) {
                listener.onStateChanged(mLastState, mCurrentState);
            } else {
                Logger.warn(TAG, "onStateChange, listener is null");
            }
        }
    }

    /**
     * unRegisterListener
     *
     * @param listener listener
     */
    public synchronized void unRegisterStateChangeListener(WeakReference<StateChangeListener> listener) {
        if (listener == null) {
            Logger.warn(TAG, "unRegisterStateChangeListener, listener is null");
            return;
        }

        // WeakReference equality is identity, so only the exact registered wrapper is removed. A
        // wrapper that was never registered is ignored without a warning.
        mListenerRefs.remove(listener);
    }
}
